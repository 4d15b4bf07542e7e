package com.my.peiyinapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.my.peiyinapp.R;

/**
 * Message dialog with one or two buttons whose clicks go to a ShareDialogListener: the confirm
 * button to onConfirm, the cancel button to onCancel. setMessage puts a heading over the text.
 */
public class ConfirmDialogListener extends Dialog {

    /** Button clicks of the dialog. */
    public interface ShareDialogListener {
        void onConfirm();

        void onCancel();
    }

    private final ShareDialogListener listener;
    private final TextView titleTv;
    private final TextView contentTv;
    private final TextView cancelTv;
    private final TextView okTv;

    public ConfirmDialogListener(Context context, ShareDialogListener listener) {
        super(context, R.style.DialogStyle);
        this.listener = listener;
        setContentView(R.layout.dialog_confirm);
        titleTv = findViewById(R.id.title_tv);
        contentTv = findViewById(R.id.content_tv);
        cancelTv = findViewById(R.id.cancel_tv);
        okTv = findViewById(R.id.ok_tv);
        titleTv.setVisibility(View.GONE);
        cancelTv.setOnClickListener(v -> {
            dismiss();
            if (this.listener != null) {
                this.listener.onCancel();
            }
        });
        okTv.setOnClickListener(v -> {
            dismiss();
            if (this.listener != null) {
                this.listener.onConfirm();
            }
        });
    }

    /** Heading shown above the text. */
    public void setMessage(String message) {
        titleTv.setText(message);
        titleTv.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    public void show(String message, String cancel, String ok) {
        showWithButtons(message, ok, cancel);
    }

    public void showWithButtons(String message, String confirm, String cancel) {
        contentTv.setText(message);
        okTv.setText(confirm);
        cancelTv.setText(cancel);
        cancelTv.setVisibility(View.VISIBLE);
        show();
    }

    /** Only the confirm button, labelled button. */
    public void showWithButton(String message, String button) {
        contentTv.setText(message);
        okTv.setText(button);
        cancelTv.setVisibility(View.GONE);
        show();
    }
}
