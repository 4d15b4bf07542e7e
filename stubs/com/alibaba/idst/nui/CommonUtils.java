// Stand-in for Alibaba NUI's CommonUtils (not served on Maven Central): there are no model assets
// to copy.
package com.alibaba.idst.nui;

import android.content.Context;

import java.io.File;

/**
 * Model file helpers.
 */
public class CommonUtils {

    /** Nothing to copy: the stand-in has no model files. */
    public static boolean copyAssetsData(Context context) {
        return true;
    }

    public static String getModelPath(Context context) {
        return new File(context.getFilesDir(), "asr_my").getAbsolutePath();
    }
}
