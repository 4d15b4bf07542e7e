// Stand-in for the maker's common SDK API client (com.mingyang.common, not served on Maven
// Central): holds the session, tracker and device ids.
package com.mingyang.common;

import com.mingyang.common.utils.SpUtils;

import java.util.UUID;

/**
 * Session and ids of this install. The session id is made once and kept in SpUtils.
 */
public class ApiClient {

    private String trackerId;
    private String deviceId;

    public String getSessionId() {
        String id = (String) SpUtils.get("mingyang_session_id", "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            SpUtils.put("mingyang_session_id", id);
        }
        return id;
    }

    public void setTrackerId(String trackerId) {
        this.trackerId = trackerId;
    }

    public String getTrackerId() {
        return trackerId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
