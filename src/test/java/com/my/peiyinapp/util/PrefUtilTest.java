package com.my.peiyinapp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Counters, flags, tokens and expiry times survive in PrefUtil in the type they were put in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrefUtilTest {

    @Test
    public void typedValuesComeBackAndDefaultsFillGaps() {
        Context ctx = RuntimeEnvironment.getApplication();
        assertEquals(0, (int) PrefUtil.get(ctx, "ai_limit", 0));

        PrefUtil.putInt(ctx, "ai_limit", 3);
        PrefUtil.put(ctx, "refuse_record", true);
        PrefUtil.save(ctx, "access_token", "abc");
        PrefUtil.put(ctx, "token_expires_time", 1700000000L);

        assertEquals(3, PrefUtil.getInt(ctx, "ai_limit", 0));
        assertEquals(3, (int) PrefUtil.get(ctx, "ai_limit", 0));
        assertTrue((boolean) PrefUtil.get(ctx, "refuse_record", false));
        assertEquals("abc", PrefUtil.getString(ctx, "access_token", ""));
        assertEquals(1700000000L, (long) (Long) PrefUtil.get(ctx, "token_expires_time", 0L));

        PrefUtil.remove(ctx, "refuse_record");
        assertFalse(PrefUtil.getBoolean(ctx, "refuse_record", false));
    }
}
