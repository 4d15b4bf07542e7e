package com.my.peiyinapp.util;

import java.util.Locale;

/**
 * Shows a duration in milliseconds as "mm:ss" (minutes are not wrapped at an hour:
 * 65000 gives "01:05", 3725000 gives "62:05"). Negative values show as "00:00".
 */
public class DurationFormatter {

    public static String format(long millis) {
        long totalSeconds = Math.max(0L, millis) / 1000L;
        return String.format(Locale.US, "%02d:%02d", totalSeconds / 60L, totalSeconds % 60L);
    }

    public static String formatDuration(long millis) {
        return format(millis);
    }

    public static String formatMillis(long millis) {
        return format(millis);
    }

    public static String formatTime(long millis) {
        return format(millis);
    }
}
