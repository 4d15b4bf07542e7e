package com.my.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Horizontal ruler from 0 to 100 with a pointer and its value above it; dragging moves the pointer and reports the
 * value to the ProgressListener.
 */
public class ScaleView extends View {

    /** Told of every value the pointer is dragged to. */
    public interface ProgressListener {
        void onProgressChanged(float progress);
    }

    private static final int MAX = 100;

    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ProgressListener listener;
    private float progress;

    public ScaleView(Context context) {
        this(context, null);
    }

    public ScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        tickPaint.setColor(Color.GRAY);
        tickPaint.setStrokeWidth(density);
        pointerPaint.setColor(Color.parseColor("#3A9FFB"));
        pointerPaint.setStrokeWidth(3 * density);
        valuePaint.setColor(Color.parseColor("#3A9FFB"));
        valuePaint.setTextSize(16 * density);
        valuePaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgressListener(ProgressListener listener) {
        this.listener = listener;
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    private float padding() {
        return 12 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wanted = (int) (80 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = padding();
        float span = getWidth() - 2 * left;
        float bottom = getHeight();
        for (int i = 0; i <= MAX; i += 5) {
            float x = left + span * i / MAX;
            float length = (i % 10 == 0 ? 0.5f : 0.25f) * bottom;
            canvas.drawLine(x, bottom - length, x, bottom, tickPaint);
        }
        float x = left + span * progress / MAX;
        float textBottom = valuePaint.getTextSize();
        canvas.drawText(String.valueOf((int) progress), Math.max(left, Math.min(getWidth() - left, x)), textBottom, valuePaint);
        canvas.drawLine(x, textBottom + 4 * getResources().getDisplayMetrics().density, x, bottom, pointerPaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float span = getWidth() - 2 * padding();
        if (span <= 0) {
            return false;
        }
        float value = (event.getX() - padding()) * MAX / span;
        setProgress(Math.round(value));
        if (listener != null) {
            listener.onProgressChanged(progress);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }
}
