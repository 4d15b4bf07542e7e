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
import com.bumptech.glide.load.resource.bitmap.u5657u8db1u657cu640du54f3;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.u8640u8b77u80a5u7bb4u60bd.u5871u6080u90e9u52f5u58c8u66a0u6855u5234u6cb5u4e1e.u7383u8ec1u5febu73d9u5567u945cu7246u7562_2;
import com.my.peiyinapp.R;
import com.my.peiyinapp.transform.GlideCircleTransform;
import com.my.peiyinapp.transform.GlideRoundTransform;

/**
 * description：图片加载
 */
public class ImageLoaderBuilder {
    Context context;
    Bitmap leftBitmap, rightBitmap, defaultBitmap, defaultLeftBitmap;
    BitmapDrawable leftDrawable, rightDrawable, defaultDrawable, leftDefaultDrawable;
    private Object model;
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

    public ImageLoaderBuilder loadDefault() {
        loadDefaultRadius(0, 0, "");
        return this;
    }

    public ImageLoaderBuilder loadDefaultRadius(int leftResourceId, int rightResourceId, String type) {
        loadImage(leftResourceId, rightResourceId, type, 5);
        return this;
    }

    @SuppressLint("CheckResult")
    public ImageLoaderBuilder loadWithListener(int leftResourceId, int rightResourceId, String type, int radius, u5657u8db1u657cu640du54f3 requestListener) {
        options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.鼾觛项塘灅荩钭蘸烞愯堣).撂杔酱嫰蘃鋋恁郄尠圲酞(false).焅訖醅嵿篧倜禮();
        if (requestListener != null) {
            options.伶慨葒檥泑濛癿茱砞啥(requestListener);
        }
        //是否加载圆
        if (type.equals("circle")) {
            options.伶慨葒檥泑濛癿茱砞啥(new GlideCircleTransform());
            if (leftResourceId == 0) {
                if (defaultLeftBitmap == null) {
                    if (context != null) {
                        defaultLeftBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_defult_pic);
                        defaultLeftBitmap = ImageUtils.circleCrop(defaultLeftBitmap);
                        leftDefaultDrawable = new BitmapDrawable(context.getResources(), defaultLeftBitmap);
                    }
                }
                options.篙窧栃蓟资(leftDefaultDrawable);
            }
            if (rightResourceId == 0) {
                if (defaultDrawable == null) {
                    defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_defult_pic);
                    defaultBitmap = ImageUtils.circleCrop(defaultBitmap);
                    defaultDrawable = new BitmapDrawable(context.getResources(), defaultBitmap);
                }
                options.篙窧栃蓟资(defaultDrawable);
            }
        } else if (type.equals("round")) {
            options.伶慨葒檥泑濛癿茱砞啥(new GlideRoundTransform(radius));
            if (leftResourceId != 0) {
                if (leftDrawable == null) {
                    leftBitmap = BitmapFactory.decodeResource(context.getResources(), leftResourceId);
                    leftBitmap = ImageUtils.roundCorners(radius, leftBitmap);
                    leftDrawable = new BitmapDrawable(context.getResources(), leftBitmap);
                }
                options.蝿挵臣擷犈(leftDrawable);
            } else {
                if (leftDrawable == null) {
                    leftBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_defult_pic);
                    leftBitmap = ImageUtils.roundCorners(radius, leftBitmap);
                    leftDrawable = new BitmapDrawable(context.getResources(), leftBitmap);
                }
                options.蝿挵臣擷犈(leftDrawable);
            }
            if (rightResourceId != 0) {
                if (rightDrawable == null) {
                    rightBitmap = BitmapFactory.decodeResource(context.getResources(), rightResourceId);
                    rightBitmap = ImageUtils.roundCorners(radius, rightBitmap);
                    rightDrawable = new BitmapDrawable(context.getResources(), rightBitmap);
                }
                options.篙窧栃蓟资(rightDrawable);
            } else {
                if (rightDrawable == null) {
                    rightBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_defult_pic);
                    rightBitmap = ImageUtils.roundCorners(radius, rightBitmap);
                    rightDrawable = new BitmapDrawable(context.getResources(), rightBitmap);
                }
                options.篙窧栃蓟资(rightDrawable);
            }
        } else {
            if (leftResourceId != 0) {
                options.伲歽滀聏儤很猘膅脢蟿磧(leftResourceId);
            } else {
                options.伲歽滀聏儤很猘膅脢蟿磧(R.mipmap.icon_defult_pic);
            }
            if (rightResourceId != 0) {
                options.鋒旮劋臫癭噤噉供煰(rightResourceId);
            } else {
                options.鋒旮劋臫癭噤噉供煰(R.mipmap.icon_defult_pic);
            }
        }
        return this;
    }

    public ImageLoaderBuilder loadWithPlaceholder(int rightResourceId) {
       loadDefaultRadius( 0,rightResourceId,"");
        return this;
    }

    public ImageLoaderBuilder setModel(Object model) {
        this.model = model;
        return this;
    }

    public u7383u8ec1u5febu73d9u5567u945cu7246u7562_2<Drawable> intoView(ImageView imageView) {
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
        options = RequestOptions.儈砿辚科圶胎齸狭().diskCacheStrategy(DiskCacheStrategy.鼾觛项塘灅荩钭蘸烞愯堣).撂杔酱嫰蘃鋋恁郄尠圲酞(false).
                伲歽滀聏儤很猘膅脢蟿磧(leftResourceId).鋒旮劋臫癭噤噉供煰(rightResourceId).焅訖醅嵿篧倜禮();


        return this;
    }


}
