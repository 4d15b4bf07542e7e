package com.my.peiyinapp.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Encodes free text (a work's title and text) for a request field as UTF-8 URL encoding;
 * null becomes "".
 */
public class StringEncoder {

    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
