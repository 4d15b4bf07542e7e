package com.my.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Speed ruler of the audio speed screen; the same ruler as ScaleView.
 */
public class SpeedScaleView extends ScaleView {

    public SpeedScaleView(Context context) {
        super(context);
    }

    public SpeedScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
