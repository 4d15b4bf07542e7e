package com.my.ocr.ui.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Dims everything outside a fixed frame. Types 1, 2 (card front/back) and 11 (bank card) use a
 * centred frame in card proportions; any other type frames the whole view.
 */
public class MaskView extends View {

    private int maskType;
    private final Paint dimPaint = new Paint();

    public MaskView(Context context) {
        this(context, null);
    }

    public MaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dimPaint.setColor(Color.argb(160, 0, 0, 0));
    }

    public int getMaskType() {
        return maskType;
    }

    public void setMaskType(int maskType) {
        this.maskType = maskType;
        invalidate();
    }

    /** The frame in this view's coordinates. */
    public Rect getFrameRect() {
        int w = getWidth();
        int h = getHeight();
        if (maskType == 1 || maskType == 2 || maskType == 11) {
            int frameW = w * 9 / 10;
            // Cards are 85.6 x 54 mm.
            int frameH = Math.min(h, frameW * 54 / 86);
            int left = (w - frameW) / 2;
            int top = (h - frameH) / 2;
            return new Rect(left, top, left + frameW, top + frameH);
        }
        return new Rect(0, 0, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect frame = getFrameRect();
        canvas.drawRect(0, 0, getWidth(), frame.top, dimPaint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), dimPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, dimPaint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, dimPaint);
    }
}
