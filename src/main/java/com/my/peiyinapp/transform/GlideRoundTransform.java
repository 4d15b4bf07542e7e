/*
 * Converts a dp radius to pixels once at construction, then paints the whole source through a
 * shader as a rounded rectangle onto a bitmap of the same size. Instances with the same radius
 * count as equal. The radius also goes into hashCode and the disk cache key, so images rounded
 * with different radii are cached separately.
 */
package com.my.peiyinapp.transform;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation that rounds the image corners; the radius is given in dp.
 */
public class GlideRoundTransform extends BitmapTransformation {

    /**
     * Class name as UTF-8 bytes, the fixed first part of the disk cache key.
     */
    private static final byte[] ID = GlideRoundTransform.class.getName().getBytes(Charset.forName("UTF-8"));

    /**
     * In pixels, not dp.
     */
    private final float radius;

    public GlideRoundTransform(int dp) {
        // Uses the system display metrics, not the activity's. Example: 8 dp at density 3.0 gives
        // a radius of 24 px.
        radius = Resources.getSystem().getDisplayMetrics().density * dp;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The output keeps the source size; ARGB_8888 keeps the rounded corners transparent.
        Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, toTransform.getWidth(), toTransform.getHeight()), radius, radius, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        // Exact float comparison: only transforms built from the same dp at the same density are
        // equal.
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        // Adds the radius bits so that transforms with different radii usually hash differently,
        // in line with equals.
        return GlideRoundTransform.class.getName().hashCode() + Float.floatToIntBits(radius);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID);
        // The radius goes in as 4 big-endian float bytes after the class name, so 8 dp and 12 dp
        // give different disk cache keys.
        messageDigest.update(ByteBuffer.allocate(4).putFloat(radius).array());
    }
}
