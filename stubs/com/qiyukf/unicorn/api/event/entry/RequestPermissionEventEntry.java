// Stand-in for NetEase Qiyu's RequestPermissionEventEntry (not served on Maven Central).
package com.qiyukf.unicorn.api.event.entry;

/**
 * A permission request of the SDK, by scene.
 */
public class RequestPermissionEventEntry {

    private int scenesType;

    public int getScenesType() {
        return scenesType;
    }
}
