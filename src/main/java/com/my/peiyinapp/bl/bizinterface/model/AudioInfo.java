package com.my.peiyinapp.bl.bizinterface.model;

/**
 * An audio in the merge list: its kind, length, voice, title and music.
 */
public class AudioInfo {
    public int type;
    public long duration;
    public String anchorname;
    public String title;
    public String bgmname;
    /** The audio file of an audio item. */
    public String path;
}
