// Stand-in for a renamed logging library (not served on Maven Central), under its callers' name:
// init(show, tag) switches logging on or off; messages go to android.util.Log under the tag.
package u8034u9c55.u68fau5bebu5ac8u94b9u931bu8f6cu8428u96fdu5285u8d41u6258.u9f3eu89dbu9879u5858u7045u8369u94adu8638u70deu612fu5823;

import android.util.Log;

/**
 * A switchable logger; off until init(true, tag).
 */
public class u9f3eu89dbu9879u5858u7045u8369u94adu8638u70deu612fu5823 {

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
