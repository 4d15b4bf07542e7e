// Stand-in for the logging library KLog (not served on Maven Central): init(show, tag) switches
// logging on or off; messages go to android.util.Log under the tag.
package com.socks.library;

import android.util.Log;

/**
 * A switchable logger; off until init(true, tag).
 */
public class KLog {

    private static boolean showLog;
    private static String tag = "KLog";

    public static void init(boolean show, String logTag) {
        showLog = show;
        tag = logTag;
    }

    public static void d(String msg) {
        if (showLog) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        if (showLog) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
