// Stand-in for NetEase Qiyu's Unicorn (not served on Maven Central): customer service is a plain
// stand-in that keeps its configuration and connects nowhere.
package com.qiyukf.unicorn.api;

import android.content.Context;

/**
 * Customer-service SDK entry.
 */
public class Unicorn {

    private static YSFOptions options;

    public static boolean config(Context context, String appKey, YSFOptions ysfOptions, UnicornImageLoader imageLoader) {
        options = ysfOptions;
        return true;
    }

    public static void initSdk() {
    }
}
