// Stand-in for Umeng's MobclickAgent (not served on Maven Central): analytics, a plain no-op.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

/**
 * Page and event analytics; nothing is recorded or sent.
 */
public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
    }
}
