package com.my.peiyinapp.bl.ffmpeg;

/**
 * Converts an audio file (also the app's raw .pcm) to the format the output's extension names.
 */
public class FormatConvertTask extends FfmpegTask {

    public FormatConvertTask(String fileName, String content, FfmpgeCMD.ExecuteCallback callback) {
        command = input(fileName) + " -vn -y \"" + content + "\"";
        execute(callback);
    }
}
