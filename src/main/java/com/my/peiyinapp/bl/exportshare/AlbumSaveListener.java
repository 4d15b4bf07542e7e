/*
 * Finishes an export after the last ffmpeg step. On success it either registers the output video
 * with MediaStore or asks the manager to show where the file is; on failure it removes the output.
 * It reads all its state from the ExportFlowListener that created it. Whatever the outcome, the
 * progress dialog is dismissed.
 */
package com.my.peiyinapp.bl.exportshare;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.my.peiyinapp.bl.common.AppSettings;
import com.my.peiyinapp.bl.common.AudioPlayer2;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.ffmpeg.FfmpgeCMD;

import java.io.File;

import com.my.peiyinapp.util.ToastUtil;

// Callback of the final ffmpeg step; adds the video to the album or shows where it was saved
class AlbumSaveListener implements FfmpgeCMD.ExecuteCallback {
    private final ExportFlowListener flowListener;

    AlbumSaveListener(ExportFlowListener flowListener) {
        this.flowListener = flowListener;
    }

    @Override
    public void onProgress(int progress) {
        // No action required
    }

    /**
     * Runs for both outcomes. A nonzero code only removes outputPath; the album or location step
     * is skipped and the callback gets false.
     */
    @Override
    public void onFinished(int returnCode, String executionId) {
        if (returnCode != 0) {
            AppSettings.removeFile(flowListener.manager.getHandler(), flowListener.outputPath);
        } else if (flowListener.type.equals("album")) {
            File file = new File(flowListener.outputPath);
            long duration = AudioPlayer2.getDuration(flowListener.outputPath);
            ContentResolver resolver = flowListener.manager.context.getContentResolver();
            // The title drops the last four characters of name and trims the rest, so "My
            // clip.mp4" becomes "My clip"; a name shorter than four characters would throw here.
            ContentValues values = CommonUtils2.buildVideoContentValues(file, System.currentTimeMillis(), duration, flowListener.name.substring(0, flowListener.name.length() - 4).trim());

            // If a MediaStore row already exists for the same absolute path, it is updated instead
            // of a second row being inserted.
            Uri uri = flowListener.manager.queryVideoUri(flowListener.manager.context, file.getAbsolutePath());
            if (uri != null) {
                resolver.update(uri, values, null, null);
            } else {
                // From API 29 the row goes into the primary external volume; older releases use
                // the generic external volume.
                uri = resolver.insert(MediaStore.Video.Media.getContentUri(Build.VERSION.SDK_INT >= 29 ? "external_primary" : "external"), values);
            }
            if (uri != null) {
                flowListener.manager.context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            }
            // On API 29 and later, setting is_pending to 0 publishes the row so the gallery and
            // other apps can see it.
            if (uri != null && Build.VERSION.SDK_INT >= 29) {
                values.clear();
                values.put("is_pending", 0);
                resolver.update(uri, values, null, null);
            }
            if (uri != null) {
                resolver.notifyChange(uri, null);
            }
            ToastUtil.show(flowListener.manager.context, "MP4文件已添加到相册");
        } else {
            flowListener.manager.showVideoLocation(flowListener.name);
        }

        if (flowListener.manager.progressDialog != null) {
            flowListener.manager.progressDialog.dismiss();
        }

        if (flowListener.callback != null) {
            flowListener.callback.onFinished(returnCode == 0);
        }
    }
}
