package com.my.peiyinapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;

import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.InputListener;
import com.my.peiyinapp.R;

/**
 * Edits one text: the confirm button hands the text to onConfirm, the save button to onSave.
 * The listener closes the dialog when it is done.
 */
public class EditTextDialog extends Dialog {

    private final EditText inputEt;
    private InputListener listener;

    public EditTextDialog(Context context) {
        super(context, R.style.DialogStyle);
        setContentView(R.layout.dialog_edit_text);
        inputEt = findViewById(R.id.input_et);
        findViewById(R.id.ok_tv).setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirm(inputEt.getText().toString());
            }
        });
        findViewById(R.id.save_tv).setOnClickListener(v -> {
            if (listener != null) {
                listener.onSave(inputEt.getText().toString());
            }
        });
    }

    public void setInitialText(String text) {
        inputEt.setText(text);
        if (text != null) {
            inputEt.setSelection(text.length());
        }
    }

    public void setListener(InputListener listener) {
        this.listener = listener;
    }
}
