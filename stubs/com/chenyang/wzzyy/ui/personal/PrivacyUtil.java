// Stand-in for the maker's shared PrivacyUtil (not served on Maven Central): whether the user has
// agreed to the privacy policy.
package com.chenyang.wzzyy.ui.personal;

/**
 * Privacy consent flag.
 */
public class PrivacyUtil {

    public static boolean isAgreePrivacy;
}
