package com.my.peiyinapp.bl.ffmpeg;

/**
 * Scales the loudness of an audio file by a factor (1 = unchanged, 0.1 = a tenth) into
 * content, in the format its extension names.
 */
public class VolumeFadeTask extends FfmpegTask {

    public VolumeFadeTask(String fileName, String content, float start, FfmpgeCMD.ExecuteCallback callback) {
        command = input(fileName) + " -vn -af volume=" + start + " -y \"" + content + "\"";
        execute(callback);
    }
}
