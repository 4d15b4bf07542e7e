/*
 * A small anchored popup offering edit and add actions. It is built completely in the constructor
 * by inflating its layout and wiring both entries to onClick. onClick turns the tapped entry into
 * a code for CloseListener.onClose and then closes the popup.
 */
package com.my.peiyinapp.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.CloseListener;
import com.my.peiyinapp.R;

/**
 * Popup with edit and add entries. It reports 0 for edit and 1 for add through onClose, so
 * setListener must be called before it is shown.
 */
public class SetWorksPopup extends PopupWindow implements View.OnClickListener {
    TextView editButton;
    TextView addButton;

    CloseListener listener;

    public SetWorksPopup(Context context) {
        super(context);
        View view = View.inflate(context, R.layout.dialog_set_works, null);
        addButton = (TextView) view.findViewById(R.id.m_add_tv);
        editButton = (TextView) view.findViewById(R.id.m_edit_tv);
        editButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        setContentView(view);
        // Both dimensions wrap content, so the popup is sized by the inflated layout.
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup takes input from the window below while it is showing.
        setFocusable(true);
        // The transparent drawable replaces the default popup background, so only the layout
        // itself is visible.
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.transparent)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_edit_tv:
                // The listener is called before dismiss, so the caller acts while the popup is
                // still showing.
                listener.onClose(0);
                dismiss();
                break;
            case R.id.m_add_tv:
                listener.onClose(1);
                dismiss();
                break;
        }
    }

    public void setListener(CloseListener listener) {
        this.listener = listener;
    }
}
