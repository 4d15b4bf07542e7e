/*
 * Opens the media picker for one picture as soon as the activity starts. onActivityResult then
 * decodes the chosen file at a reduced size, crops it to the caller's aspect, writes the crop
 * through CommonUtils2.saveBitmapAsJpeg and sets result 1008. The activity finishes after any
 * picker result, so the caller gets the default result when nothing is picked or the file cannot
 * be decoded.
 */
package com.my.peiyinapp.ui.tools;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.ui.BaseActivity;

import java.util.ArrayList;

/**
 * Picks one picture, cuts the largest centred part with the aspect "xaxis":"yaxis" out of it and
 * saves that as a JPEG at "image_name". Answers result code 1008 when the picture is saved.
 */
public class PictureSelectorActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, PickerActivity.class);
        intent.putExtra("select_mode", 100);
        intent.putExtra("max_select_count", 1);
        // Request code 66 is the value onActivityResult checks to recognise the picker's answer.
        startActivityForResult(intent, 66);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 66 && data != null) {
            ArrayList<Media> picked = data.getParcelableArrayListExtra("select_result");
            if (picked != null && picked.size() > 0) {
                // Both aspect extras default to 1, so a caller that sets neither gets a square
                // crop.
                Bitmap cut = cut(picked.get(0).path, getIntent().getIntExtra("xaxis", 1), getIntent().getIntExtra("yaxis", 1));
                if (cut != null) {
                    CommonUtils2.saveBitmapAsJpeg(cut, getIntent().getStringExtra("image_name"));
                    setResult(1008);
                } else {
                    showToast("图片无法读取");
                }
            }
        }
        // This runs on every result, including other request codes and a cancelled picker, so the
        // screen never stays open after the picker returns.
        finish();
    }

    private static Bitmap cut(String path, int xaxis, int yaxis) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode only fills outWidth and outHeight without allocating pixels, and the
        // bitmap it returns is ignored.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Large photos are read at a power-of-two fraction so that the longest side stays within 2048.
        int sample = 1;
        // For a 5000x3000 photo, 5000/1 and 5000/2 are both above 2048, while 5000/4 = 1250 is
        // not, so sample ends at 4.
        while (Math.max(options.outWidth, options.outHeight) / sample > 2048) {
            sample *= 2;
        }
        // New options turn inJustDecodeBounds off again, so the second decode returns real pixels
        // at the chosen sample size.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        // The crop is fitted to the full width first: a 1250x750 bitmap at 16:9 gives h =
        // 1250*9/16 = 703, which fits, so the crop is 1250x703 at offset (0, 23).
        int h = w * yaxis / xaxis;
        // When the full width would need more height than the bitmap has, height becomes the limit
        // instead: 1250x750 at 1:1 gives h = 1250 > 750, so h = 750, w = 750 and the offset is
        // (250, 0).
        if (h > bitmap.getHeight()) {
            h = bitmap.getHeight();
            w = h * xaxis / yaxis;
        }
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2, w, h);
    }
}
