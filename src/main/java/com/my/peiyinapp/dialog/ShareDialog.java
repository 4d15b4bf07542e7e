/*
 * Confirmation dialog before sharing: each button closes the dialog first and then, if a listener
 * is set, calls onAgree for OK or onCancel for cancel. setActionListener is an alias of
 * setListener.
 */
package com.my.peiyinapp.dialog;

import android.app.Dialog;
import android.content.Context;

import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ActionListener;
import com.my.peiyinapp.R;

/**
 * Asks before sharing a work: confirming goes to the listener's onAgree, cancelling to onCancel.
 */
public class ShareDialog extends Dialog {

    private ActionListener listener;

    public ShareDialog(Context context) {
        super(context, R.style.DialogStyle);
        setContentView(R.layout.dialog_share);
        findViewById(R.id.ok_tv).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onAgree();
            }
        });
        findViewById(R.id.cancel_tv).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        });
    }

    /**
     * A later call replaces the earlier listener; null makes both buttons only close the dialog.
     */
    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    public void setActionListener(ActionListener listener) {
        setListener(listener);
    }
}
