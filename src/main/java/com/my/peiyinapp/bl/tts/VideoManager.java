package com.my.peiyinapp.bl.tts;

import android.widget.VideoView;

/**
 * Plays a local video file in the given VideoView.
 */
public class VideoManager {

    private final VideoView videoView;

    public VideoManager(VideoView videoView) {
        this.videoView = videoView;
    }

    public void play(String path) {
        videoView.setVideoPath(path);
        videoView.start();
    }
}
