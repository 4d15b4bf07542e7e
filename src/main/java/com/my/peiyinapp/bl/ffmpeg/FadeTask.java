package com.my.peiyinapp.bl.ffmpeg;

/**
 * Fades audio out: from start (seconds) over duration seconds down to silence.
 */
public class FadeTask extends FfmpegTask {

    public FadeTask(String fileName, String content, float start, float duration,
                    FfmpgeCMD.ExecuteCallback callback) {
        command = input(fileName) + " -vn -af afade=t=out:st=" + start + ":d=" + duration
                + " -y \"" + content + "\"";
        execute(callback);
    }
}
