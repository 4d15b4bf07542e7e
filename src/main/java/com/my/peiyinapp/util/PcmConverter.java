package com.my.peiyinapp.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Makes raw PCM playable: writes the samples behind a 44-byte WAV header with the given format.
 * Players and ffmpeg read the header, so the file plays whatever extension the caller names it.
 */
public class PcmConverter {

    /** Returns false when the input is missing or the output can't be written. */
    public static boolean convert(String pcmPath, String outPath, int sampleRate, int channels, int bitsPerSample) {
        File in = new File(pcmPath);
        if (!in.isFile()) {
            return false;
        }
        File dir = new File(outPath).getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (InputStream is = new FileInputStream(in); OutputStream os = new FileOutputStream(outPath)) {
            os.write(wavHeader(in.length(), sampleRate, channels, bitsPerSample));
            byte[] buf = new byte[8192];
            int n;
            while ((n = is.read(buf)) != -1) {
                os.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    static byte[] wavHeader(long dataLen, int sampleRate, int channels, int bits) {
        int byteRate = sampleRate * channels * bits / 8;
        byte[] h = new byte[44];
        putAscii(h, 0, "RIFF");
        putInt(h, 4, (int) (dataLen + 36));
        putAscii(h, 8, "WAVE");
        putAscii(h, 12, "fmt ");
        putInt(h, 16, 16);
        putShort(h, 20, 1);
        putShort(h, 22, channels);
        putInt(h, 24, sampleRate);
        putInt(h, 28, byteRate);
        putShort(h, 32, channels * bits / 8);
        putShort(h, 34, bits);
        putAscii(h, 36, "data");
        putInt(h, 40, (int) dataLen);
        return h;
    }

    private static void putAscii(byte[] b, int off, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[off + i] = (byte) s.charAt(i);
        }
    }

    private static void putInt(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
        b[off + 2] = (byte) (v >> 16);
        b[off + 3] = (byte) (v >> 24);
    }

    private static void putShort(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
    }
}
