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
 * Base of the app's sliders: a track with a round thumb at progress, 0 to max. A drag moves the thumb and hands
 * each value to {@link #onSlide}; a slider that takes no touch draws its thumb faded.
 */
abstract class SliderView extends View {

    private final int max;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected int progress;

    SliderView(Context context, AttributeSet attrs, int max, int progress) {
        super(context, attrs);
        this.max = max;
        this.progress = progress;
        trackPaint.setColor(Color.LTGRAY);
        trackPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        thumbPaint.setColor(Color.parseColor("#3A9FFB"));
    }

    /** Whether a touch moves the thumb. */
    protected boolean touchEnabled() {
        return true;
    }

    /** A value set by a drag; lifted when the finger has left. */
    protected abstract void onSlide(int progress, boolean lifted);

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
        thumbPaint.setAlpha(touchEnabled() ? 255 : 100);
        canvas.drawLine(r, cy, getWidth() - r, cy, trackPaint);
        canvas.drawCircle(r + (getWidth() - 2 * r) * progress / max, cy, r, thumbPaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float span = getWidth() - 2 * radius();
        if (!touchEnabled() || span <= 0) {
            return false;
        }
        progress = Math.max(0, Math.min(max, Math.round((event.getX() - radius()) * max / span)));
        invalidate();
        onSlide(progress, event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }
}
