// Stand-in for Snowplow's TrackerController (not served on Maven Central): a plain no-op tracker
// that keeps its ids.
package com.snowplowanalytics.snowplow.controller;

/**
 * A tracker; sends nothing.
 */
public class TrackerController {

    private String appId;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
