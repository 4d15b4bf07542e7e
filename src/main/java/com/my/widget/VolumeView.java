package com.my.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.my.peiyinapp.bl.common.VoiceSettingsStore;

/**
 * Volume slider for the text or the music track, 0 to 200 in tenths of the normal volume (10 is
 * 100%). It starts at the stored volume of its type; touch works only after setEnbleTouch("able").
 */
public class VolumeView extends View {

    /** Slider events: each new value, then the end of the drag. */
    public interface ProgressListener {
        void onVolumeChanged(String type, int progress);

        void onVolumeHide();
    }

    private static final int MAX = 200;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ProgressListener listener;
    private String type = "text";
    private boolean touchEnabled;
    private int progress = 10;

    public VolumeView(Context context) {
        this(context, null);
    }

    public VolumeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.LTGRAY);
        trackPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        thumbPaint.setColor(Color.parseColor("#3A9FFB"));
    }

    /** "music" or "text": reported with each change and used to read the stored volume. */
    public void setType(String type) {
        this.type = type;
        VoiceSettingsStore store = VoiceSettingsStore.getInstance(getContext());
        float volume = "music".equals(type) ? store.getBackgroundMusicVolume() : store.getTextVolume();
        progress = Math.max(0, Math.min(MAX, Math.round(volume * 10)));
        invalidate();
    }

    /** "able" turns touch on; any other value turns it off. */
    public void setEnbleTouch(String able) {
        touchEnabled = "able".equals(able);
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
        thumbPaint.setAlpha(touchEnabled ? 255 : 100);
        canvas.drawLine(r, cy, getWidth() - r, cy, trackPaint);
        canvas.drawCircle(r + (getWidth() - 2 * r) * progress / MAX, cy, r, thumbPaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float span = getWidth() - 2 * radius();
        if (!touchEnabled || span <= 0) {
            return false;
        }
        progress = Math.max(0, Math.min(MAX, Math.round((event.getX() - radius()) * MAX / span)));
        invalidate();
        if (listener != null) {
            listener.onVolumeChanged(type, progress);
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                listener.onVolumeHide();
            }
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }
}
