/*
 * Binds each TextBean to a thumbnail by asking Glide for the frame of the file at audioPath that
 * lies at the item's time. setAudioPath must be called before rows are bound, because convert
 * reads the field on each bind. The time is multiplied by 1000 before it is passed to
 * RequestOptions.frameOf, which takes microseconds.
 */
package com.my.peiyinapp.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.VideoDecoder;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.TextBean;

import java.security.MessageDigest;
import java.util.List;

import com.my.peiyinapp.util.LogUtil;

public class WaveThumbAdapter extends BaseQuickAdapter<TextBean, WaveThumbAdapter.ThumbViewHolder> {


    /**
     * Shared by every row; all thumbnails come from this one file.
     */
    private String audioPath;

    public WaveThumbAdapter(List<TextBean> data) {
        super(R.layout.item_thumb, data);

    }


    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    /**
     * 加载文件在指定时间处的帧到 ImageView
     */
    @SuppressLint("CheckResult")
    public void loadWaveform(final Context context, final String filePath, final ImageView imgWave, long time) {
        LogUtil.log("frameTimeMicros = " + time);
        // frameOf takes the frame time in microseconds.
        BaseRequestOptions requestOptions = RequestOptions.frameOf(time);
        // OPTION_CLOSEST asks MediaMetadataRetriever for the frame nearest the time rather than
        // the nearest sync frame.
        requestOptions.set(VideoDecoder.FRAME_OPTION, MediaMetadataRetriever.OPTION_CLOSEST);
        // Leaves the frame unchanged; only contributes a cache key
        requestOptions.transform(new BitmapTransformation() {
            @Override
            protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap bitmap, int outWidth, int outHeight) {
                return bitmap;
            }

            @Override
            public void updateDiskCacheKey(MessageDigest messageDigest) {
                try {
                    // The key is the package name plus a fixed suffix, so it is the same for every
                    // call. A failure in encoding only prints the stack trace.
                    messageDigest.update((context.getPackageName() + "RotateTransform").getBytes("utf-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        RequestBuilder<Bitmap> builder = Glide.with(context).asBitmap();
        builder.load(filePath);
        // Decoded bitmaps are sized to at most 800 by 800 before being set into the row's
        // ImageView.
        builder.override(800, 800).apply(requestOptions).into(imgWave);
    }

    @Override
    protected void convert(ThumbViewHolder helper, TextBean item) {
        // For example, a time of 2.5 becomes 2500 microseconds after the cast truncates the
        // product to a long.
        loadWaveform(getContext(), audioPath, helper.thumbImage, (long) (item.time * 1000));
    }

    static class ThumbViewHolder extends BaseViewHolder {
        final ImageView thumbImage;

        public ThumbViewHolder(final View itemView) {
            super(itemView);
            // The thumbnail ImageView is looked up once when the holder is created and reused on
            // every bind.
            thumbImage = findView(R.id.item_thumb_iv);
        }
    }

}
