/*
 * Exports the audio of a file as a mono 16 kHz MP3. Without a callback the command runs
 * synchronously. Otherwise reset runs first and a main-looper Handler runs the command. It reports
 * outputPath to onSuccess when FFmpeg returns 0 and a fixed failure message otherwise.
 */
package com.my.peiyinapp.bl.ffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ResultCallback;

public class Mp3ExportTask extends FfmpegTask {

    public Mp3ExportTask(String videoPath, String outputPath, final ResultCallback callback){
        // -ac 1 downmixes to one channel and -ar 16000 resamples to 16 kHz, whatever the source
        // layout.
        command = " -i \"" + videoPath + "\" -f mp3 -ac 1 -ar 16000 -acodec libmp3lame -y " + outputPath;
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
                            if(i==0){
                                callback.onSuccess(outputPath);
                            }else{
                                callback.onFailed("导出MP4文件失败");
                            }
                        }
                    },command);
                }
            }.sendEmptyMessage(0);

        }
    }
}
