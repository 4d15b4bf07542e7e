package com.my.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayDeque;

/**
 * Scrolling recording waveform: each added sample becomes a bar at the right edge whose height
 * follows its amplitude; older bars move left and drop off. Samples may come from any thread.
 */
public class WaveView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArrayDeque<Short> samples = new ArrayDeque<>();
    private final float barStep;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        barStep = 3 * density;
        paint.setColor(Color.parseColor("#3A9FFB"));
        paint.setStrokeWidth(2 * density);
    }

    public void addSample(short sample) {
        synchronized (samples) {
            samples.addLast(sample);
            int max = Math.max(1, (int) (getWidth() / barStep));
            while (samples.size() > max) {
                samples.removeFirst();
            }
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float x = getWidth();
        synchronized (samples) {
            java.util.Iterator<Short> it = samples.descendingIterator();
            while (it.hasNext()) {
                float half = Math.max(1f, Math.abs(it.next()) / 32768f * centerY);
                canvas.drawLine(x, centerY - half, x, centerY + half, paint);
                x -= barStep;
            }
        }
    }
}
