package com.my.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Slider for the pause length, 0 to 100 (tenths of a second). Dragging reports each value;
 * lifting the finger tells the listener to hide its value label.
 */
public class DelayTimeView extends SliderView {

    /** Slider events. */
    public interface ProgressListener {
        void onProgress(int progress);

        void onProgressHidden();
    }

    private ProgressListener listener;

    public DelayTimeView(Context context) {
        this(context, null);
    }

    public DelayTimeView(Context context, AttributeSet attrs) {
        super(context, attrs, 100, 5);
    }

    public void setProgressListener(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSlide(int progress, boolean lifted) {
        if (listener != null) {
            listener.onProgress(progress);
            if (lifted) {
                listener.onProgressHidden();
            }
        }
    }
}
