// Stand-in for Aliyun one-click login's PhoneNumberAuthHelper (not served on Maven Central):
// one-click login is unavailable, so every token request fails.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * One-click login: the environment is never available and getLoginToken answers onTokenFailed
 * (on the main looper) with code {@link #CODE_UNAVAILABLE}.
 */
public class PhoneNumberAuthHelper {

    private static final String CODE_UNAVAILABLE = "-1";

    private static PhoneNumberAuthHelper instance;
    private TokenResultListener listener;
    private final PnsReporter reporter = new PnsReporter();

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.listener = listener;
        return instance;
    }

    public PnsReporter getReporter() {
        return reporter;
    }

    public void setAuthSDKInfo(String secret) {
    }

    public void setAuthUIConfig(AuthUIConfig config) {
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    /** Whether one-click login can be used here: never. */
    public boolean checkEnvAvailable() {
        return false;
    }

    public void keepAuthPageLandscapeFullSreen(boolean keep) {
    }

    public void getLoginToken(Context context, int timeout) {
        TokenResultListener l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(() ->
                    l.onTokenFailed("{\"code\":\"" + CODE_UNAVAILABLE + "\",\"msg\":\"one-click login unavailable\"}"));
        }
    }

    public void hideLoginLoading() {
    }

    public void quitLoginPage() {
    }
}
