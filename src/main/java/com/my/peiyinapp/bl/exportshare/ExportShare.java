package com.my.peiyinapp.bl.exportshare;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

/**
 * Puts a local media file on the cloud storage under folder/name.extension and reports its
 * address on the main thread.
 */
public class ExportShare {
    private static ExportShare instance;
    private final Handler main = new Handler(Looper.getMainLooper());

    public static synchronized ExportShare getInstance() {
        if (instance == null) {
            instance = new ExportShare();
        }
        return instance;
    }

    /** The caller passes null for contentType; the storage does not read it. */
    public void export(final String path, final String folder, final String name, final String extension,
                       String contentType, final ExportProgressListener listener) {
        new Thread(() -> {
            try {
                final String url = BaseShareExportVoiceDataManage.putToCloud(path, folder + "_" + name + "." + extension);
                main.post(() -> {
                    listener.onProgress(1f);
                    listener.onResult(true, "", url);
                });
            } catch (IOException e) {
                main.post(() -> listener.onResult(false, String.valueOf(e.getMessage()), null));
            }
        }).start();
    }
}
