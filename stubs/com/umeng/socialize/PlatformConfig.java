// Stand-in for Umeng share's PlatformConfig (not served on Maven Central): keeps nothing, as no
// platform is available.
package com.umeng.socialize;

/**
 * App ids of the share platforms.
 */
public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setWXFileProvider(String authority) {
    }

    public static void setQQZone(String appId, String appKey) {
    }

    public static void setQQFileProvider(String authority) {
    }
}
