/*
 * Shows a notice whose title, message and icon are filled by setData; the only button dismisses
 * it. setupView and setContent just forward to setData.
 */
package com.my.peiyinapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.peiyinapp.R;

/**
 * Notice with a title, a message, an optional icon (a drawable id, 0 for none) and one button
 * that closes it.
 */
public class InfoDialog extends Dialog {

    private final ImageView iconIv;
    private final TextView titleTv;
    private final TextView contentTv;

    public InfoDialog(Context context) {
        super(context, R.style.DialogStyle);
        setContentView(R.layout.dialog_info);
        iconIv = findViewById(R.id.icon_iv);
        titleTv = findViewById(R.id.title_tv);
        contentTv = findViewById(R.id.content_tv);
        findViewById(R.id.ok_tv).setOnClickListener(v -> dismiss());
    }

    public void setData(String title, String message, int iconRes) {
        titleTv.setText(title);
        contentTv.setText(message);
        // 0 is never a valid Android resource id, so it marks "no icon" and hides the view instead
        // of loading anything; the else branch also hides an icon left from an earlier call.
        if (iconRes != 0) {
            iconIv.setImageResource(iconRes);
            iconIv.setVisibility(View.VISIBLE);
        } else {
            iconIv.setVisibility(View.GONE);
        }
    }

    public void setupView(String title, String message, int iconRes) {
        setData(title, message, iconRes);
    }

    public void setContent(String title, String message, int iconRes) {
        setData(title, message, iconRes);
    }
}
