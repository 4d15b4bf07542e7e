/*
 * Thin wrappers over android.util.Log with no filtering of their own: each method writes one line
 * at once, at the debug, info, warn or error level its body shows. Messages pass through
 * String.valueOf or concatenation, so a null message is logged as the text "null" instead of
 * reaching Log.
 */
package com.my.peiyinapp.util;

import android.util.Log;

/**
 * The app's logger, writing to logcat. One-argument calls use the tag {@link #TAG}; the
 * several method names callers use map onto the log levels.
 */
public class LogUtil {
    public static final String TAG = "peiyinapp";

    public static void log(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logDebug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void logTagged(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void post(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    /**
     * The "request: " and "result: " prefixes let request lines and result lines be told apart
     * under the default tag.
     */
    public static void logRequest(String msg) {
        Log.d(TAG, "request: " + msg);
    }

    public static void logResult(String msg) {
        Log.d(TAG, "result: " + msg);
    }

    /**
     * Events go out at info level, so they still show when debug lines are filtered out.
     */
    public static void logEvent(String event) {
        Log.i(TAG, "event: " + event);
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(Object msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void logError(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    /**
     * Passing the throwable as the third argument makes Log append its stack trace; the message is
     * the throwable's toString.
     */
    public static void logError(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void logException(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * An error-level line under the default tag, the same as logError(String).
     */
    public static void report(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
