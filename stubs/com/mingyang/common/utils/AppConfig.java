// Stand-in for the maker's common SDK AppConfig (com.mingyang.common, not served on Maven Central):
// the input-text check.
package com.mingyang.common.utils;

/**
 * Input checks.
 */
public class AppConfig {

    /** True when the text contains at least one letter or digit (any script). */
    public static boolean isValid(String text) {
        return text != null && text.codePoints().anyMatch(Character::isLetterOrDigit);
    }
}
