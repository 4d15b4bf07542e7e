// Stand-in for Umeng's UMConfigure (not served on Maven Central): a plain stand-in that records the
// init and sends nothing.
package com.umeng.commonsdk;

import android.content.Context;

import com.umeng.commonsdk.stateless.UMSLEnvelopeBuild;

/**
 * Umeng start-up settings; nothing is collected or sent.
 */
public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    private static boolean initialized;

    public static void preInit(Context context, String appKey, String channel) {
        UMSLEnvelopeBuild.mContext = context.getApplicationContext();
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        UMSLEnvelopeBuild.mContext = context.getApplicationContext();
        initialized = true;
    }

    public static boolean getInitStatus() {
        return initialized;
    }

    public static void submitPolicyGrantResult(Context context, boolean granted) {
    }

    public static void enableImsiCollection(boolean enabled) {
    }

    public static void enableImeiCollection(boolean enabled) {
    }

    public static void enableIccidCollection(boolean enabled) {
    }
}
