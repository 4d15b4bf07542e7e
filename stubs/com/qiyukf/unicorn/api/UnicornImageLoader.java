// Stand-in for NetEase Qiyu's UnicornImageLoader (not served on Maven Central).
package com.qiyukf.unicorn.api;

import android.graphics.Bitmap;

/**
 * Image loader the customer-service SDK uses.
 */
public interface UnicornImageLoader {

    void loadImage(String uri, int width, int height, ImageLoaderListener listener);

    Bitmap loadImageSync(String uri, int width, int height);
}
