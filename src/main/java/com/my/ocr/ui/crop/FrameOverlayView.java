/*
 * Draws a frame over the view with the area outside it dimmed, and lets one finger reshape it. A
 * down event picks a corner or the whole frame, each move shifts that part with clamping, and an
 * up or cancel ends the drag. The frame is rebuilt as the full view on every size change, so edits
 * last only until the next layout size change.
 */
package com.my.ocr.ui.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The crop frame drawn over the picture. It starts as the whole view; dragging near a corner
 * moves that corner, dragging inside moves the frame.
 */
public class FrameOverlayView extends View {

    /**
     * Edited in place by touch; kept inside the view bounds and at least two touch slops wide and
     * high while a corner is dragged.
     */
    private final Rect frame = new Rect();
    private final Paint linePaint = new Paint();
    private final Paint dimPaint = new Paint();
    private final int touchSlop;
    /**
     * -1 means no drag, so moves that follow an unmatched down do nothing.
     */
    private int corner = -1;
    private float lastX;
    private float lastY;

    public FrameOverlayView(Context context) {
        this(context, null);
    }

    public FrameOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        dimPaint.setColor(Color.argb(120, 0, 0, 0));
        // Grab radius of 24 dp; at density 2 that is 48 px.
        touchSlop = (int) (24 * density);
    }

    /** The frame in this view's coordinates. */
    public Rect getFrameRect() {
        // A copy, so callers cannot move the live frame.
        return new Rect(frame);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Drops any earlier crop the user made.
        frame.set(0, 0, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), frame.top, dimPaint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), dimPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, dimPaint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, dimPaint);
        canvas.drawRect(frame, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Corners 0..3: top-left, top-right, bottom-left, bottom-right; 4 moves the frame.
                corner = near(x, frame.left) && near(y, frame.top) ? 0
                        : near(x, frame.right) && near(y, frame.top) ? 1
                        : near(x, frame.left) && near(y, frame.bottom) ? 2
                        : near(x, frame.right) && near(y, frame.bottom) ? 3
                        : frame.contains((int) x, (int) y) ? 4 : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (x - lastX);
                int dy = (int) (y - lastY);
                int min = touchSlop * 2;
                if (corner == 4) {
                    // Offsets are clamped so the frame stops at the view edge instead of
                    // shrinking.
                    frame.offset(Math.max(-frame.left, Math.min(dx, getWidth() - frame.right)),
                            Math.max(-frame.top, Math.min(dy, getHeight() - frame.bottom)));
                } else if (corner >= 0) {
                    if (corner == 0 || corner == 2) {
                        // Left may not pass right minus min, nor go below 0.
                        frame.left = Math.max(0, Math.min(frame.left + dx, frame.right - min));
                    } else {
                        frame.right = Math.min(getWidth(), Math.max(frame.right + dx, frame.left + min));
                    }
                    if (corner == 0 || corner == 1) {
                        frame.top = Math.max(0, Math.min(frame.top + dy, frame.bottom - min));
                    } else {
                        frame.bottom = Math.min(getHeight(), Math.max(frame.bottom + dy, frame.top + min));
                    }
                }
                invalidate();
                // Only the whole-pixel part of the move is consumed: lastX 10 and x 13.7 give dx 3
                // and lastX 13, so 0.7 carries into the next move.
                x = lastX + dx;
                y = lastY + dy;
                break;
            default:
                // Up, cancel and other actions end the drag.
                corner = -1;
                break;
        }
        lastX = x;
        lastY = y;
        // Consuming every event keeps the later moves of the gesture coming.
        return true;
    }

    private boolean near(float a, int b) {
        return Math.abs(a - b) < touchSlop;
    }
}
