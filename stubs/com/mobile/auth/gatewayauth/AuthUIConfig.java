// Stand-in for Aliyun one-click login's AuthUIConfig (not served on Maven Central): the login
// page look, unused because the page never opens.
package com.mobile.auth.gatewayauth;

/**
 * Look of the one-click login page.
 */
public class AuthUIConfig {

    /** Builds a config; the values are not used. */
    public static class Builder {

        public Builder setLogBtnText(String text) {
            return this;
        }

        public Builder setLogBtnTextColor(int color) {
            return this;
        }

        public Builder setLogoHidden(boolean hidden) {
            return this;
        }

        public Builder setNavColor(int color) {
            return this;
        }

        public Builder setNavText(String text) {
            return this;
        }

        public Builder setNavTextColor(int color) {
            return this;
        }

        public Builder setNumberColor(int color) {
            return this;
        }

        public Builder setNumberSize(int size) {
            return this;
        }

        public AuthUIConfig create() {
            return new AuthUIConfig();
        }
    }
}
