/*
 * Builds and runs a Glide image request for an ImageView in a fluent style. of() binds a Context,
 * and then one load or placeholder method fills options with cache, transform, placeholder and
 * error settings. setModel sets what to load, and intoView starts the request, so it must come
 * last. Each load method replaces options as a whole, so only the last one called takes effect.
 * Circle and round modes decode and reshape their placeholder bitmaps once and keep them in
 * fields, so a builder used again with another radius or resource still shows the first drawables.
 */
package com.my.peiyinapp.bl.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.my.peiyinapp.R;
import com.my.peiyinapp.transform.GlideCircleTransform;
import com.my.peiyinapp.transform.GlideRoundTransform;

/**
 * description：图片加载
 */
public class ImageLoaderBuilder {
    Context context;
    /**
     * These are decoded on first need and reused by later calls on the same builder.
     */
    Bitmap leftBitmap, rightBitmap, defaultBitmap, defaultLeftBitmap;
    BitmapDrawable leftDrawable, rightDrawable, defaultDrawable, leftDefaultDrawable;
    private Object model;
    /**
     * options starts empty, so calling intoView without any load method uses Glide's defaults.
     */
    private RequestOptions options = new RequestOptions();

    private ImageLoaderBuilder(Context context) {
        this.context = context;
    }


    public static ImageLoaderBuilder of(Context context) {
        return new ImageLoaderBuilder(context);
    }

    public ImageLoaderBuilder loadImage(int leftResourceId, int rightResourceId, String type, int radius) {
        loadWithListener(leftResourceId, rightResourceId, type, radius, null);
        return this;
    }

    /**
     * The empty type selects the plain branch, which uses the bundled default image for both
     * placeholder and error; the radius of 5 passed on has no effect there.
     */
    public ImageLoaderBuilder loadDefault() {
        loadDefaultRadius(0, 0, "");
        return this;
    }

    public ImageLoaderBuilder loadDefaultRadius(int leftResourceId, int rightResourceId, String type) {
        loadImage(leftResourceId, rightResourceId, type, 5);
        return this;
    }

    /**
     * The results of the options calls are ignored because RequestOptions is changed in place; the
     * lint suppression covers this.
     */
    @SuppressLint("CheckResult")
    public ImageLoaderBuilder loadWithListener(int leftResourceId, int rightResourceId, String type, int radius, BitmapTransformation requestListener) {
        // Caches both source and transformed results on disk, keeps the memory cache and turns off
        // the fade-in.
        options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).dontAnimate();
        if (requestListener != null) {
            options.transform(requestListener);
        }
        //是否加载圆
        if (type.equals("circle")) {
            // In circle mode only an id of 0 sets a circle-cropped default image; a nonzero id
            // leaves that placeholder or error unset.
            options.transform(new GlideCircleTransform());
            if (leftResourceId == 0) {
                if (defaultLeftBitmap == null) {
                    // If context is null, leftDefaultDrawable stays null and the request gets no
                    // placeholder.
                    if (context != null) {
                        defaultLeftBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_defult_pic);
                        defaultLeftBitmap = ImageUtils.circleCrop(defaultLeftBitmap);
                        leftDefaultDrawable = new BitmapDrawable(context.getResources(), defaultLeftBitmap);
                    }
                }
                options.placeholder(leftDefaultDrawable);
            }
            if (rightResourceId == 0) {
                if (defaultDrawable == null) {
                    defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_defult_pic);
                    defaultBitmap = ImageUtils.circleCrop(defaultBitmap);
                    defaultDrawable = new BitmapDrawable(context.getResources(), defaultBitmap);
                }
                options.error(defaultDrawable);
            }
        } else if (type.equals("round")) {
            // Round mode always sets both placeholder and error, using the given ids or the
            // default image, rounded to radius; for example, loadImage(a, b, "round", 8) rounds
            // resource a by 8 for the placeholder.
            options.transform(new GlideRoundTransform(radius));
            if (leftResourceId != 0) {
                // Once leftDrawable exists it is reused, even if a later call passes a different
                // id or radius.
                if (leftDrawable == null) {
                    leftBitmap = BitmapFactory.decodeResource(context.getResources(), leftResourceId);
                    leftBitmap = ImageUtils.roundCorners(radius, leftBitmap);
                    leftDrawable = new BitmapDrawable(context.getResources(), leftBitmap);
                }
                options.placeholder(leftDrawable);
            } else {
                if (leftDrawable == null) {
                    leftBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_defult_pic);
                    leftBitmap = ImageUtils.roundCorners(radius, leftBitmap);
                    leftDrawable = new BitmapDrawable(context.getResources(), leftBitmap);
                }
                options.placeholder(leftDrawable);
            }
            if (rightResourceId != 0) {
                if (rightDrawable == null) {
                    rightBitmap = BitmapFactory.decodeResource(context.getResources(), rightResourceId);
                    rightBitmap = ImageUtils.roundCorners(radius, rightBitmap);
                    rightDrawable = new BitmapDrawable(context.getResources(), rightBitmap);
                }
                options.error(rightDrawable);
            } else {
                if (rightDrawable == null) {
                    rightBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_defult_pic);
                    rightBitmap = ImageUtils.roundCorners(radius, rightBitmap);
                    rightDrawable = new BitmapDrawable(context.getResources(), rightBitmap);
                }
                options.error(rightDrawable);
            }
        } else {
            // Plain mode passes nonzero ids to Glide unchanged and falls back to the default image
            // when an id is 0.
            if (leftResourceId != 0) {
                options.placeholder(leftResourceId);
            } else {
                options.placeholder(R.mipmap.icon_defult_pic);
            }
            if (rightResourceId != 0) {
                options.error(rightResourceId);
            } else {
                options.error(R.mipmap.icon_defult_pic);
            }
        }
        return this;
    }

    /**
     * In plain mode the given id becomes the error image and the placeholder is the default image;
     * an id of 0 uses the default for both.
     */
    public ImageLoaderBuilder loadWithPlaceholder(int rightResourceId) {
       loadDefaultRadius( 0,rightResourceId,"");
        return this;
    }

    public ImageLoaderBuilder setModel(Object model) {
        this.model = model;
        return this;
    }

    /**
     * Returns null without loading when the view or the context is null; otherwise model and
     * options are read at this moment.
     */
    public Target<Drawable> intoView(ImageView imageView) {
        if (imageView == null) {
            return null;
        }
        if (context != null) {
            return Glide.with(context)
                    .load(model).apply(options).into(imageView);
        } else {
            return null;
        }
    }


    //占位图
    public ImageLoaderBuilder setPlaceholders(int leftResourceId, int rightResourceId) {
        // Replaces any earlier options with a center-crop request that passes both ids straight
        // through, without the default-image fallback for 0.
        options = RequestOptions.centerCropTransform().diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).
                placeholder(leftResourceId).error(rightResourceId).dontAnimate();


        return this;
    }


}
