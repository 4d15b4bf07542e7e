/*
 * Re-encodes one audio file to MP3, resampled to 16000 Hz stereo at libmp3lame VBR quality 4, and
 * -y overwrites any existing output. The command runs through runCommand from a main-looper
 * Handler, and a zero exit code reports outputFile as the success value.
 */
package com.my.peiyinapp.bl.ffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.my.peiyinapp.FfmpegCallbacks;

public class AudioToMp3 extends FfmpegTask {

    public AudioToMp3(String inputFile, String outputFile, FfmpegCallbacks.ApiCallback.ResultCallback resultCallback){

        command = " -i \""+inputFile+"\"" +
                " -ar 16000" +
                " -ac 2" +
                " -acodec libmp3lame" +
                " -q:a 4" +
                " -y \""+outputFile+"\"";

        reset();
        // The constructor only enqueues a message; runCommand starts when the main thread handles
        // it.
        new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                runCommand(new ExecuteCallback() {
                    @Override
                    public void apply(int result, String cmdLogs) {
                        if (result == 0){
                            // Success reports the output path.
                            resultCallback.onSuccess(outputFile);
                        }else {
                            resultCallback.onFailed("导出MP4文件失败");
                        }
                    }
                },command);
            }
        }.sendEmptyMessage(0);

    }
}
