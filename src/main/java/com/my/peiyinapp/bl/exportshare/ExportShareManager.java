/*
 * Routes every upload entry point to the inherited upload(Context, path, name, ResultCallback),
 * which hands back the file's address through the callback. The ResultCallback entry points pass
 * the caller's name through unchanged. The ExportCallback ones name the file from the current time
 * in milliseconds plus the extension, store the returned address as the feedback URL and only then
 * tell the callback. One shared instance exists, and each getInstance call swaps in the given
 * context.
 */
package com.my.peiyinapp.bl.exportshare;

import android.app.Activity;
import android.content.Context;

import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ResultCallback;
import com.my.peiyinapp.bl.common.VoiceSettingsStore;
import com.my.peiyinapp.util.ToastUtil;

/**
 * Puts local files (recordings, audio to transcribe, feedback pictures) on the cloud storage and
 * hands back their address.
 */
public class ExportShareManager extends BaseShareExportVoiceDataManage {

    private static ExportShareManager instance;

    private ExportShareManager(Context context) {
        this.context = context;
    }

    /**
     * Later calls replace the stored context, so every holder of the instance works with the
     * latest caller's context.
     */
    public static synchronized ExportShareManager getInstance(Context context) {
        if (instance == null) {
            instance = new ExportShareManager(context);
        } else {
            instance.context = context;
        }
        return instance;
    }

    public void exportAudio(Activity activity, String path, String name, ResultCallback callback) {
        upload(activity, path, name, callback);
    }

    public void exportFile(Activity activity, String path, String name, ResultCallback callback) {
        upload(activity, path, name, callback);
    }

    public void uploadFile(Activity activity, String path, String name, ResultCallback callback) {
        upload(activity, path, name, callback);
    }

    public void upload(Activity activity, String path, String name, ResultCallback callback) {
        // The cast picks the Context overload; without it this call would resolve to itself and
        // recurse.
        upload((Context) activity, path, name, callback);
    }

    /** Uploads a file of the given extension; its address is kept as the feedback URL. */
    public void exportFile(Activity activity, String path, String extension, ExportCallback callback) {
        uploadKeepingUrl(activity, path, extension, callback);
    }

    public void uploadImage(Activity activity, String path, String extension, ExportCallback callback) {
        uploadKeepingUrl(activity, path, extension, callback);
    }

    private void uploadKeepingUrl(final Activity activity, String path, String extension, final ExportCallback callback) {
        // An extension of "png" gives a name such as 1712345678901.png, so two uploads in the same
        // millisecond would share a name.
        upload(activity, path, System.currentTimeMillis() + "." + extension, new ResultCallback() {
            @Override
            public void onSuccess(String url) {
                VoiceSettingsStore.getInstance(activity).setFeedBackUrl(url);
                callback.onSuccess();
            }

            // A failure only shows the message as a toast; callback is not called.
            @Override
            public void onFailed(String msg) {
                ToastUtil.show(activity, msg);
            }
        });
    }
}
