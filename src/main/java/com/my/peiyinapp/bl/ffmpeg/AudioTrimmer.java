package com.my.peiyinapp.bl.ffmpeg;

/**
 * Cuts the part from start to end (ms) out of an audio file, or the sound of a video, into the
 * format the output's extension names. An end not after start keeps everything from start.
 */
public class AudioTrimmer extends FfmpegTask {

    public AudioTrimmer(String audioPath, String savePath, int start, int end,
                        FfmpgeCMD.ExecuteCallback callback) {
        command = input(audioPath) + " -vn -ss " + start / 1000.0
                + (end > start ? " -to " + end / 1000.0 : "") + " -y \"" + savePath + "\"";
        execute(callback);
    }
}
