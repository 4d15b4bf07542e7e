package com.my.peiyinapp.bl.bizinterface.model;

/**
 * A music file on the device that the user imported: its name, path and size in bytes.
 */
public class MusicItem {
    public String name;
    public String path;
    public long size;
}
