/*
 * Reads RemoteConfig's defaults, passes update a map of string values and checks that each getter
 * converts to its own type. The cases are switches from "0" and "true", integer and long sizes,
 * and a comma-separated list.
 */
package com.my.peiyinapp.payment.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

/** Server settings override the defaults in their own type; switches read "1"/"true" as on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RemoteConfigTest {

    @Test
    public void serverValuesReplaceDefaults() {
        RemoteConfig config = RemoteConfig.getInstance();
        // Defaults before any update: the pay switch is on and the daily limit is 20.
        assertTrue(config.isShowWechatPay());
        assertEquals(20, config.getDailyToolLimit());

        Map<String, String> map = new HashMap<>();
        map.put("showWechatPay", "0");
        // The text "true" switches on, while "0" above switches off.
        map.put("showPayCash", "true");
        map.put("dailyToolLimit", "5");
        map.put("extractCopyFileSize", "1048576");
        // Two comma-separated names give a two-element list.
        map.put("contactChannels", "huawei,xiaomi");
        config.update(map);

        assertFalse(config.isShowWechatPay());
        assertTrue(config.isShowPayCash());
        assertEquals(5, config.getDailyToolLimit());
        assertEquals(1048576L, config.getExtractCopyFileSize());
        assertEquals(2, config.getContactChannels().size());
        assertTrue(config.getContactChannels().contains("xiaomi"));
    }
}
