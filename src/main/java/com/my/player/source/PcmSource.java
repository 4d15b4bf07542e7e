package com.my.player.source;

/**
 * A raw PCM file and its format (sample rate in Hz, channel count, bits per sample), with the
 * position in milliseconds where playback starts.
 */
public class PcmSource {

    private final String path;
    private final int sampleRate;
    private final int channels;
    private final int bits;
    private int position;

    public PcmSource(String path, int sampleRate, int channels, int bits) {
        this.path = path;
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.bits = bits;
    }

    public void setPosition(int positionMs) {
        this.position = Math.max(0, positionMs);
    }

    public int getPosition() {
        return position;
    }

    public String getPath() {
        return path;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannels() {
        return channels;
    }

    public int getBits() {
        return bits;
    }

    /** Bytes of one second of audio. */
    public int getBytesPerSecond() {
        return sampleRate * channels * bits / 8;
    }
}
