package com.my.peiyinapp.util;

/**
 * Play length of raw PCM data: size / (sampleRate * bits / 8) seconds, mono.
 * 32000 bytes of 16-bit 16000 Hz audio last 1000 ms.
 */
public class PcmUtils {

    public static int pcmDuration(long sizeBytes, int bitsPerSample, int sampleRate) {
        long bytesPerSecond = (long) sampleRate * bitsPerSample / 8;
        if (bytesPerSecond <= 0) {
            return 0;
        }
        return (int) (sizeBytes * 1000L / bytesPerSecond);
    }

    public static int calculateDuration(long sizeBytes, int bitsPerSample, int sampleRate) {
        return pcmDuration(sizeBytes, bitsPerSample, sampleRate);
    }

    public static int getCurrentDurationMs(long sizeBytes, int bitsPerSample, int sampleRate) {
        return pcmDuration(sizeBytes, bitsPerSample, sampleRate);
    }
}
