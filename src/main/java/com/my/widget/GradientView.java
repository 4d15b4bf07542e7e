package com.my.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView whose fill or stroke colour, once set, puts it on a pill-shaped background (else it keeps the one its
 * layout or style gives); the text colour can be set.
 */
public class GradientView extends AppCompatTextView {

    private final GradientDrawable background = new GradientDrawable();
    private int strokeColor = Color.TRANSPARENT;

    public GradientView(Context context) {
        this(context, null);
    }

    public GradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
        background.setColor(Color.TRANSPARENT);
    }

    public void setBgColor(int color) {
        background.setColor(color);
        setBackground(background);
    }

    public void setContentColor(int color) {
        setTextColor(color);
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        background.setStroke(Math.max(1, Math.round(getResources().getDisplayMetrics().density)), strokeColor);
        setBackground(background);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        background.setCornerRadius(h / 2f);
    }
}
