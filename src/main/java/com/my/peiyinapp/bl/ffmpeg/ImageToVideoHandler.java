/*
 * Handler that runs the ImageToVideo task's command for any message it receives on its looper. It
 * reports the MP4 path on a zero exit code and a failure message otherwise.
 */
package com.my.peiyinapp.bl.ffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.my.peiyinapp.FfmpegCallbacks;

/**
 * @decription 返回结果
 */
class ImageToVideoHandler extends Handler {

    ImageToVideoHandler(ImageToVideo ffmpgeCMD,Looper looper, FfmpegCallbacks.ApiCallback.ResultCallback callback, String mp4FilePath) {
        super(looper);
        this.callback = callback;
        this.mp4FilePath = mp4FilePath;
        this.ffmpgeCMD = ffmpgeCMD;
    }

    ImageToVideo ffmpgeCMD;
    FfmpegCallbacks.ApiCallback.ResultCallback callback;
    String mp4FilePath;

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The command is read from the task when the message is handled, not when the handler is
        // built.
        ffmpgeCMD.runCommand(new ExecuteCallback() {
            @Override
            public void apply(int result, String cmdLogs) {
                if (result == 0){
                    callback.onSuccess(mp4FilePath);
                }else {
                    callback.onFailed("导出MP4文件失败");
                }
            }
        },ffmpgeCMD.command);
    }
}
