// Stand-in for Umeng share's UMImage (not served on Maven Central): an image to share.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * An image to share.
 */
public class UMImage {

    public UMImage(Context context, Bitmap bitmap) {
    }
}
