// Stand-in for MediaPicker's ScreenUtils (com.dmcbig.mediapicker, not served on Maven Central;
// kept under the renamed name its callers use): screen size and dp conversion.
package com.dmcbig.mediapicker.utils;

import android.content.Context;

/**
 * Screen measures.
 */
public class u6e8cu930cu5a73u5137u85d4u582bu6ef7u9bfau94a0u7e70u9710u5194 {

    /** Pixels of a dp value, rounded. */
    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** Screen width in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
