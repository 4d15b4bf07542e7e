package com.my.peiyinapp.bl.common;

/**
 * Default body of {@link StoragePermissionUtil.PermissionCallback#onStateChanged}: a callback that
 * does not wait for the settings page ignores the state change.
 */
public class AppPermissionUtil {

    public static void notifyStateChanged(StoragePermissionUtil.PermissionCallback callback, int state) {
    }
}
