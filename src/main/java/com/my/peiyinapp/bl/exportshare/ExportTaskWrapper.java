/*
 * Runs once the preceding export step succeeds: it chooses the mp3 file name and builds the output
 * path in the works directory. It re-encodes mp3 and mp4 sources with ffmpeg, and
 * ExportConvertListener finishes the job; other sources go straight to the manager's
 * convertAndExport. Errors from the wrapped step pass through unchanged. If dispatching throws, it
 * reports "-1", closes the loading dialog and shows the failure dialog, which ExportUploadListener
 * handles.
 */
package com.my.peiyinapp.bl.exportshare;

import android.app.Activity;

import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.common.StoragePaths;
import com.my.peiyinapp.bl.ffmpeg.FfmpgeCMD;
import com.my.peiyinapp.payment.analytics.EventTracker;

import java.io.File;

import com.my.peiyinapp.util.NameGenerator;

// Wraps an export step listener and produces the mp3 file once the step succeeds
class ExportTaskWrapper implements BaseShareExportVoiceDataManage.ExportStepListener {
    final VoiceExportManager manager;
    final BaseShareExportVoiceDataManage.ExportStepListener listener;

    ExportTaskWrapper(VoiceExportManager manager, BaseShareExportVoiceDataManage.ExportStepListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onError(String e) {
        listener.onError(e);
    }

    /**
     * Picks the output name and makes sure the works directory exists. It then converts mp3
     * sources and the sound of mp4 sources with ffmpeg and sends other sources through
     * convertAndExport.
     */
    @Override
    public void onSuccess() {
        File file = new File(manager.getSource());
        String name = String.format("%s.mp3", NameGenerator.currentTimestamp());

        if (manager.ttsData.mp3worksName != null) {
            // A stored name that ends in "mp3" without the dot, such as "songmp3", becomes
            // "song.mp3"; a name already ending in ".mp3" is kept as is.
            if (!manager.ttsData.mp3worksName.endsWith(".mp3") && manager.ttsData.mp3worksName.endsWith("mp3")) {
                name = manager.ttsData.mp3worksName.substring(0, manager.ttsData.mp3worksName.length() - 3) + ".mp3";
            } else {
                name = manager.ttsData.mp3worksName;
            }
        } else if (manager.ttsData.title != null && !manager.ttsData.title.isEmpty()) {
            name = String.format("%s.mp3", manager.ttsData.title);
        } else {
            // The timestamp name is stored back on the record, so a later export of this record
            // reuses it.
            manager.ttsData.mp3worksName = name;
        }

        String outputPath = StoragePaths.getWorksDir();
        File workspacePath = new File(outputPath);

        if (!workspacePath.exists()) {
            workspacePath.mkdirs();
        }

        // The directory string and the name are joined without a separator, so the directory
        // string must already end with one.
        outputPath = outputPath + name;

        try {
            if (manager.ttsData.rawPcmFileName.endsWith("mp3") || file.getName().endsWith(".mp4")) {
                FfmpgeCMD.encodeWithQuality(manager.getSource(), outputPath, new ExportConvertListener(this, name, outputPath, file));
            } else {
                manager.convertAndExport(outputPath, name, file, listener);
            }
        } catch (Exception e) {
            EventTracker.trackEventWithLabel(manager.context, "export_error", "exception= " + e.getMessage() + ";;;" + e.getCause());
            listener.onError("-1");
            // The dialog is dismissed only while it is showing and the activity is alive; the cast
            // requires manager.context to be an Activity.
            if (manager.loadingDialog.isShowing() && !((Activity)manager.context).isDestroyed()) {
                manager.loadingDialog.dismiss();
            }

            CommonUtils2.showTipDialogIfActive(
                    ((Activity)manager.context),
                    "可能由于文件名不合规导致文件导出失败,请点击重命名,反复失败请联系客服",
                    "联系客服",
                    "重命名", new ExportUploadListener(this));
        }
    }
}
