/*
 * Builds a focusable popup with three rows whose array positions are the mode codes: tapping a row
 * dismisses the popup and sends that index to the listener's onClose. setMode highlights the
 * current mode by marking only that row selected.
 */
package com.my.peiyinapp.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.CloseListener;
import com.my.peiyinapp.R;

/**
 * Play mode menu: 0 single, 1 in order, 2 loop all. Type 1 (one work) offers no "in order" row.
 * The chosen row goes to the listener's onClose.
 */
public class LoopModePopup extends PopupWindow {
    private final TextView[] rows;
    private CloseListener listener;

    public LoopModePopup(Context context, int type) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_loop_mode, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View view = getContentView();
        rows = new TextView[]{view.findViewById(R.id.mode_single_tv), view.findViewById(R.id.mode_order_tv),
                view.findViewById(R.id.mode_loop_tv)};
        // Type 1 only hides the middle row, so the other rows keep their indexes 0 and 2.
        if (type == 1) {
            rows[1].setVisibility(View.GONE);
        }
        for (int i = 0; i < rows.length; i++) {
            // Copied into a final local because the lambda cannot capture the changing loop
            // variable.
            final int index = i;
            rows[i].setOnClickListener(v -> {
                dismiss();
                if (listener != null) {
                    listener.onClose(index);
                }
            });
        }
    }

    public void setMode(int mode) {
        for (int i = 0; i < rows.length; i++) {
            // A mode outside 0 to 2 leaves every row unselected.
            rows[i].setSelected(i == mode);
        }
    }

    public void setOnSelectListener(CloseListener listener) {
        this.listener = listener;
    }
}
