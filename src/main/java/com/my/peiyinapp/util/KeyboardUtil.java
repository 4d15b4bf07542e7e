/*
 * Wraps the input method service so callers can pass either an activity or a fragment, plus an
 * optional view. Every public method finds its view by the same rule: the explicit view first,
 * else the host's focused view, else its window's root view. When none is found the method does
 * nothing. The named variants are aliases of hide, show and toggle, and hideKeyboardOnTouch
 * decides from a touch event whether to hide.
 */
package com.my.peiyinapp.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

/**
 * Shows, hides and toggles the soft keyboard for a host (an activity or fragment) and one of its
 * views; with no view the host's focused view or window is used.
 */
public final class KeyboardUtil {

    private KeyboardUtil() {
    }

    private static Activity activityOf(Object host) {
        if (host instanceof Activity) {
            return (Activity) host;
        }
        // A fragment not attached to an activity yields null here, so the calls that rely on it do
        // nothing.
        if (host instanceof Fragment) {
            return ((Fragment) host).getActivity();
        }
        return null;
    }

    private static View viewOf(Object host, View view) {
        if (view != null) {
            return view;
        }
        Activity activity = activityOf(host);
        if (activity == null) {
            return null;
        }
        View focus = activity.getCurrentFocus();
        return focus != null ? focus : activity.getWindow().getDecorView();
    }

    private static InputMethodManager imm(View view) {
        return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void hide(Object host, View view) {
        View v = viewOf(host, view);
        if (v != null) {
            imm(v).hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(Object host, View view) {
        hide(host, view);
    }

    public static void hideSoftInput(Object host, View view) {
        hide(host, view);
    }

    public static void show(Object host, View view) {
        View v = viewOf(host, view);
        if (v != null) {
            // Focus comes first because the input method shows the keyboard for the focused view.
            v.requestFocus();
            imm(v).showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void showKeyboard(Object host, View view) {
        show(host, view);
    }

    public static void showSoftInput(Object host, View view) {
        show(host, view);
    }

    @SuppressWarnings("deprecation")
    public static void toggle(Object host, View view) {
        View v = viewOf(host, view);
        if (v != null) {
            imm(v).toggleSoftInput(0, 0);
        }
    }

    public static void toggleSoftInput(Object host, View view) {
        toggle(host, view);
    }

    /**
     * On a touch down outside the focused input field, hides the keyboard. Returns whether it
     * was hidden.
     */
    public static boolean hideKeyboardOnTouch(Object host, View focused, MotionEvent event) {
        // Only the first touch of a gesture counts, and only while an EditText holds focus.
        if (!(focused instanceof EditText) || event == null
                || event.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        Rect bounds = new Rect();
        focused.getGlobalVisibleRect(bounds);
        // Example: with the field drawn at (0,100)-(1080,220), a tap at raw (500,150) keeps the
        // keyboard open, while a tap at (500,600) hides it and returns true.
        if (bounds.contains((int) event.getRawX(), (int) event.getRawY())) {
            return false;
        }
        hide(host, focused);
        return true;
    }
}
