package com.my.utils.strings;

import android.app.Activity;

import com.my.peiyinapp.ActivityHolder;
import com.my.peiyinapp.R;

import java.util.Locale;

/**
 * String checks and small clean-ups used across the app.
 */
public class StringUtil {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    /** Null, empty or whitespace only. */
    public static boolean isBlank(CharSequence s) {
        return s == null || s.toString().trim().isEmpty();
    }

    public static boolean isNotNull(Object o) {
        return o != null;
    }

    /** A device id worth using: not blank and not "null". */
    public static boolean isValid(String s) {
        return !isBlank(s) && !"null".equalsIgnoreCase(s.trim());
    }

    /** Only the digits 0-9, at least one. */
    public static boolean isNumeric(String s) {
        return s != null && s.matches("[0-9]+");
    }

    /** Removes emoji: characters outside the basic plane and the symbol/dingbat ranges. */
    public static String filterEmoji(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); ) {
            int cp = s.codePointAt(i);
            i += Character.charCount(cp);
            boolean emoji = cp > 0xFFFF || (cp >= 0x2600 && cp <= 0x27BF)
                    || (cp >= 0xFE00 && cp <= 0xFE0F) || cp == 0x200D || cp == 0x20E3;
            if (!emoji) {
                sb.appendCodePoint(cp);
            }
        }
        return sb.toString();
    }

    /** The ending added to shared titles: "-" and the app name ("" with no activity open). */
    public static String getSuffix() {
        Activity activity = ActivityHolder.getInstance().getActivity();
        return activity == null ? "" : "-" + activity.getString(R.string.app_name);
    }

    /** A byte count as text: "512B", "1.5K", "2.25M", "1.1G". */
    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        String[] units = {"K", "M", "G"};
        double v = bytes;
        int u = -1;
        while (v >= 1024 && u < units.length - 1) {
            v /= 1024;
            u++;
        }
        String n = String.format(Locale.US, "%.2f", v).replaceAll("\\.?0+$", "");
        return n + units[u];
    }

    /** A record time "yyyy-MM-dd HH:mm:ss" as a title usable in file names: its digits. */
    public static String formatTime(String time) {
        return time == null ? "" : time.replaceAll("[^0-9]", "");
    }

    /** Removes line breaks and spaces. */
    public static String sanitize(String s) {
        return s == null ? null : s.replaceAll("[\\r\\n ]", "");
    }

    /** Removes line breaks and the whitespace at both ends. */
    public static String trim(String s) {
        return s == null ? null : s.replaceAll("[\\r\\n]", "").trim();
    }

    public static String trimText(String s) {
        return trim(s);
    }

    public static String truncate(String s) {
        return trim(s);
    }
}
