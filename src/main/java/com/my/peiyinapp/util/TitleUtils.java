package com.my.peiyinapp.util;

/**
 * Cleans a work title before it becomes part of a file name: removes line breaks, tabs and the
 * characters file systems reject (\ / : * ? " < > |) and trims the ends.
 */
public class TitleUtils {

    public static String normalizeTitle(String title) {
        if (title == null) {
            return "";
        }
        return title.replaceAll("[\\\\/:*?\"<>|\\r\\n\\t]", "").trim();
    }

    public static String truncate(String title) {
        return normalizeTitle(title);
    }

    public static String removeSpecialChars(String title) {
        return normalizeTitle(title);
    }
}
