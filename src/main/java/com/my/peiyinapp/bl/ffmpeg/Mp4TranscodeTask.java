/*
 * Re-encodes a video to H.264 and AAC in an MP4 container. Without a callback it blocks in
 * FFmpeg.execute. Otherwise reset runs first and a main-looper Handler runs the command. It calls
 * onSuccess or onFailed with fixed messages, depending on whether the return code is 0.
 */
package com.my.peiyinapp.bl.ffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ResultCallback;

public class Mp4TranscodeTask extends FfmpegTask {

    public Mp4TranscodeTask(String videoPath, String outputPath, final ResultCallback callback){
        // crf 23 with the fast preset trades size for speed, and audio goes to AAC at 128 kbps.
        // +faststart moves the index to the front of the file so playback can begin before the
        // whole file loads.
        String command = String.format(
                "-i \"%s\" -c:v libx264 -preset fast -crf 23 -c:a aac -b:a 128k -movflags +faststart -y \"%s\"",
                videoPath,
                outputPath
        );
        if (callback == null) {
            FFmpeg.execute(command);
        } else {
            reset();
            new Handler(Looper.getMainLooper()){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    runCommand(new ExecuteCallback(){
                        @Override
                        public void apply(int i, String s) {
                            if(i == 0){
                                callback.onSuccess("变速成功!");
                            }else{
                                callback.onFailed("导出MP4文件失败");
                            }
                        }
                    }, command);
                }
            }.sendEmptyMessage(0);
        }
    }

}
