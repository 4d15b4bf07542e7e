package com.my.peiyinapp.bl.common;

/**
 * Facts about this install.
 */
public class AppInfo {

    /** The install channel (manifest meta-data UMENG_CHANNEL). */
    public static String channel = CommonUtils2.getUmengChannel();
}
