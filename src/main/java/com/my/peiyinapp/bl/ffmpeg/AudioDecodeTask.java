package com.my.peiyinapp.bl.ffmpeg;

/**
 * Decodes any audio (or a video's sound) to the app's raw PCM: 16-bit mono at 16000 Hz, no header.
 */
public class AudioDecodeTask extends FfmpegTask {

    public AudioDecodeTask(String fileName, String content, FfmpgeCMD.ExecuteCallback callback) {
        command = input(fileName) + " -vn -f s16le -acodec pcm_s16le -ar 16000 -ac 1 -y \"" + content + "\"";
        execute(callback);
    }
}
