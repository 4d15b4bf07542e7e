package com.my.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * The WaveCutView cut bar in red, used by the music cut dialog.
 */
public class RedCutView extends WaveCutView {

    /** Told of the range when a handle is let go. */
    public interface CutDragListener extends WaveDragListener {
    }

    public RedCutView(Context context) {
        this(context, null);
    }

    public RedCutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCutColor(Color.parseColor("#FF5858"));
    }
}
