// Stand-in for the maker's common SDK ApiRequestBuilder (com.mingyang.common, not served on Maven
// Central): the user ids shared by requests.
package com.mingyang.common;

/**
 * Request settings.
 */
public class ApiRequestBuilder {

    /** The signed-in user's ids, shared by all requests (serialised as JSON by the app). */
    public static class Request {
        private String userId;
        private String token;
        private String sessionId;

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setToken(String token) {
            this.token = token;
        }

        /** Takes the user id of a newly signed-in user. */
        public void validatePhone(String userId) {
            this.userId = userId;
        }

        /** Takes the session id of a newly signed-in user. */
        public void validateSession(String sessionId) {
            this.sessionId = sessionId;
        }
    }
}
