package com.my.peiyinapp.bl.ffmpeg;

/**
 * Keeps the first part of a media file: dos is the length to keep, in seconds.
 */
public class MediaTrimTask extends FfmpegTask {

    public MediaTrimTask(String fileName, String content, String dos, FfmpgeCMD.ExecuteCallback callback) {
        command = input(fileName) + " -t " + dos + " -y \"" + content + "\"";
        execute(callback);
    }
}
