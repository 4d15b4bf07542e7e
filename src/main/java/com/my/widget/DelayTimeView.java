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
 * Slider for the pause length, 0 to 100 (tenths of a second). Dragging reports each value;
 * lifting the finger tells the listener to hide its value label.
 */
public class DelayTimeView extends View {

    /** Slider events. */
    public interface ProgressListener {
        void onProgress(int progress);

        void onProgressHidden();
    }

    private static final int MAX = 100;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ProgressListener listener;
    private int progress = 5;

    public DelayTimeView(Context context) {
        this(context, null);
    }

    public DelayTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.LTGRAY);
        trackPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        thumbPaint.setColor(Color.parseColor("#3A9FFB"));
    }

    public void setProgressListener(ProgressListener listener) {
        this.listener = listener;
    }

    private float radius() {
        return 10 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (radius() * 3), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = radius();
        float cy = getHeight() / 2f;
        canvas.drawLine(r, cy, getWidth() - r, cy, trackPaint);
        canvas.drawCircle(r + (getWidth() - 2 * r) * progress / MAX, cy, r, thumbPaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float span = getWidth() - 2 * radius();
        if (span <= 0) {
            return false;
        }
        progress = Math.max(0, Math.min(MAX, Math.round((event.getX() - radius()) * MAX / span)));
        invalidate();
        if (listener != null) {
            listener.onProgress(progress);
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                listener.onProgressHidden();
            }
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }
}
