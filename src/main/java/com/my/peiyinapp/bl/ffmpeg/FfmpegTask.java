package com.my.peiyinapp.bl.ffmpeg;

import android.os.Handler;
import android.os.Looper;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ResultCallback;

/**
 * Base of the ffmpeg tasks: holds the command being built (without the leading "ffmpeg") and the
 * progress callback, runs the command through MobileFFmpeg and can cancel it.
 */
public class FfmpegTask {

    /** Starts empty, as subclasses append to it. */
    protected String command = "";

    protected FfmpgeCMD.ExecuteCallback callback;

    private long executionId;

    /**
     * Prepares a run: progress of the coming command goes to callback (reported as 1, as the
     * tasks do), or nowhere when there is none.
     */
    public void reset() {
        final FfmpgeCMD.ExecuteCallback progress = callback;
        Config.enableStatisticsCallback(progress == null ? null : statistics -> progress.onProgress(1));
    }

    /**
     * Runs the command in the background; the listener gets ffmpeg's return code (0 = success)
     * and its output.
     */
    public void runCommand(com.arthenica.mobileffmpeg.ExecuteCallback listener,
                           String command) {
        executionId = FFmpeg.executeAsync(command, listener);
    }

    /**
     * Stops the running command; its listener then gets a non-zero return code.
     */
    public void cancel() {
        FFmpeg.cancel(executionId);
    }

    /**
     * Runs command: without a callback at once on the calling thread, so the output exists on
     * return; with one, started from the main looper with the return code going to onFinished.
     */
    void execute(FfmpgeCMD.ExecuteCallback callback) {
        this.callback = callback;
        if (callback == null) {
            FFmpeg.execute(command);
            return;
        }
        reset();
        new Handler(Looper.getMainLooper()).post(() -> runCommand((result, log) -> callback.onFinished(result, log), command));
    }

    /**
     * As execute, for tasks that answer a ResultCallback: success (return code 0) reports
     * success, anything else the failure message.
     */
    void execute(ResultCallback resultCallback, String success, String failure) {
        execute(resultCallback == null ? null : new FfmpgeCMD.ExecuteCallback() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onFinished(int result, String msg) {
                if (result == 0) {
                    resultCallback.onSuccess(success);
                } else {
                    resultCallback.onFailed(failure);
                }
            }
        });
    }

    /**
     * The input part of a command. The app's .pcm files are raw 16-bit mono at 16000 Hz, which
     * ffmpeg has to be told.
     */
    static String input(String path) {
        return (path.endsWith("pcm") ? "-f s16le -ar 16000 -ac 1 " : "") + "-i \"" + path + "\"";
    }
}
