package com.my.peiyinapp.bl.video.resolution;

/**
 * Target resolutions of the video resolution tool, as long side x short side (16:9).
 */
public enum VideoResolution {
    P480(854, 480),
    P720(1280, 720),
    P1080(1920, 1080);

    private final int width;
    private final int height;

    VideoResolution(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
