/*
 * Holds process-wide static device and app values. The Android ID is fetched from Umeng's
 * DeviceConfig on first use and cached for later calls.
 */
package com.my.peiyinapp.bl.common;

import android.text.TextUtils;

import com.my.peiyinapp.MyApplication;
import com.umeng.socialize.utils.DeviceConfig;

public class DeviceInfoCache {

    public static String androidId;
    public static boolean isEnabled;
    public static boolean isReady;
    public static String appVersion;
    public static boolean isDebugMode;
    public static int sampleCount;
    public static long lastUpdateTime;
    public static String deviceName;
    public static String sessionToken;

    public static String getAndroidId() {
        // Null or empty both count as not cached, so an empty result is looked up again on the
        // next call.
        if (TextUtils.isEmpty(androidId)) {
            androidId = DeviceConfig.getAndroidID(MyApplication.getInstance());
        }
        return androidId;
    }
}
