/*
 * Lists five rewrite intensity labels; tapping one closes the dialog and passes its level to
 * onClose.
 */
package com.my.peiyinapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.CloseListener;
import com.my.peiyinapp.R;

/**
 * Picks the rewrite intensity, 1 (light) to 5 (strong); the level goes to onClose and closes the
 * dialog.
 */
public class StrengthDialog extends Dialog {

    /**
     * Only levels 1, 3 and 5 carry a description; the label order gives the level.
     */
    private static final String[] LEVELS = {"1 轻度改写", "2", "3 适中", "4", "5 深度改写"};

    private CloseListener listener;

    public StrengthDialog(Context context) {
        super(context, R.style.DialogStyle);
        setContentView(R.layout.dialog_strength);
        ListView listView = findViewById(R.id.m_strength_lv);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, LEVELS));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            if (listener != null) {
                // List positions start at 0, so the reported level is position + 1: the first row
                // gives 1, the last gives 5.
                listener.onClose(position + 1);
            }
        });
    }

    public void setOnSelectedListener(CloseListener listener) {
        this.listener = listener;
    }
}
