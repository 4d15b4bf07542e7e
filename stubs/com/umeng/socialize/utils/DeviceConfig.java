// Stand-in for Umeng's DeviceConfig (not served on Maven Central): reads the Android id.
package com.umeng.socialize.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * Device identifiers.
 */
public class DeviceConfig {

    public static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
