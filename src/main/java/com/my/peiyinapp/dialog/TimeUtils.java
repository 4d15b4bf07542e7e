package com.my.peiyinapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ActionListener;
import com.my.peiyinapp.R;

/**
 * Confirm before a recording is sent for voice-clone training (CloneVoiceFragment): ok goes to onAgree, cancel to onCancel; both close the dialog.
 */
public class TimeUtils extends Dialog {

    private ActionListener listener;

    public TimeUtils(Context context) {
        super(context, R.style.DialogStyle);
        setContentView(R.layout.dialog_confirm);
        ((TextView) findViewById(R.id.title_tv)).setText("温馨提示");
        ((TextView) findViewById(R.id.content_tv)).setText("确定使用这段录音训练克隆声音吗？");
        TextView okTv = findViewById(R.id.ok_tv);
        TextView cancelTv = findViewById(R.id.cancel_tv);
        okTv.setText("确定");
        cancelTv.setText("取消");
        okTv.setOnClickListener(v -> {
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

    public void setCallback(ActionListener listener) {
        this.listener = listener;
    }
}
