/*
 * Builds a confirm dialog from the dialog_confirm layout, with a fixed title, button labels and
 * question. Each button first closes the dialog, then calls the listener if one is set.
 */
package com.my.peiyinapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ActionListener;
import com.my.peiyinapp.R;

/**
 * Confirm before an uploaded audio file is sent for voice-clone training (CloneAudioFragment): ok goes to onAgree, cancel to onCancel; both close the dialog.
 */
public class CloneDialog extends Dialog {

    private ActionListener listener;

    public CloneDialog(Context context) {
        this(context, "确定使用所选音频训练克隆声音吗？");
    }

    /**
     * Package-private, so other classes in this package can ask a different question; the public
     * constructor passes the clone question.
     */
    CloneDialog(Context context, String question) {
        super(context, R.style.DialogStyle);
        setContentView(R.layout.dialog_confirm);
        ((TextView) findViewById(R.id.title_tv)).setText("温馨提示");
        ((TextView) findViewById(R.id.content_tv)).setText(question);
        TextView okTv = findViewById(R.id.ok_tv);
        TextView cancelTv = findViewById(R.id.cancel_tv);
        okTv.setText("确定");
        cancelTv.setText("取消");
        okTv.setOnClickListener(v -> {
            // The dialog is closed before the callback, so it closes even when no listener is set.
            dismiss();
            if (listener != null) {
                listener.onAgree();
            }
        });
        cancelTv.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        });
    }

    public void setActionListener(ActionListener listener) {
        // Read at click time, so the listener can be set after construction; with null, the
        // buttons only close the dialog.
        this.listener = listener;
    }
}
