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
 * Cut bar over a clip of totalDur (in the caller's unit): two handles mark the start and end of
 * the kept range. When a handle is let go the range goes to the WaveDragListener; setRange moves
 * the handles without reporting.
 */
public class WaveCutView extends View {

    /** Told of the range when a handle is let go. */
    public interface WaveDragListener {
        void onCutRangeChanged(int start, int end);
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleWidth;
    private WaveDragListener listener;
    private long totalDur;
    private int start;
    private int end;
    /** 1 while dragging the start handle, 2 the end handle, 0 otherwise. */
    private int dragging;

    public WaveCutView(Context context) {
        this(context, null);
    }

    public WaveCutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handleWidth = 12 * getResources().getDisplayMetrics().density;
        trackPaint.setColor(Color.parseColor("#E5E5E5"));
        setCutColor(Color.parseColor("#3A9FFB"));
    }

    /** Colour of the handles and, half transparent, of the kept range. */
    protected void setCutColor(int color) {
        handlePaint.setColor(color);
        rangePaint.setColor(color);
        rangePaint.setAlpha(80);
    }

    public void setDragListener(WaveDragListener listener) {
        this.listener = listener;
    }

    /** Sets the clip length and selects all of it. */
    public void setTotalDur(long totalDur) {
        this.totalDur = Math.max(0, totalDur);
        start = 0;
        end = (int) this.totalDur;
        invalidate();
    }

    public void setRange(int start, int end) {
        this.start = (int) Math.max(0, Math.min(start, totalDur));
        this.end = (int) Math.max(this.start, Math.min(end, totalDur));
        invalidate();
    }

    private float span() {
        return getWidth() - 2 * handleWidth;
    }

    private float toX(int value) {
        return totalDur <= 0 ? handleWidth : handleWidth + span() * value / totalDur;
    }

    private int toValue(float x) {
        if (span() <= 0) {
            return 0;
        }
        return (int) Math.round((double) (x - handleWidth) * totalDur / span());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wanted = (int) (56 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float startX = toX(start);
        float endX = toX(end);
        canvas.drawRect(handleWidth, 0, getWidth() - handleWidth, getHeight(), trackPaint);
        canvas.drawRect(startX, 0, endX, getHeight(), rangePaint);
        canvas.drawRect(startX - handleWidth, 0, startX, getHeight(), handlePaint);
        canvas.drawRect(endX, 0, endX + handleWidth, getHeight(), handlePaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float toStart = Math.abs(x - (toX(start) - handleWidth / 2));
                float toEnd = Math.abs(x - (toX(end) + handleWidth / 2));
                if (Math.min(toStart, toEnd) > 2 * handleWidth) {
                    return false;
                }
                dragging = toStart <= toEnd ? 1 : 2;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging == 1) {
                    setRange(toValue(x + handleWidth / 2), end);
                } else if (dragging == 2) {
                    setRange(start, Math.max(start, toValue(x - handleWidth / 2)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging != 0 && listener != null) {
                    listener.onCutRangeChanged(start, end);
                }
                dragging = 0;
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            default:
                return true;
        }
    }
}
