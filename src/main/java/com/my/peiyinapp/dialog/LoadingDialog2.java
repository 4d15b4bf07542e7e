package com.my.peiyinapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.my.peiyinapp.R;

/**
 * Loading dialog of the base activities: a spinner with an optional message; the back key goes to
 * the host's BackClickListener.
 */
public class LoadingDialog2 extends Dialog {

    /** Told when back is pressed while the dialog shows. */
    public interface BackClickListener {
        void onBackClick();
    }

    private final BackClickListener listener;
    private final TextView messageTv;

    public LoadingDialog2(Context context, BackClickListener listener) {
        this(context, null, listener);
    }

    public LoadingDialog2(Context context, String message, BackClickListener listener) {
        super(context, R.style.DialogStyle);
        this.listener = listener;
        setContentView(R.layout.dialog_loading);
        setCanceledOnTouchOutside(false);
        messageTv = findViewById(R.id.m_msg_tv);
        setMessage(message);
    }

    public void setMessage(String message) {
        messageTv.setText(message);
        messageTv.setVisibility(TextUtils.isEmpty(message) ? android.view.View.GONE : android.view.View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        if (listener != null) {
            listener.onBackClick();
        }
        super.onBackPressed();
    }
}
