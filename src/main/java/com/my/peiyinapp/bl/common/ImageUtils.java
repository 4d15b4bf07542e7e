/*
 * Static helpers for views and bitmaps that share no state. They attach a sized drawable above a
 * TextView's text, detach a view from a FrameLayout parent, and pick a local or remote avatar for
 * an Anchor. They also make rounded-corner or oval-cropped copies of a bitmap, drawn into new
 * ARGB_4444 bitmaps of the source size.
 */
package com.my.peiyinapp.bl.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.tts.Anchor;

public class ImageUtils {

    public static boolean setCompoundDrawable(Context context, TextView textView, int resId, int width, int height){
        if (textView == null){
            return false;
        }
        Drawable drawable = AppCompatResources.getDrawable(context, resId);
        if (drawable == null){
            return false;
        }
        // A width or height of -1 means use the drawable's intrinsic size, so (-1, 48) gives
        // intrinsic width by 48 px. Bounds must be set here, because setCompoundDrawables uses
        // them as given.
        drawable.setBounds(0,0,width == -1 ? drawable.getIntrinsicWidth() : width, height == -1 ? drawable.getIntrinsicHeight() : height);
        // Places the drawable in the top slot only and clears any start, end or bottom drawable.
        textView.setCompoundDrawables(null, drawable, null, null);
        return true;
    }

    public static void removeFromParent(View view){
        if (view == null){
            return;
        }
        ViewParent viewParent = view.getParent();
        // Only a FrameLayout parent is detached; with any other parent the view stays where it is.
        if (viewParent instanceof FrameLayout){
            ((FrameLayout) viewParent).removeView(view);
        }
    }

    public static void loadAnchorIcon(Context context, ImageView imageView, Anchor anchor){
        int placeholderimage = R.drawable.avatar_default;
        if (anchor == null){//默认占位图
            imageView.setImageResource(placeholderimage);
            return;
        }
        int icon = anchor.getIcon();
        // The choice depends on the remote icon address, not on the local one. A local icon of -1
        // means there is no local resource.
        if (TextUtils.isEmpty(anchor.getDetail().getAnchor().getIcon())){// 远程地址为空，加载本地占位图
            if (-1 != icon){
                imageView.setImageResource(icon);
            } else {// 默认占位图
                imageView.setImageResource(placeholderimage);
            }
        } else {// 加载网络远程图（默认占位图）
            if (-1 != icon){
                // When a local icon exists, it serves as the placeholder while the remote image
                // loads.
                placeholderimage = icon;
            }
            // The context is cast to Activity here, so this branch needs an Activity context.
            ImageLoaderBuilder builder = ImageLoaderBuilder.of(((Activity)context));
            builder.setPlaceholders(-1,placeholderimage);
            builder.setModel(anchor.getDetail().getAnchor().getIcon());
            builder.intoView(imageView);
        }
    }

    //图片圆角处理，radianValue 为圆角半径（dp）
    public static Bitmap roundCorners(float radianValue, Bitmap bitmap1) {
        if (bitmap1 == null){
            return null;
        }
        DisplayMetrics dm=Resources.getSystem().getDisplayMetrics();

        // Converts the dp radius to pixels with the system density. For example, 8 dp at density 3
        // gives 24 px.
        float radian =dm.density*radianValue;
        //创建一个和原始图片一样大小位图
        Bitmap roundConerImage = Bitmap.createBitmap(bitmap1.getWidth(), bitmap1.getHeight(), Bitmap.Config.ARGB_4444);

        //创建带有位图roundConerImage的画布
        Canvas canvas = new Canvas(roundConerImage);

        //创建画笔
        Paint paint = new Paint();

        // The shader paints the source pixels at the same coordinates, so filling the rounded
        // rectangle copies the image. The corners outside it stay transparent in the new bitmap.
        paint.setShader(new BitmapShader(bitmap1, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        //因为要在上面作画，所以先画一个和要加工的位图一样大小的圆角矩形
        RectF rectf = new RectF(0, 0, bitmap1.getWidth(), bitmap1.getHeight());
        canvas.drawRoundRect(rectf, radian, radian, paint);

        return roundConerImage;
    }

    /**
     * The mask is an oval that fills the whole bitmap, so only square input gives a circle. A
     * 200x100 bitmap gives a 200-wide, 100-tall ellipse.
     */
    public static Bitmap circleCrop(Bitmap bitmap) {
//      创建bitmap
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_4444);
//      创建画布
        Canvas canvas = new Canvas(output);
//      初始化画笔
        Paint paint = new Paint();
//      设置源区域的位置，即需要绘制的bitmap的区域
        Rect srcRect = new Rect(0, 0, bitmap.getWidth(),
                bitmap.getHeight());
        // The oval drawn with this color works only as a mask. After the paint switches to SRC_IN,
        // the bitmap is kept only where the oval was drawn, so the color itself never shows.
        final int color = 0xff424242;
//      设置画布绘制区域，很明显这里是矩形，跟源区域一样
        final RectF rectF = new RectF(srcRect);
//      抗锯齿
        paint.setAntiAlias(true);
//      填充画布背景色
        canvas.drawARGB(0, 0, 0, 0);
//      设置画笔颜色
        paint.setColor(color);
//      绘制一个椭圆到画布，画布就呈现这种椭圆形状了
        canvas.drawOval(rectF, paint);
//      设置Xfermode，并以此来确定bitmap与画布都绘制的区域内容都显示
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
//      绘制bitmap
        canvas.drawBitmap(bitmap, srcRect, srcRect, paint);

//      最后返回的就是处理后的bitmap了
        return output;
    }


}
