// Stand-in for Aliyun one-click login's reporter (not served on Maven Central): a plain no-op.
package com.mobile.auth.gatewayauth;

/**
 * SDK logging switch.
 */
public class PnsReporter {

    public void setLoggerEnable(boolean enable) {
    }
}
