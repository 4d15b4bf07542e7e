/*
 * Describes one local file the user picked, with plain getters and setters for its title, address,
 * length, name, artist, size and creation time. Being Serializable, it can be passed between
 * screens in an Intent or Bundle.
 */
package com.my.peiyinapp.bl.bizinterface.model;

import java.io.Serializable;

/**
 * A local audio, video or text file picked by the user.
 */
public class Mp3Info implements Serializable {
    private String title;
    private String url;
    private long duration;
    private String fileName;
    private String artist;
    /**
     * A raw count that getFileSize divides by 1024 twice, so it is taken as bytes.
     */
    private long fileSize;
    private long createTime;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getArtist() {
        return artist;
    }

    /** The size for display, in megabytes, e.g. "2.5M". */
    public String getFileSize() {
        // Locale.US keeps the decimal point a dot on any device, and one decimal is kept: for
        // example 2621440 / 1024 / 1024 = 2.5 gives "2.5M", and 0 gives "0.0M".
        return String.format(java.util.Locale.US, "%.1fM", fileSize / 1024d / 1024d);
    }

    public long getCreateTime() {
        return createTime;
    }
}
