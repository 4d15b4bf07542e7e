package com.my.peiyinapp.bl.ffmpeg;

/**
 * Writes a pause: params seconds of silence (mono, 16000 Hz) to path, in the format its
 * extension names.
 */
public class PauseTagTask extends FfmpegTask {

    public PauseTagTask(String path, String params, FfmpgeCMD.ExecuteCallback callback) {
        command = "-f lavfi -i anullsrc=r=16000:cl=mono -t " + params + " -y \"" + path + "\"";
        execute(callback);
    }
}
