package com.my.peiyinapp.bl.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * Video player of the video tools whose thumb can show a cover loaded from a URL or file path.
 */
public class SampleCoverVideo extends StandardGSYVideoPlayer {

    public SampleCoverVideo(Context context) {
        super(context);
    }

    public SampleCoverVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the picture (or first video frame) at url as the thumb, placeholderRes meanwhile. */
    public void setCover(String url, int placeholderRes) {
        ImageView cover = new ImageView(getContext());
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(getContext()).load(url).placeholder(placeholderRes).into(cover);
        setThumbImageView(cover);
    }
}
