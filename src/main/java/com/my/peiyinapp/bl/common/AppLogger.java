/*
 * Debug logging that does nothing unless debugEnabled is true. log and logToFile put the current
 * time (whole seconds, as yyyy-MM-dd HH:mm:ss) before the message; logToFile also writes that line
 * plus a newline to logFilePath. logDebug logs the bare message.
 */
package com.my.peiyinapp.bl.common;

import com.my.peiyinapp.util.LogUtil;

public class AppLogger {

    public static String logFilePath = StoragePaths.getLogDir() + "log.txt";
    public static String debugLogPath = StoragePaths.getLogDir() + "al_log/debug.log";

    /**
     * Starts false, so all three methods stay silent until a caller sets it to true.
     */
    public static boolean debugEnabled = false;

    public static void log(String msg) {
        if (debugEnabled) {
            LogUtil.logTagged("#############", CommonUtils2.formatDateTime(System.currentTimeMillis() / 1000L + "", "yyyy-MM-dd HH:mm:ss") + ":   " + msg);
        }
    }

    public static void logToFile(String msg) {
        if (debugEnabled) {
            LogUtil.logTagged("#############", CommonUtils2.formatDateTime(System.currentTimeMillis() / 1000L + "", "yyyy-MM-dd HH:mm:ss") + ":   " + msg);
            FileUtils.appendToFile(logFilePath, CommonUtils2.formatDateTime(System.currentTimeMillis() / 1000L + "", "yyyy-MM-dd HH:mm:ss") + ":   " + msg + "\n", true);
        }
    }

    public static void logDebug(String msg) {
        if (debugEnabled) {
            LogUtil.logTagged("#############", msg);
        }
    }

}
