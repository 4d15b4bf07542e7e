/*
 * Exercises ApiRequests' simple and chat requests against the server that ServerTestSupport points
 * the app at, reading every outcome through the queue-backed callback. It covers the server time,
 * phone login and a refused password, a session id the server rejects, and a chat reply built from
 * the prompt.
 */
package com.my.peiyinapp.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The user (/api/api.php, DES with the "WithTable" key both ways) and chat families through ApiRequests. */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestsFamiliesTest extends ServerTestSupport {

    @Test
    public void userFamilyGivesTheServerTime() throws Exception {
        BlockingQueue<String> q = new LinkedBlockingQueue<>();
        ApiRequests.requestSimple(context, "1114", "", callback(q));
        long ts = new JSONObject(await(q)).getLong("timestamp");
        // The server's timestamp is in seconds, so the device clock is divided by 1000, and the
        // two must agree within a minute.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - ts) < 60);
    }

    @Test
    public void userFamilyLogsInByPhoneCodeAndRefusesAWrongPassword() throws Exception {
        // login runs the code-then-sign-in pair; a non-empty user id means both steps succeeded.
        assertTrue(!login("13800000001").isEmpty());
        BlockingQueue<String> q = new LinkedBlockingQueue<>();
        ApiRequests.requestSimple(context, "1004", "{\"authtype\":\"telephone\",\"authname\":\"13800000001\",\"authpassword\":\"x\"}", callback(q));
        // The refusal arrives through onFailed(String), so the answer is the "fail:" prefix
        // followed by the server's wrong-credentials message.
        assertEquals("fail:用户名或密码错误", next(q));
    }

    @Test
    public void anExpiredSessionIsReportedAsFailed() throws Exception {
        login("13800000006");
        // Overwriting the session id after a real login makes the next request carry one the
        // server rejects; the failure text is only the code.
        com.my.peiyinapp.bl.db.UserManager.getUserInfo().sessionId = "expired";
        BlockingQueue<String> q = new LinkedBlockingQueue<>();
        ApiRequests.requestSimple(context, "1005", "{}", callback(q));
        assertEquals("fail:100047", next(q));
    }

    @Test
    public void chatAnswersFromTheInput() throws Exception {
        login("13800000005");
        BlockingQueue<String> q = new LinkedBlockingQueue<>();
        ApiRequests.requestChat(context, "14005", "{\"content\":\"写一段关于春天的文案\"}", 0, callback(q));
        JSONObject chat = new JSONObject(await(q));
        assertEquals("0", chat.getString("code"));
        // The first result must contain the prompt's subject word.
        assertTrue(chat.getJSONObject("data").getJSONArray("results").getString(0).contains("春天"));
    }
}
