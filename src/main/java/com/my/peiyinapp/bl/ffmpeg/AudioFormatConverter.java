package com.my.peiyinapp.bl.ffmpeg;

/**
 * Re-encodes audio with the given bitrate (kbit/s), sample rate (Hz) and channel count; the
 * format follows the output's extension.
 */
public class AudioFormatConverter extends FfmpegTask {

    public AudioFormatConverter(String videoPath, String content, int bitrate, int sampleRate,
                                int channels, FfmpgeCMD.ExecuteCallback callback) {
        command = input(videoPath) + " -vn -b:a " + bitrate + "k -ar " + sampleRate + " -ac " + channels
                + " -y \"" + content + "\"";
        execute(callback);
    }
}
