// Stand-in for XXPermissions (com.hjq.permissions, not served on Maven Central): the request
// result callback.
package com.hjq.permissions;

import java.util.List;

/** Told which of the requested permissions were granted and which were denied. */
public interface OnPermissionCallback {
    /** Some or all granted; allGranted when none was denied. */
    void onGranted(List<String> permissions, boolean allGranted);

    /** Some denied; doNotAskAgain when the system will no longer ask for them. */
    default void onDenied(List<String> permissions, boolean doNotAskAgain) {
    }
}
