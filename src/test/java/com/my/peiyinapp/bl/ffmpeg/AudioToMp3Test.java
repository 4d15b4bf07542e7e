/*
 * Drives the app's ffmpeg tasks (AudioToMp3, FfmpgeCMD.scaleVideo and FfmpegTask) with the
 * machine's ffmpeg and checks their output with ffprobe. Results come through callbacks that land
 * on the main looper, which Robolectric does not run by itself. awaitResult therefore idles the
 * looper until the shared result field is set. JUnit makes a new instance for each test, so result
 * starts as null every time.
 */
package com.my.peiyinapp.bl.ffmpeg;

import static com.my.peiyinapp.TestMedia.duration;
import static com.my.peiyinapp.TestMedia.probe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.my.peiyinapp.FfmpegCallbacks;
import com.my.peiyinapp.bl.video.resolution.VideoResolution;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The MobileFFmpeg stand-in through the app's own tasks: commands run by Debian's ffmpeg, quoted
 * paths with spaces, completion on the main looper, cancel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioToMp3Test {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String result;

    /** Records "ok" or "failed" in result. */
    private final FfmpegCallbacks.ApiCallback.ResultCallback answer = new FfmpegCallbacks.ApiCallback.ResultCallback() {
        @Override
        public void onSuccess(String data) {
            result = "ok";
        }

        @Override
        public void onFailed(String msg) {
            result = "failed";
        }
    };

    @Test
    public void wavWithSpaceInPathBecomes16kMp3OfSameDuration() throws Exception {
        File wav = new File(tmp.getRoot(), "my voice.wav");
        // Writes a 2 s, 440 Hz tone to a path that contains a space. The command built from this
        // path has to cope with that space.
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=2", wav.getPath());
        File mp3 = new File(tmp.getRoot(), "out put.mp3");

        new AudioToMp3(wav.getPath(), mp3.getPath(), answer);
        awaitResult();

        assertEquals("ok", result);
        assertEquals("16000", probe(mp3.getPath(), "stream=sample_rate"));
        assertEquals(2.0, duration(mp3.getPath()), 0.1);
    }

    @Test
    public void videoScalesOnADeviceWithACommaDecimalLocale() throws Exception {
        File video = new File(tmp.getRoot(), "clip.mp4");
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=1280x720:duration=1", "-pix_fmt", "yuv420p", video.getPath());
        File out = new File(tmp.getRoot(), "small.mp4");
        Locale locale = Locale.getDefault();
        // The German locale writes decimals with a comma, so any number the scale command formats
        // with the default locale would reach ffmpeg in that form. The finally block restores the
        // locale for later tests.
        Locale.setDefault(Locale.GERMANY);
        try {
            FfmpgeCMD.scaleVideo(video.getPath(), out.getPath(), VideoResolution.P480, answer);
            awaitResult();
        } finally {
            Locale.setDefault(locale);
        }

        assertEquals("ok", result);
        // A height of 480 from a 1280x720 source gives 480 × 1280 / 720 ≈ 853.3 columns; the
        // expected width is 854.
        assertEquals("854", probe(out.getPath(), "stream=width"));
    }

    @Test
    public void cancelKillsTheProcessAndReportsNonZero() throws Exception {
        FfmpegTask task = new FfmpegTask();
        // -re reads the 600 s silent source at real-time speed, so the task would run for ten
        // minutes unless cancel stops it. The 10 s bound below checks that it did stop.
        task.command = "-re -f lavfi -i anullsrc=r=16000 -t 600 -f null -";
        long start = System.currentTimeMillis();
        task.execute(new FfmpgeCMD.ExecuteCallback() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onFinished(int code, String msg) {
                result = String.valueOf(code);
            }
        });
        // Idling once runs whatever execute posted to the main looper before the test sleeps and
        // cancels.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        task.cancel();
        awaitResult();

        assertEquals("255", result);
        assertTrue(System.currentTimeMillis() - start < 10000);
    }

    /** Runs the main looper until a callback has answered. */
    private void awaitResult() throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        // Gives up after 60 s, so a task that never answers fails on the assertion instead of
        // hanging.
        while (result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static String run(String... cmd) throws Exception {
        // stderr is merged into the output, so a failing command's messages become the assertion
        // text.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
        assertEquals(out, 0, p.waitFor());
        return out;
    }

}
