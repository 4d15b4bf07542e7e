package com.my.peiyinapp.bl.ffmpeg;

import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ResultCallback;
import com.my.peiyinapp.bl.common.StoragePaths;

/**
 * Cuts a piece out of a music file into the shared temp MP3 (StoragePaths.getTmpMp3Path()), as
 * its one caller, MusicCutDialog.cutAudio, reads it: start as a time ("mm:ss" or seconds), len
 * in seconds.
 */
public class ImageOverlayTask extends FfmpegTask {

    public ImageOverlayTask(String videoPath, String start, String len, ResultCallback callback) {
        String output = StoragePaths.getTmpMp3Path();
        command = "-ss " + start + " -t " + len + " " + input(videoPath)
                + " -vn -acodec libmp3lame -q:a 2 -f mp3 -y \"" + output + "\"";
        execute(callback, output, "裁剪失败");
    }
}
