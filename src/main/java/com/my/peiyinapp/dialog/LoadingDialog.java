/*
 * Spinner dialog whose message row hides itself when the text is null or empty, so the
 * one-argument constructor shows the spinner alone. showLoading and startLoading both just show
 * it, and finishLoading dismisses it.
 */
package com.my.peiyinapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.my.peiyinapp.R;

/**
 * Spinner dialog with an optional message, used while logging in, synthesizing and downloading.
 */
public class LoadingDialog extends Dialog {

    private final TextView messageTv;

    public LoadingDialog(Context context) {
        this(context, null);
    }

    public LoadingDialog(Context context, String message) {
        super(context, R.style.DialogStyle);
        setContentView(R.layout.dialog_loading);
        messageTv = findViewById(R.id.m_msg_tv);
        // Called here so the hide-when-empty rule also holds for the message given at
        // construction.
        setMessage(message);
    }

    public void setMessage(String message) {
        messageTv.setText(message);
        messageTv.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    public void showLoading() {
        show();
    }

    public void startLoading() {
        show();
    }

    public void finishLoading() {
        dismiss();
    }
}
