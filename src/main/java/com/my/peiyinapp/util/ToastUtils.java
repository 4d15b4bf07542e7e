package com.my.peiyinapp.util;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.my.peiyinapp.MyApplication;

/**
 * Default body of {@link ClickHandler#showToast(CharSequence)}: shows the message as a short
 * toast in the host's context (an activity or fragment host), else in the application's.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void show(Object host, CharSequence message) {
        Context context = null;
        if (host instanceof Context) {
            context = (Context) host;
        } else if (host instanceof Fragment) {
            context = ((Fragment) host).getContext();
        }
        if (context == null) {
            context = MyApplication.getInstance();
        }
        ToastUtil.show(context, message);
    }
}
