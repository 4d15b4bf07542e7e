// Stand-in for Aliyun one-click login's TokenResultListener (not served on Maven Central).
package com.mobile.auth.gatewayauth;

/**
 * Receives the JSON result of a token request.
 */
public interface TokenResultListener {

    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
