/*
 * Logs in a fresh user and asks PowerRequester for the rights record. It checks that the reply's
 * data shows no VIP status and a zero remaining quantity in the second numberdetail entry.
 */
package com.my.peiyinapp.network;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The biz family (/biz/rights, body through ParamCipher) through PowerRequester. */
@RunWith(RobolectricTestRunner.class)
public class PowerRequesterTest extends ServerTestSupport {

    @Test
    public void rightsGiveANonVipUserWithoutPoints() throws Exception {
        login("13800000002");
        BlockingQueue<String> q = new LinkedBlockingQueue<>();
        PowerRequester.requestPower(context, BizPath.RIGHTS.getPath(), "10006", "", callback(q));
        JSONObject data = new JSONObject(await(q)).getJSONObject("data");
        assertEquals("0", data.getString("vipstatus"));
        // Only index 1 of numberdetail is asserted; index 0 is not checked.
        assertEquals("0", data.getJSONArray("numberdetail").getJSONObject(1).getString("remainingquantity"));
    }
}
