/*
 * Runs FileTranscriber against a local StubServer that is started once for the class. Each
 * TranscribeCallback result is collected as "status:text" in a blocking queue, so the test thread
 * can wait for the answer. ApiParams.useServer picks, per test, which host the transcriber talks
 * to: one test aims at the live server and the other at a dead port.
 */
package com.my.peiyinapp.asr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.TranscribeCallback;
import com.my.peiyinapp.network.crypto.ApiParams;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

/** File transcription (voicetool host, Sqx key both ways) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FileTranscriberTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets StubServer take a free port; url() then gives the address to hand to
        // ApiParams.
        server = StubServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void transcriptionAnswersFromTheInput() throws Exception {
        ApiParams.useServer(server.url());
        File media = File.createTempFile("speech", ".mp3");
        // With no frequency given, ffmpeg's sine source plays 440 Hz. The expected pitch range of
        // 430 to 449 Hz covers that tone.
        Process p = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "sine=d=1", media.getPath()).start();
        assertTrue(p.waitFor() == 0);
        BlockingQueue<String> q = new LinkedBlockingQueue<>();
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        new FileTranscriber(activity, new TranscribeCallback() {
            public void onResult(int status, String text) {
                q.add(status + ":" + text);
            }
        }).prepareMedia(media.getPath(), false);
        String answer = q.poll(60, TimeUnit.SECONDS);
        // the text itself: a 1 s tone of 440 Hz
        assertTrue(String.valueOf(answer), answer != null && answer.matches("2:1\\.0秒的声音，音高约4[34]\\d赫兹"));
    }

    @Test
    public void aSubmitThatCannotReachTheServerIsReportedAsFailed() throws Exception {
        // Nothing is expected to listen on loopback port 1, so the connection fails. The
        // transcriber must then report status 3 with its failure text within 30 s.
        ApiParams.useServer("http://127.0.0.1:1");
        BlockingQueue<String> q = new LinkedBlockingQueue<>();
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        new FileTranscriber(activity, new TranscribeCallback() {
            public void onResult(int status, String text) {
                q.add(status + ":" + text);
            }
        }).prepareMedia("/tmp/speech.mp3", false);
        assertEquals("3:提取失败!", q.poll(30, TimeUnit.SECONDS));
    }
}
