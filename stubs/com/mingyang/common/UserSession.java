// Stand-in for the maker's common SDK UserSession (com.mingyang.common, not served on Maven
// Central): the session of this process, set when the app configures RequestFactory.
package com.mingyang.common;

import com.mingyang.common.config.ConfigBuilder;

/**
 * The process's session: null until RequestFactory.setAppName ran in this process.
 */
public class UserSession {

    private static final UserSession instance = new UserSession();
    ConfigBuilder user;

    public static UserSession getInstance() {
        return instance;
    }

    public ConfigBuilder getUser() {
        return user;
    }
}
