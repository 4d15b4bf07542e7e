/*
 * Changes the playback speed of a video and its audio together, re-encoding to H.264 at CRF 23 and
 * AAC at 128k. It runs synchronously through FFmpeg.execute without a result callback, and
 * otherwise through runCommand from the main looper.
 */
package com.my.peiyinapp.bl.ffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.my.peiyinapp.FfmpegCallbacks;

public class VideoSpeedChange extends FfmpegTask {

    public VideoSpeedChange(String inputFile,String outputFile,String speed,FfmpegCallbacks.ApiCallback.ResultCallback resultCallback){
        // Video timestamps are multiplied by 1/speed while atempo gets speed itself. For speed
        // "2", setpts=0.5*PTS halves the video duration and atempo=2 doubles the audio tempo to
        // match. A speed string that does not parse as a float throws before arg is assigned.
        String arg = " -i \""+inputFile+"\" " +
                "-filter_complex \"[0:v]setpts="+(1/Float.parseFloat(speed))+"*PTS[v];[0:a]atempo="+speed+"[a]\" " +
                " -map \"[v]\" -map \"[a]\" " +
                " -c:v libx264 " +
                " -crf 23 " +
                " -c:a aac " +
                " -b:a 128k " +
                " -y \""+outputFile+"\"";
        if (resultCallback == null){
            FFmpeg.execute(arg);
        }else{
            reset();
            new Handler(Looper.getMainLooper()){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    runCommand(new ExecuteCallback() {
                        @Override
                        public void apply(int result, String cmdLogs) {
                            if (result == 0){
                                resultCallback.onSuccess("变速成功!");

                            }else {
                                resultCallback.onFailed("导出MP4文件失败");
                            }
                        }
                    },arg);
                }
            }.sendEmptyMessage(0);

        }

    }
}
