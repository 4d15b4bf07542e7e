package com.my.peiyinapp.bl.ffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ResultCallback;

public class Mp4TranscodeTask extends FfmpegTask {

    public Mp4TranscodeTask(String videoPath, String outputPath, final ResultCallback callback){
        String command = String.format(
                "-i \"%s\" -c:v libx264 -preset fast -crf 23 -c:a aac -b:a 128k -movflags +faststart -y \"%s\"",
                videoPath,
                outputPath
        );
        if (callback == null) {
            // Without a callback the command goes out directly, skipping reset() and the
            // main-thread post.
            com.arthenica.mobileffmpeg.u9f3eu89dbu9879u5858u7045u8369u94adu8638u70deu612fu5823.execute(command);
        } else {
            reset();
            // Posted to the main looper, so runCommand always starts from the main thread.
            new Handler(Looper.getMainLooper()){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    runCommand(new com.arthenica.mobileffmpeg.u7105u8a16u9185u5d7fu7be7u501cu79ae.u6e8cu930cu5a73u5137u85d4u582bu6ef7u9bfau94a0u7e70u9710u5194(){
                        @Override
                        public void apply(int i, String s) {
                            // Only exit code 0 counts as success.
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
