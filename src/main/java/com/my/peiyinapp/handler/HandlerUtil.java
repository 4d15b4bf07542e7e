package com.my.peiyinapp.handler;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.my.peiyinapp.util.StatusBarHost;

/**
 * Default bodies of {@link HandlerHost} and {@link StatusBarHost}. Work is posted to the main
 * looper with the host as its token, so removeAllCallbacks drops only that host's work.
 */
public final class HandlerUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private HandlerUtil() {
    }

    public static boolean post(HandlerHost host, Runnable runnable) {
        return MAIN.postAtTime(runnable, host, SystemClock.uptimeMillis());
    }

    public static boolean postDelayed(HandlerHost host, Runnable runnable, long delayMillis) {
        return MAIN.postAtTime(runnable, host, SystemClock.uptimeMillis() + Math.max(0, delayMillis));
    }

    public static boolean postDelayedOnMain(HandlerHost host, Runnable runnable, long delayMillis) {
        return postDelayed(host, runnable, delayMillis);
    }

    public static void removeAllCallbacks(HandlerHost host) {
        MAIN.removeCallbacksAndMessages(host);
    }

    /**
     * Lays an activity host out under a transparent status bar.
     */
    public static void setStatusBar(StatusBarHost host) {
        if (!(host instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) host;
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
    }
}
