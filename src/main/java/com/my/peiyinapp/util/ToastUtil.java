/*
 * Shows short messages to the user. show puts up a short toast from any thread by re-posting it to
 * the main thread, and tipDialog opens an alert whose only button is OK.
 */
package com.my.peiyinapp.util;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short messages to the user: a toast from any thread, or a small dialog with one OK button.
 */
public class ToastUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void show(final Context context, final CharSequence msg) {
        if (context == null || msg == null) {
            return;
        }
        // On the main thread the toast is made right away. A call from any other thread posts the
        // same work through MAIN, so it runs later on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void showToast(Context context, CharSequence msg) {
        show(context, msg);
    }

    /**
     * Here there is no null check and no thread hop, so the caller must pass a context that can
     * host a dialog and must call from the main thread.
     */
    public static void tipDialog(Context context, CharSequence msg) {
        new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
