package com.my.peiyinapp.payment.local;

import android.content.Context;

import com.my.peiyinapp.base.download.DownloadManage;
import com.my.peiyinapp.base.download.DownloadTask;

/**
 * The locally imported music tracks kept in the download records. Once a track is unlocked with
 * coins its record is stored again with the cleared price, so it stays unlocked.
 */
public class LocalMusicStore {
    private static LocalMusicStore instance;
    private final Context context;

    private LocalMusicStore(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized LocalMusicStore getInstance(Context context) {
        if (instance == null) {
            instance = new LocalMusicStore(context);
        }
        return instance;
    }

    /** Drops the locked entry of a local track by storing its unlocked record. */
    public void deleteLocalTask(DownloadTask task) {
        DownloadManage.getInstance(context).saveTask(task);
    }
}
