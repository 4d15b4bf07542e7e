/*
 * Gets the screen size and converts dp to pixels.
 */
package com.my.peiyinapp.bl.common;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtils {
    private static int[] screenSize = new int[2];

    public static int[] getScreenSize(Context context) {
        // The size is measured once, on the first call, which needs an Activity context. Later
        // calls return the same cached array, even after rotation.
        if ((screenSize[0] == 0) && (screenSize[1] == 0)) {
            DisplayMetrics localDisplayMetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
            screenSize[0] = localDisplayMetrics.widthPixels;
            screenSize[1] = localDisplayMetrics.heightPixels;
        }
        return screenSize;
    }

    public static int dpToPx(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 1 dp at density
        // 2.75 gives 3.25, which becomes 3.
        return (int) (dp * DisplayHelper.getScreenDensity() + 0.5f);
    }

}
