/*
 * Keeps one app-wide holder of the current Activity, held weakly so the holder never keeps a
 * finished Activity alive.
 */
package com.my.peiyinapp;

import android.app.Activity;

import java.lang.ref.WeakReference;

// Activity 容器，以弱引用保存当前 Activity。
public class ActivityHolder {
    private WeakReference<Activity> activityRef;
    private static ActivityHolder instance = new ActivityHolder();

    private ActivityHolder() {
    }

    public static ActivityHolder getInstance() {
        return instance;
    }

    public void setActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public Activity getActivity() {
        // Returns null before any setActivity call or once the Activity has been
        // garbage-collected.
        return activityRef != null ? activityRef.get() : null;
    }
}
