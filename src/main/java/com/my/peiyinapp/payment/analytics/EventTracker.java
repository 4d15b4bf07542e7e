/*
 * Thin static wrappers that forward analytics events to MobclickAgent.onEvent, either bare, with a
 * key-value map, or with one label string.
 */
package com.my.peiyinapp.payment.analytics;

import android.content.Context;

import com.my.peiyinapp.MyApplication;
import com.umeng.analytics.MobclickAgent;

public class EventTracker {

    public static void trackEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    public static void trackEventWithParams(android.content.Context context, String eventId, java.util.HashMap<String, String> params2) {
        MobclickAgent.onEvent(context, eventId, params2);
    }

    public static void trackEventWithLabel(Context context, String eventId, String label) {
        MobclickAgent.onEvent(context, eventId, label);
    }

    /**
     * Sends an "anchor_err" event labelled with the given name, using the application as context.
     * Any exception is caught and only its message is logged, so callers never see a failure.
     */
    public static void reportAnchorError(String anchorname) {
        try {
            EventTracker.trackEventWithLabel(MyApplication.getInstance(), "anchor_err", "错误主播名:" + anchorname);
        } catch (Exception e) {
            com.my.peiyinapp.util.LogUtil.logError(e.getMessage());
        }
    }
}
