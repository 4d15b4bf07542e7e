package com.my.peiyinapp.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time stamps the app names things with: a work's record time ("yyyy-MM-dd HH:mm:ss") and file
 * time ("yyyyMMddHHmmss", the prefix of its files), unique file names ("yyyyMMddHHmmssSSS"), and
 * the request stamp in seconds since the epoch.
 */
public class NameGenerator {

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    /** Record time of a work. */
    public static String getTime() {
        return now("yyyy-MM-dd HH:mm:ss");
    }

    /** File time of a work. */
    public static String getFileTime() {
        return now("yyyyMMddHHmmss");
    }

    public static String now() {
        return getTime();
    }

    public static String today() {
        return getFileTime();
    }

    public static String currentTime() {
        return getTime();
    }

    public static String currentFileTime() {
        return getFileTime();
    }

    /** A name for a new file or work, down to the millisecond. */
    public static String generateName() {
        return now("yyyyMMddHHmmssSSS");
    }

    public static String generate() {
        return generateName();
    }

    public static String currentTimestamp() {
        return generateName();
    }

    public static String getTimeTitle() {
        return generateName();
    }

    /** The "t" stamp of a request URL: seconds since the epoch. */
    public static String getTimestamp() {
        return String.valueOf(System.currentTimeMillis() / 1000L);
    }
}
