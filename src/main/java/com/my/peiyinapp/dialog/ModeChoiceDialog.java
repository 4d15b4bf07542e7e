package com.my.peiyinapp.dialog;

import android.app.Dialog;
import android.content.Context;

import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.CloseListener;
import com.my.peiyinapp.R;

/**
 * Asks which cover layout to make: 0 three pieces in a row, 1 six in two rows, 2 nine in three
 * rows. The choice goes to the close listener; the listener closes the dialog.
 */
public class ModeChoiceDialog extends Dialog {

    private CloseListener closeListener;

    public ModeChoiceDialog(Context context) {
        super(context, R.style.DialogStyle);
        setContentView(R.layout.dialog_mode_choice);
        int[] ids = {R.id.m_mode_row_tv, R.id.m_mode_six_tv, R.id.m_mode_nine_tv};
        for (int i = 0; i < ids.length; i++) {
            final int mode = i;
            findViewById(ids[i]).setOnClickListener(v -> {
                if (closeListener != null) {
                    closeListener.onClose(mode);
                }
            });
        }
    }

    public void setCloseListener(CloseListener listener) {
        this.closeListener = listener;
    }
}
