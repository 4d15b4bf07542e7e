package com.my.peiyinapp.bl.exportshare;

import com.my.peiyinapp.base.download.DownloadManager;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Fetches a remote file (synthesized audio, lyrics, the head clip) into a local folder. The
 * listener is called on the download thread.
 */
public class RxBusHelper {
    private static RxBusHelper instance;
    /** Name suggested in the import dialog (DialogHelper.showImportDialog). */
    public String defaultName = "";

    public static synchronized RxBusHelper getInstance() {
        if (instance == null) {
            instance = new RxBusHelper();
        }
        return instance;
    }

    public void downloadFile(String url, String dir, String name, final BaseShareExportVoiceDataManage.ExportStepListener listener) {
        URL remote;
        try {
            remote = new URL(url);
        } catch (MalformedURLException | NullPointerException e) {
            listener.onError(String.valueOf(e.getMessage()));
            return;
        }
        DownloadManager.getInstance().download(remote, dir, name, new DownloadManager.DownloadCallback() {
            @Override
            public void onDownloading(int progress) {
            }

            @Override
            public void onDownloadSuccess(File file) {
                listener.onSuccess();
            }

            @Override
            public void onDownloadFailed(Exception e) {
                listener.onError(String.valueOf(e.getMessage()));
            }
        });
    }

}
