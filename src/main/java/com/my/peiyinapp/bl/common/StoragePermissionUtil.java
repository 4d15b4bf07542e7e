/*
 * Wraps XXPermissions for single-permission requests and checks. It also offers a dialog that
 * leads either to a MANAGE_EXTERNAL_STORAGE request or to the app's system settings page. Results
 * return through PermissionCallback: grants and denials pass through from XXPermissions, and
 * onStateChanged receives codes set here, 1 when the settings page opens and 2 when the dialog is
 * cancelled. The outcome of the storage request is also saved under the refuse_sdcard preference.
 */
package com.my.peiyinapp.bl.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.OnPermissionCallback;
import com.my.peiyinapp.R;

import java.util.List;

import com.my.peiyinapp.util.PrefUtil;

public class StoragePermissionUtil {
    public interface PermissionCallback {
        void onGranted(List<String> permissions, boolean all);
        void onDenied(List<String> permissions, boolean never);
        void onStateChanged(int code);
    }

    /**
     * Only grants and denials are forwarded, so this path never calls onStateChanged. The callback
     * must be non-null.
     */
    public static void requestPermission(Context context, String permission, PermissionCallback callback) {
        XXPermissions.with(context)
                .permission(permission)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        callback.onGranted(permissions, all);
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        callback.onDenied(permissions, never);
                    }
                });
    }

    public static boolean hasPermission(Context context, String permission) {
        return XXPermissions.isGranted(context, permission);
    }

    public static boolean hasAllPermissions(Context context, String[] permissions) {
        return XXPermissions.isGranted(context, permissions);
    }

    /**
     * Show dialog indicating user should go to settings
     */
    public static void showPermissionDialog(Context context, String message, PermissionCallback callback) {
        // The message fills the placeholder of a format string resource. The positive button
        // continues in requestWithSettingsFallback with the same message and callback.
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.需要权限))
                .setMessage(String.format(context.getString(R.string.需要开启相关权限), message))
                .setPositiveButton(context.getString(R.string.前往), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestWithSettingsFallback(context, message, callback);
                    }
                })
                .setNegativeButton(context.getString(R.string.取消), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onStateChanged(2);
                    }
                })
                .show();
    }

    /**
     * Handle settings navigation with state management
     */
    public static void requestWithSettingsFallback(Context context, String message, PermissionCallback callback) {
        // A plain substring test on the message text picks the branch, so the dialog wording
        // decides whether a storage permission request or the settings page follows.
        if (message.contains("存储")) {
            XXPermissions.with(context)
                    .permission("android.permission.MANAGE_EXTERNAL_STORAGE")
                    .request(new OnPermissionCallback() {

                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            // The preference is updated before initAppState runs and before the
                            // caller is notified, so the stored state already reflects the grant
                            // at both points.
                            PrefUtil.put(context, "refuse_sdcard", false);
                            CommonUtils2.initAppState(context);
                            callback.onGranted(permissions, all);
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            PrefUtil.put(context, "refuse_sdcard", true);
                            callback.onDenied(permissions, never);
                        }
                    });
        } else {
            // The caller receives code 1 before the settings page launches, because startActivity
            // returns no result from that page.
            callback.onStateChanged(1);
            Intent localIntent = new Intent();
            // NEW_TASK is needed because context may not be an Activity, and starting an activity
            // from a non-Activity context without this flag fails.
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= 9) {
                localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
            } else if (Build.VERSION.SDK_INT <= 8) {
                localIntent.setAction(Intent.ACTION_VIEW);
                localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                localIntent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
            }
            context.startActivity(localIntent);
        }
    }
}
