/*
 * Draws labels onto copies of a bitmap and cuts bitmaps into tiles. Each drawing method builds an
 * anti-aliased Paint whose text size is given in dp and makes a mutable copy of the input, falling
 * back to ARGB_8888 when the source reports no config. It draws on that copy, so the caller's
 * bitmap stays unchanged. The label methods place digits at fixed fractions of width and height,
 * ascending left to right and top to bottom when desc is true and fully reversed otherwise. The
 * corner methods compute a position from the measured text and pass it to drawText2, and dpToPx
 * turns every size and offset into pixels with the screen density.
 */
package com.my.peiyinapp.bl.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.my.peiyinapp.bl.bizinterface.model.ImagePiece;

import java.util.ArrayList;
import java.util.List;

public class ImageUtils2 {

    // 在图片底部画一行数字 1 2 3
    public static Bitmap drawLabelsRow3(Context context, Bitmap originalBitmap, boolean desc, int textSize, int textColorInt) {
        // The x positions width/6, width/2 and width*5/6 are the centres of three equal columns;
        // Paint aligns text left by default, so each digit starts at that centre rather than
        // straddling it. Example: width 600 gives x 100, 300 and 500.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(textColorInt);
        paint.setTextSize(dpToPx(context, textSize));

        Rect bounds = new Rect();
        paint.getTextBounds("1", 0, "1".length(), bounds);

        // getConfig can return null, and copy needs a concrete config, so ARGB_8888 is used then.
        Bitmap.Config bitmapConfig = originalBitmap.getConfig();
        paint.setDither(true);
        paint.setFilterBitmap(true);
        if (bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }
        // The copy is mutable because the second argument is true, which a Canvas needs; drawing
        // never touches originalBitmap.
        Bitmap bitmap = originalBitmap.copy(bitmapConfig, true);
        Canvas canvas = new Canvas(bitmap);

        // desc true gives 1, 2, 3 from left to right; false gives 3, 2, 1, so 1 ends on the right.
        // The baseline is 5 dp above the bottom edge: at density 2 and height 400 that is y 390.
        if (desc) {
            canvas.drawText("1",
                    bitmap.getWidth() / 6,
                    bitmap.getHeight() - dpToPx(context, 5),
                    paint);

            canvas.drawText("2",
                    bitmap.getWidth() / 2,
                    bitmap.getHeight() - dpToPx(context, 5), paint);

            canvas.drawText("3",
                    bitmap.getWidth() * 5 / 6,
                    bitmap.getHeight() - dpToPx(context, 5), paint);
        } else {
            canvas.drawText("3",
                    bitmap.getWidth() / 6,
                    bitmap.getHeight() - dpToPx(context, 5),
                    paint);

            canvas.drawText("2",
                    bitmap.getWidth() / 2,
                    bitmap.getHeight() - dpToPx(context, 5), paint);

            canvas.drawText("1",
                    bitmap.getWidth() * 5 / 6,
                    bitmap.getHeight() - dpToPx(context, 5), paint);
        }
        return bitmap;
    }

    // 按 3x3 网格在图片上画数字 1 到 9
    public static Bitmap drawLabelsGrid3x3(Context context, Bitmap originalBitmap, boolean desc, int textSize, int textColorInt) {
        // Same paint and copy steps as drawLabelsRow3, but for nine digits in three rows.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(textColorInt);
        paint.setTextSize(dpToPx(context, textSize));

        Rect bounds = new Rect();
        paint.getTextBounds("1", 0, "1".length(), bounds);

        Bitmap.Config bitmapConfig = originalBitmap.getConfig();
        paint.setDither(true);
        paint.setFilterBitmap(true);
        if (bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }
        Bitmap bitmap = originalBitmap.copy(bitmapConfig, true);
        Canvas canvas = new Canvas(bitmap);

        // Row baselines are height/3, height*2/3 and height, each minus 5 dp, so every digit sits
        // near the bottom of its row band. Example: height 900 at density 2 (5 dp = 10 px) gives
        // baselines 290, 590 and 890. desc true numbers 1 to 9 row by row from the top-left; false
        // puts 9 top-left and 1 bottom-right.
        if (desc) {
            canvas.drawText("1",
                    bitmap.getWidth() / 6,
                    bitmap.getHeight() / 3 - dpToPx(context, 5),
                    paint);

            canvas.drawText("2",
                    bitmap.getWidth() / 2,
                    bitmap.getHeight() / 3 - dpToPx(context, 5),
                    paint);

            // Multiplying before dividing keeps precision: width 605 gives 3025/6 = 504, where 5 *
            // (605/6) would give 500.
            canvas.drawText("3",
                    bitmap.getWidth() * 5 / 6,
                    bitmap.getHeight() / 3 - dpToPx(context, 5),
                    paint);

            canvas.drawText("4",
                    bitmap.getWidth() / 6,
                    bitmap.getHeight() * 2 / 3 - dpToPx(context, 5),
                    paint);

            canvas.drawText("5",
                    bitmap.getWidth() / 2,
                    bitmap.getHeight() * 2 / 3 - dpToPx(context, 5),
                    paint);

            canvas.drawText("6",
                    bitmap.getWidth() * 5 / 6,
                    bitmap.getHeight() * 2 / 3 - dpToPx(context, 5),
                    paint);

            canvas.drawText("7",
                    bitmap.getWidth() / 6,
                    bitmap.getHeight() - dpToPx(context, 5),
                    paint);

            canvas.drawText("8",
                    bitmap.getWidth() / 2,
                    bitmap.getHeight() - dpToPx(context, 5),
                    paint);

            canvas.drawText("9",
                    bitmap.getWidth() * 5 / 6,
                    bitmap.getHeight() - dpToPx(context, 5),
                    paint);
        } else {
            canvas.drawText("9",
                    bitmap.getWidth() / 6,
                    bitmap.getHeight() / 3 - dpToPx(context, 5),
                    paint);

            canvas.drawText("8",
                    bitmap.getWidth() / 2,
                    bitmap.getHeight() / 3 - dpToPx(context, 5),
                    paint);

            canvas.drawText("7",
                    bitmap.getWidth() * 5 / 6,
                    bitmap.getHeight() / 3 - dpToPx(context, 5),
                    paint);

            canvas.drawText("6",
                    bitmap.getWidth() / 6,
                    bitmap.getHeight() * 2 / 3 - dpToPx(context, 5),
                    paint);

            canvas.drawText("5",
                    bitmap.getWidth() / 2,
                    bitmap.getHeight() * 2 / 3 - dpToPx(context, 5),
                    paint);

            canvas.drawText("4",
                    bitmap.getWidth() * 5 / 6,
                    bitmap.getHeight() * 2 / 3 - dpToPx(context, 5),
                    paint);

            canvas.drawText("3",
                    bitmap.getWidth() / 6,
                    bitmap.getHeight() - dpToPx(context, 5),
                    paint);

            canvas.drawText("2",
                    bitmap.getWidth() / 2,
                    bitmap.getHeight() - dpToPx(context, 5),
                    paint);

            canvas.drawText("1",
                    bitmap.getWidth() * 5 / 6,
                    bitmap.getHeight() - dpToPx(context, 5),
                    paint);
        }
        return bitmap;
    }

    /**
     * Two rows by three columns: baselines at height/2 and height, each minus 5 dp. desc true puts
     * 1 to 3 on the top row and 4 to 6 below; false runs from 6 at the top-left to 1 at the
     * bottom-right.
     */
    public static Bitmap drawLabelsGrid2x3(Context context, Bitmap originalBitmap, boolean desc, int textSize, int textColorInt) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(textColorInt);
        paint.setTextSize(dpToPx(context, textSize));

        Rect bounds = new Rect();
        paint.getTextBounds("1", 0, "1".length(), bounds);

        Bitmap.Config bitmapConfig = originalBitmap.getConfig();
        paint.setDither(true);
        paint.setFilterBitmap(true);
        if (bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }
        Bitmap bitmap = originalBitmap.copy(bitmapConfig, true);
        Canvas canvas = new Canvas(bitmap);

        if (desc) {
            canvas.drawText("1",
                    bitmap.getWidth() / 6,
                    bitmap.getHeight() / 2 - dpToPx(context, 5),
                    paint);

            canvas.drawText("2",
                    bitmap.getWidth() / 2,
                    bitmap.getHeight() / 2 - dpToPx(context, 5),
                    paint);

            canvas.drawText("3",
                    bitmap.getWidth() * 5 / 6,
                    bitmap.getHeight() / 2 - dpToPx(context, 5),
                    paint);

            canvas.drawText("4",
                    bitmap.getWidth() / 6,
                    bitmap.getHeight() - dpToPx(context, 5),
                    paint);

            canvas.drawText("5",
                    bitmap.getWidth() / 2,
                    bitmap.getHeight() - dpToPx(context, 5),
                    paint);

            canvas.drawText("6",
                    bitmap.getWidth() * 5 / 6,
                    bitmap.getHeight() - dpToPx(context, 5),
                    paint);
        } else {
            canvas.drawText("6",
                    bitmap.getWidth() / 6,
                    bitmap.getHeight() / 2 - dpToPx(context, 5),
                    paint);

            canvas.drawText("5",
                    bitmap.getWidth() / 2,
                    bitmap.getHeight() / 2 - dpToPx(context, 5),
                    paint);

            canvas.drawText("4",
                    bitmap.getWidth() * 5 / 6,
                    bitmap.getHeight() / 2 - dpToPx(context, 5),
                    paint);

            canvas.drawText("3",
                    bitmap.getWidth() / 6,
                    bitmap.getHeight() - dpToPx(context, 5),
                    paint);

            canvas.drawText("2",
                    bitmap.getWidth() / 2,
                    bitmap.getHeight() - dpToPx(context, 5),
                    paint);

            canvas.drawText("1",
                    bitmap.getWidth() * 5 / 6,
                    bitmap.getHeight() - dpToPx(context, 5),
                    paint);
        }
        return bitmap;
    }

    /**
     * Draws text with its baseline at pixel position (x, y) on a mutable copy. The dither and
     * filter settings are applied to the Paint object the caller passed in.
     */
    private static Bitmap drawText2(Context context, Bitmap originalBitmap, String text, Paint paint, Rect bounds, int x, int y) {
        Bitmap.Config bitmapConfig = originalBitmap.getConfig();

        paint.setDither(true);
        paint.setFilterBitmap(true);
        if (bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }
        Bitmap bitmap = originalBitmap.copy(bitmapConfig, true);
        Canvas canvas = new Canvas(bitmap);

        canvas.drawText(text, x, y, paint);

        return bitmap;
    }

    /**
     * textSize, x and y are in dp; x and y are offsets from the top-left corner.
     */
    public static Bitmap drawTextTopLeft(Context context, Bitmap originalBitmap, String text, int textSize, int textColorInt, int x, int y) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(textColorInt);
        paint.setTextSize(dpToPx(context, textSize));

        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);


        // The baseline is the text height plus y, so the top of the glyphs lands about y dp below
        // the top edge. Example: bounds height 30 px and y 10 dp at density 2 give baseline 50 px,
        // with the text top near 20 px.
        return drawText2(context,
                originalBitmap,
                text,
                paint,
                bounds,
                dpToPx(context, x),
                bounds.height() + dpToPx(context, y));
    }

    public static Bitmap drawTextTopRight(Context context, Bitmap originalBitmap, String text, int textSize, int textColorInt, int x, int y) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(textColorInt);
        paint.setTextSize(dpToPx(context, textSize));

        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);


        // x is bitmap width minus text width minus x dp, so the text ends about x dp in from the
        // right edge. Example: width 1080, text width 200 px and x 8 dp at density 3 (24 px) give
        // 856. The original's width equals the copy's.
        return drawText2(context,
                originalBitmap,
                text,
                paint,
                bounds,
                originalBitmap.getWidth() - bounds.width() - dpToPx(context, x),
                dpToPx(context, y) + bounds.height());

    }

    /**
     * Cuts the bitmap into xPiece columns by yPiece rows of equal size.
     */
    public static List<ImagePiece> splitBitmap(Bitmap bitmap, int xPiece, int yPiece) {
        // 保存小图片的列表
        List<ImagePiece> pieces = new ArrayList<ImagePiece>(xPiece * yPiece);

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Integer division leaves any leftover pixels on the right and bottom out of every tile,
        // and a count of 0 throws ArithmeticException here. Example: 1000x700 split 3x2 gives
        // 333x350 tiles, and pixel column 999 is dropped.
        int pieceWidth = width / xPiece;
        int pieceHeight = height / yPiece;

        for (int i = 0; i < yPiece; i++) {
            for (int j = 0; j < xPiece; j++) {
                ImagePiece piece = new ImagePiece();
                // Row-major index: with 3 columns, row 1 column 2 gets index 5 and its origin is
                // (666, 350) in the example above.
                piece.index = j + i * xPiece;
                int xValue = j * pieceWidth;
                int yValue = i * pieceHeight;
                // This overload of createBitmap returns the rectangle of the source starting at
                // (xValue, yValue).
                piece.bitmap = Bitmap.createBitmap(bitmap, xValue, yValue,
                        pieceWidth, pieceHeight);

                pieces.add(piece);
            }
        }

        return pieces;
    }

    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds positive values to the nearest pixel: 5 dp at
        // density 2.75 is 13.75 + 0.5 = 14.25, which becomes 14.
        return (int) (dp * density + 0.5f);
    }
}
