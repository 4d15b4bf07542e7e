/*
 * Drives TtsApi's v9 synthesis, clone-voice and share requests against the local server. It checks
 * that synthesis yields an MP3 served from that server and that a server error arrives as a
 * failure carrying its code. It also checks that a renamed clone slot is listed afterwards and
 * that a saved work shows up in the user's list.
 */
package com.my.peiyinapp.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The tts v9, andtts and share families through TtsApi. */
@RunWith(RobolectricTestRunner.class)
public class TtsApiFamiliesTest extends ServerTestSupport {

    @Test
    public void ttsV9SynthesisReturnsAPlayableMp3() throws Exception {
        BlockingQueue<String> q = new LinkedBlockingQueue<>();
        TtsApi.requestTtsV9(context, "12001", "{\"anchor\":\"101\",\"speed\":\"50\",\"text\":\"你好，欢迎使用配音。\"}", callback(q));
        String url = new JSONObject(await(q)).getString("rawMp3Url");
        // The URL must point at the local server, so download reads the generated file from there.
        assertTrue(url, url.startsWith(server.url()));
        byte[] mp3 = download(url);
        assertTrue(mp3.length > 1000);
        // An MP3 that opens with an ID3 tag starts with those three ASCII bytes; the length check
        // rules out a near-empty body.
        assertEquals("ID3", new String(mp3, 0, 3));
    }

    @Test
    public void ttsV9ServerErrorIsReportedAsFailed() throws Exception {
        BlockingQueue<String> q = new LinkedBlockingQueue<>();
        // This request is expected to make the server fail, and the failure reaches onFailed(code,
        // message), so the answer starts with "fail:500:".
        TtsApi.requestTtsV9(context, "12002", "{\"textUrl\":\"http://127.0.0.1:9/voice.mp3\",\"musicUrl\":\"\"}", callback(q));
        assertTrue(next(q).startsWith("fail:500:"));
    }

    @Test
    public void andttsCloneRecordsComeBackDecrypted() throws Exception {
        // The slot is created in the server's store for the logged-in user, so 1054 can rename it
        // and 1052 then lists exactly one record.
        String slot = server.store().addCloneSlot(login("13800000003"));
        BlockingQueue<String> q = new LinkedBlockingQueue<>();
        TtsApi.requestTts(context, "1054", "{\"id\":\"" + slot + "\",\"name\":\"我的声音\",\"introduction\":\"测试\"}", 0, callback(q));
        assertEquals("我的声音", new JSONObject(await(q)).getString("name"));
        TtsApi.requestTts(context, "1052", "{}", 0, callback(q));
        assertEquals(1, new JSONArray(await(q)).length());
    }

    @Test
    public void shareSavesAWorkAndNotifiesTheUser() throws Exception {
        login("13800000004");
        BlockingQueue<String> q = new LinkedBlockingQueue<>();
        TtsApi.requestShare(context, "2001", "{\"title\":\"春天\",\"text\":\"春天来了\"}", callback(q));
        JSONObject saved = new JSONObject(await(q));
        assertEquals("200", saved.getString("code"));
        assertTrue(saved.getInt("data") > 0);
        // The list request relies on the save above; its first row carries the saved title.
        TtsApi.requestShare(context, "5001", "{\"row\":\"1\"}", callback(q));
        assertTrue(new JSONObject(await(q)).getJSONArray("data").getJSONObject(0).getString("title").contains("春天"));
    }
}
