package com.my.peiyinapp.bl.ffmpeg;

/**
 * Takes the sound track out of a video with the given encoder ("libmp3lame", "aac",
 * "pcm_s16le" …); a .pcm output is written as the app's raw PCM (16-bit mono, 16000 Hz).
 */
public class AudioExtractTask extends FfmpegTask {

    public AudioExtractTask(String videoPath, String content, String targetEncoding,
                            FfmpgeCMD.ExecuteCallback callback) {
        command = "-i \"" + videoPath + "\" -vn -acodec " + targetEncoding
                + (content.endsWith("pcm") ? " -f s16le -ar 16000 -ac 1" : "") + " -y \"" + content + "\"";
        execute(callback);
    }
}
