// Stand-in for NetEase Qiyu's ImageLoaderListener (not served on Maven Central).
package com.qiyukf.unicorn.api;

import android.graphics.Bitmap;

/**
 * Result of an image load.
 */
public interface ImageLoaderListener {

    void onLoadComplete(Bitmap bitmap);
}
