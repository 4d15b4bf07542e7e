/*
 * Runs FfmpgeCMD.encodeWithQuality and trimAudio on tone WAVs that the test writes, then checks
 * format and duration with ffprobe. Each task reports through a Result. Its await idles
 * Robolectric's main looper until the finish callback has stored a code.
 */
package com.my.peiyinapp.bl.ffmpeg;

import static com.my.peiyinapp.TestMedia.duration;
import static com.my.peiyinapp.TestMedia.probe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** FfmpgeCMD's audio jobs, run by Debian's ffmpeg on a WAV the test writes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FfmpgeCMDTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The result of one task, filled in by its callback. */
    private static class Result implements FfmpgeCMD.ExecuteCallback {
        /**
         * Stays null until onFinished runs; that is how await tells a finished task from a pending
         * one.
         */
        Integer code;

        @Override
        public void onProgress(int progress) {
        }

        @Override
        public void onFinished(int result, String msg) {
            code = result;
        }

        /** Runs the main looper until the task has finished. */
        int await() throws InterruptedException {
            long end = System.currentTimeMillis() + 60000;
            while (code == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // A timeout yields -1, so the caller's assertEquals(0, ...) fails with a value instead
            // of a NullPointerException from unboxing.
            return code == null ? -1 : code;
        }
    }

    @Test
    public void wavEncodedToMp3KeepsItsDuration() throws Exception {
        File wav = writeWav(tmp.newFile("in.wav"), 3);
        File mp3 = new File(tmp.getRoot(), "out.mp3");
        Result result = new Result();

        FfmpgeCMD.encodeWithQuality(wav.getPath(), mp3.getPath(), result);

        assertEquals(0, result.await());
        assertEquals("mp3", probe(mp3.getPath(), "format=format_name"));
        assertEquals(3.0, duration(mp3.getPath()), 0.15);
    }

    @Test
    public void trimKeepsTheChosenStretch() throws Exception {
        File wav = writeWav(tmp.newFile("in.wav"), 5);
        File mp3 = new File(tmp.getRoot(), "cut.mp3");
        Result result = new Result();

        // Keeping 1000 ms to 3500 ms of the 5 s tone should leave 3500 − 1000 = 2500 ms. The test
        // checks this as 2.5 s within 0.15.
        FfmpgeCMD.trimAudio(wav.getPath(), mp3.getPath(), 1000, 3500, result);

        assertEquals(0, result.await());
        assertEquals(2.5, duration(mp3.getPath()), 0.15);
    }

    /** A mono 16-bit 16 kHz WAV of a 440 Hz tone. */
    private static File writeWav(File file, int seconds) throws IOException {
        int rate = 16000;
        // At 16000 samples a second, 3 s is 48000 samples, or 96000 bytes of PCM.
        int samples = rate * seconds;
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        for (int i = 0; i < samples; i++) {
            // An amplitude of 8000 stays well inside the signed 16-bit range. Each sample is
            // written low byte first, as WAV requires.
            short s = (short) (Math.sin(2 * Math.PI * 440 * i / rate) * 8000);
            pcm.write(s & 0xff);
            pcm.write((s >> 8) & 0xff);
        }
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.write("RIFF".getBytes(StandardCharsets.US_ASCII));
            // DataOutputStream writes big-endian, so every header number is byte-reversed into
            // WAV's little-endian order. The RIFF size is the data plus the 44-byte header, less
            // the 8 bytes of "RIFF" and this field: 96036 for 3 s.
            out.writeInt(Integer.reverseBytes(36 + pcm.size()));
            out.write("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
            out.writeInt(Integer.reverseBytes(16));
            // Format 1 (PCM) comes first, then 1 channel. The byte rate is rate × 2 and the block
            // align is 2, because each mono frame is one 16-bit sample.
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(rate));
            out.writeInt(Integer.reverseBytes(rate * 2));
            out.writeShort(Short.reverseBytes((short) 2));
            out.writeShort(Short.reverseBytes((short) 16));
            out.write("data".getBytes(StandardCharsets.US_ASCII));
            out.writeInt(Integer.reverseBytes(pcm.size()));
            pcm.writeTo(out);
        }
        return file;
    }
}
