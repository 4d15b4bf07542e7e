/*
 * Popup menu of three actions for a work in a collection; the popup object listens to all three
 * rows and maps the tapped row's id to an action code before calling onClose.
 */
package com.my.peiyinapp.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;

import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.CloseListener;
import com.my.peiyinapp.R;

/**
 * Popup of a work inside a collection: share (0), make it again (1), remove it from the
 * collection (2), reported through onClose.
 */
public class ItemActionPopup extends PopupWindow implements View.OnClickListener {
    CloseListener listener;

    public ItemActionPopup(Context context) {
        super(context);
        View view = View.inflate(context, R.layout.popup_item_action, null);
        view.findViewById(R.id.m_share_tv).setOnClickListener(this);
        view.findViewById(R.id.m_edit_tv).setOnClickListener(this);
        view.findViewById(R.id.m_remove_tv).setOnClickListener(this);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable with a transparent background drawable so that touches outside and the back
        // key dismiss the popup without drawing a visible frame.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.transparent)));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (listener != null) {
            // Any id other than share or edit maps to 2, so the remove row gives 2; this method
            // does not dismiss the popup.
            listener.onClose(id == R.id.m_share_tv ? 0 : id == R.id.m_edit_tv ? 1 : 2);
        }
    }

    public void setListener(CloseListener listener) {
        this.listener = listener;
    }
}
