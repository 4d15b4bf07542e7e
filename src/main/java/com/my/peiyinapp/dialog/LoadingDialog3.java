package com.my.peiyinapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.my.peiyinapp.R;

/**
 * Spinner dialog of the AI writing screens. The mode chosen before showing is kept; mode 0 shows
 * the spinner alone.
 */
public class LoadingDialog3 extends Dialog {

    private int mode;

    public LoadingDialog3(Context context) {
        super(context, R.style.DialogStyle);
        setContentView(R.layout.dialog_loading);
        findViewById(R.id.m_msg_tv).setVisibility(View.GONE);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /** Same as setMode: picks the mode for the next showDialog(). */
    public void show(int mode) {
        setMode(mode);
    }

    public void showDialog() {
        if (!isShowing()) {
            show();
        }
    }

    public void dismissDialog() {
        if (isShowing()) {
            dismiss();
        }
    }

    public void hideDialog() {
        dismissDialog();
    }
}
