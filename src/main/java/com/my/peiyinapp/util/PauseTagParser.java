package com.my.peiyinapp.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the pause tags users put into dubbing text, "[N秒]" with N a whole or decimal number of
 * seconds such as "[1秒]" or "[0.5秒]". Group 1 of each match is the number.
 */
public class PauseTagParser {
    public static final Pattern PAUSE_TAG = Pattern.compile("\\[(\\d+(?:\\.\\d+)?)秒\\]");

    public static Matcher findPauseTags(String text) {
        return PAUSE_TAG.matcher(text);
    }

    public static Matcher matcher(String text) {
        return findPauseTags(text);
    }
}
