package com.my.peiyinapp.util;

import android.view.MotionEvent;
import android.view.View;

/**
 * A screen (or helper working for one) that can show a toast and hide the soft keyboard when a
 * touch lands outside the focused input.
 */
public interface ClickHandler {

    default void showToast(CharSequence message) {
        ToastUtils.show(this, message);
    }

    default boolean hideKeyboardOnTouch(View v, MotionEvent event) {
        return KeyboardUtil.hideKeyboardOnTouch(this, v, event);
    }
}
