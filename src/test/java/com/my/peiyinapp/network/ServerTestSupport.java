/*
 * Base class for the network family tests. Before each test it takes the application context,
 * connects through ServerSetting and checks that the biz base URL now points at the local server.
 * Requests answer through a callback that writes tagged strings into a BlockingQueue, and next and
 * await pump the main looper while polling that queue, so replies posted to the main thread are
 * delivered. login chains two requests and stores the user id and session in UserManager; download
 * and video supply bytes and media files.
 */
package com.my.peiyinapp.network;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.my.peiyinapp.ServerSetting;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ResultCallback;
import com.my.peiyinapp.bl.db.UserManager;
import com.my.peiyinapp.network.crypto.ApiParams;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/**
 * Shared set-up of the family tests: the stand-in server on loopback, the hosts pointed at it (what
 * -Dpeiyin.server does at start) and the HTTP set-up of MyApplication.initHttp.
 */
public abstract class ServerTestSupport {
    static StubServer server;
    Context context;

    @Before
    public void pointAtServer() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = ServerSetting.connect();
        // Fails at once if the hosts were not redirected, rather than letting requests go
        // elsewhere.
        assertTrue(ApiParams.bizBaseUrl.startsWith(server.url()));
    }

    /** Records onSuccess as "ok:..." and onFailed as "fail:...". */
    static ResultCallback callback(BlockingQueue<String> answers) {
        return new ResultCallback() {
            public void onSuccess(String s) {
                answers.add("ok:" + s);
            }

            public void onFailed(String s) {
                answers.add("fail:" + s);
            }

            // The two-argument failure joins code and message, so a code of 500 reads
            // "fail:500:...".
            public void onFailed(String code, String s) {
                answers.add("fail:" + code + ":" + s);
            }
        };
    }

    /** Runs the main looper until the requester answers. */
    static String next(BlockingQueue<String> answers) throws Exception {
        // Gives up after 60 seconds. Each pass idles the main looper so replies posted there run,
        // then waits up to 20 ms for an answer.
        long end = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            String s = answers.poll(20, TimeUnit.MILLISECONDS);
            if (s != null) {
                return s;
            }
        }
        throw new AssertionError("no answer");
    }

    /** The success text of the next answer. */
    static String await(BlockingQueue<String> answers) throws Exception {
        String s = next(answers);
        // The whole answer becomes the assertion message, so a failure shows the server's text.
        assertTrue(s, s.startsWith("ok:"));
        // Strips the three-character "ok:" prefix.
        return s.substring(3);
    }

    /** Phone and code login (1057 returns the code, 1096 signs in), kept in UserManager. */
    String login(String phone) throws Exception {
        BlockingQueue<String> q = new LinkedBlockingQueue<>();
        ApiRequests.requestSimple(context, "1057", "{\"telephone\":\"" + phone + "\",\"signname\":\"peiyin\"}", callback(q));
        // The authcode from the first reply is reused as both the password and the union id of the
        // SMS sign-in; q is free again because await already consumed the first answer.
        String code = new JSONObject(await(q)).getString("authcode");
        ApiRequests.requestSimple(context, "1096", "{\"authtype\":\"SMS\",\"authname\":\"" + phone
                + "\",\"authpassword\":\"" + code + "\",\"authunionid\":\"" + code + "\"}", callback(q));
        JSONObject user = new JSONObject(await(q));
        // Later requests read these from UserManager, so login must come before any call that
        // needs a session.
        UserManager.userId = user.getString("userid");
        UserManager.getUserInfo().sessionId = user.getString("sid");
        return UserManager.userId;
    }

    static byte[] download(String url) throws Exception {
        // A plain OkHttp client, outside the app's HTTP set-up, reads the whole body;
        // try-with-resources closes the response.
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return r.body().bytes();
        }
    }

    /** A one-second test video with sound, made by ffmpeg. */
    static File video(String colour) throws Exception {
        File f = File.createTempFile(colour, ".mp4");
        // Needs ffmpeg on the PATH: a 160x120 colour clip and a sine tone, cut to the shorter of
        // the two and encoded as H.264 and AAC.
        Process p = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "color=" + colour + ":s=160x120:d=1",
                "-f", "lavfi", "-i", "sine=d=1", "-shortest", "-c:v", "libx264", "-c:a", "aac", f.getPath()).inheritIO().start();
        // A non-zero exit fails the test instead of returning a broken file.
        assertTrue(p.waitFor() == 0);
        return f;
    }
}
