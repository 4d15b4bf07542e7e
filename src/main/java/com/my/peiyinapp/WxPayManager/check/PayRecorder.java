package com.my.peiyinapp.WxPayManager.check;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

/**
 * Version guard run on every resume of the home screen: the app must run under its own package
 * name and must not be older than a version that already ran on this device.
 */
public class PayRecorder {

    private static final String PACKAGE = "com.my.peiyinapp";

    private final Activity activity;

    public PayRecorder(Activity activity) {
        this.activity = activity;
    }

    /** False for a renamed package or a downgrade below the newest version seen. */
    public boolean checkVersion() {
        if (!PACKAGE.equals(activity.getPackageName())) {
            return false;
        }
        return currentVersion() >= prefs().getLong("maxVersion", 0);
    }

    /** Notes the running version as seen (type 1), so later checks refuse older builds. */
    public void startCheck(int type) {
        long version = currentVersion();
        if (type == 1 && version > prefs().getLong("maxVersion", 0)) {
            prefs().edit().putLong("maxVersion", version).apply();
        }
    }

    private long currentVersion() {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    private SharedPreferences prefs() {
        return activity.getSharedPreferences("version_check", Context.MODE_PRIVATE);
    }
}
