/*
 * Builds a confirm dialog from the given title, message and button labels and routes each button
 * click, after closing the dialog, to the listener set by setListener. The title row is hidden
 * when the title is null or empty. Without a listener a click only closes the dialog. The nested
 * interfaces only rename the callback of ConfirmDialogListener.ShareDialogListener, so an
 * implementation of either nested interface can be passed in.
 */
package com.my.peiyinapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.my.peiyinapp.R;

/**
 * Title, message and two buttons; a click closes the dialog and goes to the listener (ok to
 * onConfirm, cancel to onCancel).
 */
public class ConfirmDialog extends Dialog {

    /** Button clicks; the same callback as ConfirmDialogListener.ShareDialogListener. */
    public interface ConfirmDialogListener extends com.my.peiyinapp.dialog.ConfirmDialogListener.ShareDialogListener {
    }

    /** Second name of ConfirmDialogListener. */
    public interface ConfirmListener extends ConfirmDialogListener {
    }

    private ConfirmDialogListener listener;

    public ConfirmDialog(Context context, String title, String message, String ok, String cancel) {
        super(context, R.style.DialogStyle);
        setContentView(R.layout.dialog_confirm);
        TextView titleTv = findViewById(R.id.title_tv);
        titleTv.setText(title);
        titleTv.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.content_tv)).setText(message);
        TextView okTv = findViewById(R.id.ok_tv);
        TextView cancelTv = findViewById(R.id.cancel_tv);
        okTv.setText(ok);
        cancelTv.setText(cancel);
        okTv.setOnClickListener(v -> {
            // The dialog is closed before the listener runs, so the listener finds it already
            // dismissed.
            dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
        });
        cancelTv.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        });
    }

    /**
     * Null is allowed; then both buttons only close the dialog.
     */
    public void setListener(ConfirmDialogListener listener) {
        this.listener = listener;
    }
}
