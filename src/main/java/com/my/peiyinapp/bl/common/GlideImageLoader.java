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
        this.context = context.getApplicationContext();
    }

    @Override
    public void loadImage(String uri, int width, int height, final ImageLoaderListener loaderListener) {
        // Without a valid size on both sides, load at the original size
        int imageWidth = width > 0 && height > 0 ? width : Integer.MIN_VALUE;
        int imageHeight = width > 0 && height > 0 ? height : Integer.MIN_VALUE;
        RequestBuilder<Bitmap> matrix = Glide.with(context).asBitmap().load(uri);
        matrix.into(new com.bumptech.glide.u8640u8b77u80a5u7bb4u60bd.u5871u6080u90e9u52f5u58c8u66a0u6855u5234u6cb5u4e1e.u6e8cu930cu5a73u5137u85d4u582bu6ef7u9bfau94a0u7e70u9710u5194<Bitmap>(imageWidth, imageHeight) {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                if (loaderListener != null) {
                    loaderListener.onLoadComplete(bitmap);
                }
            }

            @Override
            public void 棞佹掰檅嬚挋戸澀景鑯琿(Drawable drawable) {
            }

            @Override
            public void 棺寫嫈钹錛转萨雽劅赁托(Drawable drawable) {
            }

            @Override
            public void 耴鱕(Drawable drawable) {

            }
        });
    }

    @Override
    public Bitmap loadImageSync(String uri, int width, int height) {
        return null;
    }
}
