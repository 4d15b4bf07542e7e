/*
 * Lists fixed example prompts for the AI writer in a plain list; tapping a row closes the dialog
 * and passes that row's text to the listener's onSelected.
 */
package com.my.peiyinapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ClickHandler;
import com.my.peiyinapp.R;

/**
 * Example requests for the AI writer; the picked one goes to onSelected and closes the dialog.
 */
public class ExampleDialog extends Dialog {

    /**
     * Row order matches the array, so a list position indexes it directly.
     */
    private static final String[] EXAMPLES = {
            "写一段100字左右的新店开业促销文案",
            "写一段介绍家乡美食的短视频旁白",
            "写一段温馨的生日祝福语",
            "写一段励志的早安问候",
    };

    private ClickHandler listener;

    public ExampleDialog(Context context) {
        super(context, R.style.DialogStyle);
        setContentView(R.layout.dialog_example);
        ListView listView = findViewById(R.id.m_example_lv);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, EXAMPLES));
        // The adapter is built on EXAMPLES, so EXAMPLES[position] is the tapped text; e.g.
        // position 2 yields the birthday wish prompt.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            if (listener != null) {
                listener.onSelected(EXAMPLES[position]);
            }
        });
    }

    /**
     * Without a listener a tap only closes the dialog.
     */
    public void setListener(ClickHandler listener) {
        this.listener = listener;
    }
}
