// Stand-in for the maker's common SDK StringUtil (com.mingyang.common, not served on Maven
// Central).
package com.mingyang.common.utils;

/**
 * String checks.
 */
public class StringUtil {

    /** True for null or "". */
    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** True when s has visible text and is not the text "null". */
    public static boolean isValid(String s) {
        return s != null && !s.trim().isEmpty() && !"null".equalsIgnoreCase(s.trim());
    }
}
