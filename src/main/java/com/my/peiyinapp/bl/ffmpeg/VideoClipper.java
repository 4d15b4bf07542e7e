package com.my.peiyinapp.bl.ffmpeg;

import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ResultCallback;

/**
 * Cuts a video: either a rectangle out of the frame, or a stretch of time.
 */
public class VideoClipper extends FfmpegTask {

    /**
     * Crops the frame to width x height at (x, y), all in video pixels; sizes are made even for
     * libx264.
     */
    public VideoClipper(String videoPath, float width, float height, float x, float y,
                        String output, ResultCallback callback) {
        command = "-i \"" + videoPath + "\" -vf crop=" + ((int) width / 2 * 2) + ":" + ((int) height / 2 * 2)
                + ":" + (int) x + ":" + (int) y
                + " -c:v libx264 -preset fast -crf 23 -c:a aac -b:a 128k -y \"" + output + "\"";
        execute(callback, output, "视频裁剪失败");
    }

    /**
     * Keeps duration seconds of the video from start (seconds).
     */
    public VideoClipper(String videoPath, String start, float duration, String output,
                        ResultCallback callback) {
        command = "-ss " + start + " -i \"" + videoPath + "\" -t " + duration
                + " -c:v libx264 -preset fast -crf 23 -c:a aac -b:a 128k -y \"" + output + "\"";
        execute(callback, output, "视频裁剪失败");
    }
}
