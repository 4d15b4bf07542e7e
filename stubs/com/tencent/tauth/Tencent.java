// Stand-in for Tencent's QQ SDK class Tencent (not served on Maven Central): a plain stand-in.
package com.tencent.tauth;

/**
 * QQ SDK settings.
 */
public class Tencent {

    public static void setIsPermissionGranted(boolean granted) {
    }
}
