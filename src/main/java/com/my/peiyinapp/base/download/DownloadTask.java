package com.my.peiyinapp.base.download;

/**
 * One background-music or sound-effect download: where it comes from, where it is stored, its
 * price in coins (score) and its progress.
 */
public class DownloadTask {

    /** Where the audio comes from: bundled raw resource, a local file, or the online store. */
    public enum TaskFrom {
        Raw, Local, Store
    }

    public enum TaskStatus {
        Waiting, Downloading, Paused, Finished
    }

    public String id;
    public String url;
    public String name;
    public String md5;
    public String localPath;
    public String extension;
    public int score;
    public String size;
    /** Raw resource id, for TaskFrom.Raw; 0 otherwise. */
    public int rawId;
    /** Length in bytes, once the download has started. */
    public int totalLength;
    /** Bytes downloaded so far. */
    public float downloadedLength;
    public TaskFrom taskFrom;
    public TaskStatus status = TaskStatus.Waiting;
}
