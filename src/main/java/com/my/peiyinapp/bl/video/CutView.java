/*
 * Keeps the crop frame in a RectF in view pixels. Each size change and each refresh() reset it to
 * the largest centred frame of the aspect. onDraw dims everything outside the frame, then draws
 * its border and an L-shaped mark at each corner. A touch-down picks the gesture: a corner drag, a
 * move from inside the frame, or nothing. Each following move either calls resize or calls move,
 * both limited to the view's bounds.
 */
package com.my.peiyinapp.bl.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Crop frame drawn over the video preview. The view is sized to the shown video; the frame inside
 * it keeps the chosen aspect (width / height, free when not above 0), is moved by dragging inside
 * it and resized by dragging a corner. getCutArr() gives the frame in view pixels.
 */
public class CutView extends View {

    private final Paint maskPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Half the side of the square hit box around each corner; the corner marks drawn in onDraw are
     * half this long.
     */
    private final float touchSize;
    /**
     * Smallest side a corner drag asks for. The view's bounds can still make the frame smaller
     * (see resize).
     */
    private final float minSize;

    private float aspect = -1;
    /** Corner being dragged: 0 left-top, 1 right-top, 2 right-bottom, 3 left-bottom; -1 none. */
    private int corner = -1;
    private boolean moving;
    private float lastX, lastY;

    public CutView(Context context) {
        this(context, null);
    }

    public CutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        touchSize = 24 * density;
        minSize = 48 * density;
        maskPaint.setColor(0x99000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setStrokeWidth(4 * density);
    }

    /** Width / height of the frame; -1 (or any value not above 0) leaves it free. */
    public void setAspect(float aspect) {
        // Does not touch the current frame; call refresh() to apply the new aspect.
        this.aspect = aspect;
    }

    /** Puts the frame back to the largest centred one of the aspect and redraws. */
    public void refresh() {
        resetRect();
        invalidate();
    }

    public float getRectWidth() {
        // This is the size of the view, not of the frame; the frame comes from getCutArr().
        return getWidth();
    }

    public float getRectHeight() {
        return getHeight();
    }

    /** The frame as {left, top, right, bottom} in view pixels. */
    public float[] getCutArr() {
        return new float[]{rect.left, rect.top, rect.right, rect.bottom};
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Every size change drops the frame the user dragged and starts again from the centred
        // one.
        resetRect();
    }

    private void resetRect() {
        float w = getWidth();
        float h = getHeight();
        if (aspect <= 0) {
            rect.set(0, 0, w, h);
            return;
        }
        // Starts from the full width and shrinks to the full height if the frame would be too
        // tall. Example: a 1000x500 view with aspect 1 gives rh = 1000 > 500, so the frame is
        // 500x500 at left 250, top 0.
        float rw = w;
        float rh = w / aspect;
        if (rh > h) {
            rh = h;
            rw = h * aspect;
        }
        float left = (w - rw) / 2;
        float top = (h - rh) / 2;
        rect.set(left, top, left + rw, top + rh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // Top and bottom strips span the full width. The side strips cover only the frame's
        // height, so no area is dimmed twice.
        canvas.drawRect(0, 0, w, rect.top, maskPaint);
        canvas.drawRect(0, rect.bottom, w, h, maskPaint);
        canvas.drawRect(0, rect.top, rect.left, rect.bottom, maskPaint);
        canvas.drawRect(rect.right, rect.top, w, rect.bottom, maskPaint);
        canvas.drawRect(rect, borderPaint);
        float l = touchSize / 2;
        // Each entry is a corner point plus x and y signs pointing into the frame, so the marks
        // run along the edges inside it.
        float[][] corners = {{rect.left, rect.top, 1, 1}, {rect.right, rect.top, -1, 1},
                {rect.right, rect.bottom, -1, -1}, {rect.left, rect.bottom, 1, -1}};
        for (float[] c : corners) {
            canvas.drawLine(c[0], c[1], c[0] + c[2] * l, c[1], cornerPaint);
            canvas.drawLine(c[0], c[1], c[0], c[1] + c[3] * l, cornerPaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Corners are tested before the inside of the frame. A touch near neither returns
                // false, so the view gets no further events of that gesture.
                corner = findCorner(x, y);
                moving = corner < 0 && rect.contains(x, y);
                lastX = x;
                lastY = y;
                return corner >= 0 || moving;
            case MotionEvent.ACTION_MOVE:
                if (corner >= 0) {
                    resize(x, y);
                } else if (moving) {
                    // The delta is taken from the previous event, which is why lastX and lastY are
                    // updated on every move.
                    move(x - lastX, y - lastY);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                corner = -1;
                moving = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private int findCorner(float x, float y) {
        float[][] corners = {{rect.left, rect.top}, {rect.right, rect.top}, {rect.right, rect.bottom},
                {rect.left, rect.bottom}};
        for (int i = 0; i < corners.length; i++) {
            // When the frame is small, the hit boxes of neighbouring corners can overlap; then the
            // corner with the lower index wins.
            if (Math.abs(x - corners[i][0]) <= touchSize && Math.abs(y - corners[i][1]) <= touchSize) {
                return i;
            }
        }
        return -1;
    }

    /** Moves the frame, kept inside the view. */
    private void move(float dx, float dy) {
        // Clamps each delta so that the frame stops at the view edge, keeping its size.
        dx = Math.max(-rect.left, Math.min(dx, getWidth() - rect.right));
        dy = Math.max(-rect.top, Math.min(dy, getHeight() - rect.bottom));
        rect.offset(dx, dy);
    }

    /** Drags the corner to (x, y); the opposite corner stays, the aspect is kept when fixed. */
    private void resize(float x, float y) {
        boolean left = corner == 0 || corner == 3;
        boolean top = corner == 0 || corner == 1;
        // The corner opposite the dragged one is the fixed anchor.
        float anchorX = left ? rect.right : rect.left;
        float anchorY = top ? rect.bottom : rect.top;
        // The room between the anchor and the view edge in the drag direction caps the size.
        float maxW = left ? anchorX : getWidth() - anchorX;
        float maxH = top ? anchorY : getHeight() - anchorY;
        // minSize is applied before the cap. Near an edge the cap wins, so the frame can end up
        // smaller than minSize.
        float w = Math.min(Math.max(Math.abs(x - anchorX), minSize), maxW);
        float h = Math.min(Math.max(Math.abs(y - anchorY), minSize), maxH);
        // With a fixed aspect the width leads. If the derived height is too tall, the height is
        // capped and the width is recomputed. Example: aspect 2 and w = 600 give h = 300; with
        // maxH = 200 this becomes h = 200 and w = 400.
        if (aspect > 0) {
            h = w / aspect;
            if (h > maxH) {
                h = maxH;
                w = h * aspect;
            }
        }
        // Sizes come from absolute distances, so dragging past the anchor does not flip the frame;
        // it stays on its original side of the anchor.
        rect.set(left ? anchorX - w : anchorX, top ? anchorY - h : anchorY,
                left ? anchorX : anchorX + w, top ? anchorY : anchorY + h);
    }
}
