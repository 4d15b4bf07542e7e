package com.my.peiyinapp.dialog;

import android.content.Context;

import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ActionListener;

/**
 * Confirm before a recording is sent for voice-clone training (CloneVoiceFragment): the clone confirm dialog
 * with the recording's question.
 */
public class TimeUtils extends CloneDialog {

    public TimeUtils(Context context) {
        super(context, "确定使用这段录音训练克隆声音吗？");
    }

    public void setCallback(ActionListener listener) {
        setActionListener(listener);
    }
}
