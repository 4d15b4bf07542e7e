/*
 * Uses the confirm layout with the title and both buttons hidden at first; callers reveal what
 * they need through setTitle and the button setters. Every button setter routes through
 * bindButton, which shows the button, applies an optional background and text colour, and installs
 * either the caller's listener or a plain dismiss. setConfirmButton and setButton forward to
 * setPositiveButton, and setContent forwards to setMessage.
 */
package com.my.peiyinapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.my.peiyinapp.R;

/**
 * Tip with a title, a message and up to two buttons. A button without a click listener just
 * closes the dialog; a background or colour of 0 keeps the default look.
 */
public class TipDialog extends Dialog {

    private final TextView titleTv;
    private final TextView contentTv;
    private final TextView cancelTv;
    private final TextView okTv;

    public TipDialog(Context context) {
        super(context, R.style.DialogStyle);
        setContentView(R.layout.dialog_confirm);
        titleTv = findViewById(R.id.title_tv);
        contentTv = findViewById(R.id.content_tv);
        cancelTv = findViewById(R.id.cancel_tv);
        okTv = findViewById(R.id.ok_tv);
        // Everything except the message starts hidden, so a tip with no setter calls shows only
        // the message and no buttons.
        titleTv.setVisibility(View.GONE);
        cancelTv.setVisibility(View.GONE);
        okTv.setVisibility(View.GONE);
    }

    /**
     * An overload of Dialog.setTitle(CharSequence): String arguments land here and fill the title
     * row of the layout instead of the window title.
     */
    public void setTitle(String title) {
        titleTv.setText(title);
        titleTv.setVisibility(View.VISIBLE);
    }

    public void setMessage(String message) {
        contentTv.setText(message);
    }

    public void setContent(String content) {
        setMessage(content);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        // The negative button keeps its default look by passing 0 for background and colour.
        bindButton(cancelTv, text, 0, 0, listener);
    }

    public void setPositiveButton(String text, int backgroundRes, int colorRes, View.OnClickListener listener) {
        bindButton(okTv, text, backgroundRes, colorRes, listener);
    }

    public void setConfirmButton(String text, int backgroundRes, int colorRes, View.OnClickListener listener) {
        setPositiveButton(text, backgroundRes, colorRes, listener);
    }

    public void setButton(String text, int backgroundRes, int colorRes, View.OnClickListener listener) {
        setPositiveButton(text, backgroundRes, colorRes, listener);
    }

    /**
     * Shared by both buttons; calling it again on the same button replaces the text and listener,
     * while a 0 style argument leaves the previous look in place.
     */
    private void bindButton(TextView button, String text, int backgroundRes, int colorRes, View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        // 0 keeps whatever background the button already has, from the layout or an earlier call.
        if (backgroundRes != 0) {
            button.setBackgroundResource(backgroundRes);
        }
        if (colorRes != 0) {
            button.setTextColor(ContextCompat.getColor(getContext(), colorRes));
        }
        // A given listener replaces the default dismiss, so the dialog only closes if that
        // listener calls dismiss, as CloudActionDialog's handlers do.
        button.setOnClickListener(listener != null ? listener : v -> dismiss());
    }
}
