// Stand-in for MediaPicker's ScreenUtils (com.dmcbig.mediapicker, not served on Maven Central):
// screen size and dp conversion.
package com.dmcbig.mediapicker.utils;

import android.content.Context;

/**
 * Screen measures.
 */
public class ScreenUtils {

    /** Pixels of a dp value, rounded. */
    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** Screen width in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
