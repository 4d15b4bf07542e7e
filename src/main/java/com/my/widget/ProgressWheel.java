/*
 * Spins a 90 degree arc by advancing its start angle 10 degrees each time it draws. While visible,
 * it requests another frame after every draw.
 */
package com.my.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Indeterminate spinner: a quarter arc that turns while the view is shown.
 */
public class ProgressWheel extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float angle;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.parseColor("#3A9FFB"));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float inset = paint.getStrokeWidth() / 2;
        float size = Math.min(w, h);
        // The arc sits in the centred square of the shorter side, inset by half the stroke width
        // so the line is not cut at the edges.
        bounds.set((w - size) / 2 + inset, (h - size) / 2 + inset, (w + size) / 2 - inset, (h + size) / 2 - inset);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawArc(bounds, angle, 90, false, paint);
        // Frames are requested only while the view itself is VISIBLE. Once it is not, the spin
        // stops and the angle is kept for the next draw.
        if (getVisibility() == VISIBLE) {
            // The modulo keeps the angle between 0 and 350. For example, 350 plus 10 becomes 0.
            angle = (angle + 10) % 360;
            postInvalidateOnAnimation();
        }
    }
}
