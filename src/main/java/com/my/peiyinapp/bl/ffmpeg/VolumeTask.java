package com.my.peiyinapp.bl.ffmpeg;

import java.io.File;

/**
 * Changes the loudness of an audio file in place (volume 1 = unchanged, 0.5 = half). It has no
 * callback, so it runs at once on the calling thread.
 */
public class VolumeTask extends FfmpegTask {

    public VolumeTask(String path, float volume) {
        File file = new File(path);
        File tmp = new File(file.getParent(), ".vol_" + file.getName());
        command = input(path) + " -af volume=" + volume + " -y \"" + tmp.getPath() + "\"";
        execute((FfmpgeCMD.ExecuteCallback) null);
        if (tmp.length() > 0 && file.delete()) {
            tmp.renameTo(file);
        }
    }
}
