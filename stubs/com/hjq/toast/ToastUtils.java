// Stand-in for Toast by getActivity (com.hjq.toast, not served on Maven Central): shows short
// toasts through the application context, from any thread.
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/** Toasts through the application given to {@link #init}. */
public final class ToastUtils {
    private static Application application;
    private static boolean debugMode;

    private ToastUtils() {
    }

    public static void init(Application app) {
        application = app;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /** Shows the text as a short toast on the main thread; nothing before init or for empty text. */
    public static void show(CharSequence text) {
        if (application == null) {
            if (debugMode) throw new IllegalStateException("ToastUtils has not been initialized");
            return;
        }
        if (text == null || text.length() == 0) return;
        Runnable toast = () -> Toast.makeText(application, text, Toast.LENGTH_SHORT).show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            toast.run();
        } else {
            new Handler(Looper.getMainLooper()).post(toast);
        }
    }
}
