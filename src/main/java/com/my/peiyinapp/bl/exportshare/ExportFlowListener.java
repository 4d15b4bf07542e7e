/*
 * Receives the result of the export flow. On success it writes metadata into the video with ffmpeg
 * and hands the last step to AlbumSaveListener. On failure it closes the progress dialog, reports
 * false and shows the error. AlbumSaveListener reads its package-private fields directly.
 */
package com.my.peiyinapp.bl.exportshare;

import com.my.peiyinapp.bl.ffmpeg.FfmpgeCMD;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback;

import com.my.peiyinapp.util.ToastUtil;

// Result callback of the export flow; runs the final ffmpeg step on success
class ExportFlowListener implements ApiCallback.ResultCallback {
    final VoiceExportManager manager;
    final String outputPath;
    final String type;
    final String name;
    final VoiceExportManager.ExportCallback callback;

    ExportFlowListener(VoiceExportManager manager, String outputPath, String type, String name, VoiceExportManager.ExportCallback callback) {
        this.manager = manager;
        this.outputPath = outputPath;
        this.type = type;
        this.name = name;
        this.callback = callback;
    }

    @Override
    public void onFailed(String error) {
        if (manager.progressDialog != null) {
            manager.progressDialog.dismiss();
        }
        if (callback != null) {
            callback.onFinished(false);
        }
        ToastUtil.show(manager.context, error);
    }

    @Override
    public void onSuccess(String response) {
        // Writes manager.videoPath to outputPath with the record's aigc value as metadata; the
        // album or location step runs only when this finishes.
        FfmpgeCMD.writeMetadata(manager.videoPath, outputPath, manager.ttsData.aigc, new AlbumSaveListener(this));
    }

    @Override
    public void onFailed(String error, String errorCode) {
        // The two-argument failure goes to the shared error handler together with this listener.
        ApiCallback.ErrorHandler.reportError(this, error, errorCode);
    }
}
