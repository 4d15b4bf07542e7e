package com.my.peiyinapp.bl.ffmpeg;

/**
 * Encodes audio (also the app's raw .pcm) to MP3 at LAME VBR quality 2. Mode "down" also mixes
 * the channels down to mono; "quality" keeps them.
 */
public class Mp3Encoder extends FfmpegTask {

    public Mp3Encoder(String mode, String fileName, String content, FfmpgeCMD.ExecuteCallback callback) {
        command = input(fileName) + " -vn" + ("down".equals(mode) ? " -ac 1" : "")
                + " -acodec libmp3lame -q:a 2 -f mp3 -y \"" + content + "\"";
        execute(callback);
    }
}
