/*
 * Adapts Glide to the UnicornImageLoader interface: an asynchronous request decodes the image at
 * the given URI into a Bitmap and hands it to the listener once it is ready. The load-started,
 * failed and cleared hooks are empty, so onLoadComplete is the only listener call.
 */
package com.my.peiyinapp.bl.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.transition.Transition;
import com.qiyukf.unicorn.api.ImageLoaderListener;
import com.qiyukf.unicorn.api.UnicornImageLoader;

/**
 * 使用Glide加载图片
 */

public class GlideImageLoader implements UnicornImageLoader {

    private Context context;

    public GlideImageLoader(Context context) {
        // Holding the application context ties Glide requests to the app's lifecycle rather than
        // to an Activity that may be destroyed.
        this.context = context.getApplicationContext();
    }

    @Override
    public void loadImage(String uri, int width, int height, final ImageLoaderListener loaderListener) {
        // Without a valid size on both sides, load at the original size
        int imageWidth = width > 0 && height > 0 ? width : Integer.MIN_VALUE;
        // For example, width 200 and height 0 give Integer.MIN_VALUE for both sides, which is
        // Glide's SIZE_ORIGINAL value.
        int imageHeight = width > 0 && height > 0 ? height : Integer.MIN_VALUE;
        RequestBuilder<Bitmap> matrix = Glide.with(context).asBitmap().load(uri);
        matrix.into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>(imageWidth, imageHeight) {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                if (loaderListener != null) {
                    loaderListener.onLoadComplete(bitmap);
                }
            }

            @Override
            public void onLoadStarted(Drawable drawable) {
            }

            @Override
            public void onLoadFailed(Drawable drawable) {
            }

            @Override
            public void onLoadCleared(Drawable drawable) {

            }
        });
    }

    @Override
    public Bitmap loadImageSync(String uri, int width, int height) {
        return null;
    }
}
