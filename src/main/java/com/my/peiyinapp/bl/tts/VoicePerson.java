package com.my.peiyinapp.bl.tts;

import android.text.TextUtils;

import java.io.File;

/**
 * One line of a dialogue dubbing: the voice that reads it (id, name, avatar, emotion, style, SVIP),
 * its text, or for type 2 a sound effect, and the audio file synthesized for it. Stored with Gson.
 */
public class VoicePerson {
    public String id;
    public String name;
    public String iconUrl;
    public int icon;
    public String degree;
    public String emotion;
    public String style;
    public String input;
    /** 0 left, 1 right, 2 sound effect. */
    public int type;
    public boolean issvip;
    public boolean isExpand;
    public String duration;
    public int playType;
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** True when the line's audio file is there. */
    public boolean isSynthesized() {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /** Deletes the line's audio file and forgets it. */
    public void clearPathFiles() {
        if (!TextUtils.isEmpty(path)) {
            new File(path).delete();
        }
        path = null;
    }
}
