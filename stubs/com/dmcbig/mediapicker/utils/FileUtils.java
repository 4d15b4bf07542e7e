// Stand-in for MediaPicker's FileUtils (com.dmcbig.mediapicker, not served on Maven Central): file
// sizes as text.
package com.dmcbig.mediapicker.utils;

import java.util.Locale;

/**
 * File size formatting.
 */
public class FileUtils {

    /** A byte count in the largest fitting unit, e.g. 104857600 gives "100.0MB". */
    public static String getSizeByUnit(double size) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return unit == 0 ? (long) size + units[0] : String.format(Locale.ROOT, "%.1f%s", size, units[unit]);
    }
}
