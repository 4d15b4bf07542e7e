/*
 * Binds the audio speed screen's layout views into fields of an AudioSpeedActivity and wires its
 * clickable views to that activity's single OnClick method. The constructor looks up each view by
 * id, casts it to the declared type and assigns it to the target. The five clickable views are
 * also kept here so that unbind can later detach their listeners. unbind reverses the
 * constructor's work and may be called only once.
 */
package com.my.peiyinapp.ui.tools;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;
import com.my.widget.SpeedScaleView;

public class AudioSpeedActivity_ViewBinding implements Unbinder {
    private AudioSpeedActivity target;

    /**
     * These five view references exist only so unbind can remove click listeners; back, confirm
     * and change_audio have no field on the target at all.
     */
    private View viewPlayBtn;

    private View viewAddMedia;

    private View viewBack;

    private View viewConfirm;

    private View viewChangeAudio;

    public AudioSpeedActivity_ViewBinding(final AudioSpeedActivity target, View source) {
        this.target = target;

        // Reused for each view that needs a listener, since those views are fetched uncast first
        // and then cast separately.
        View view;
        // Each required lookup throws IllegalStateException naming the quoted field if the id is
        // absent or the view has another type, so a layout mismatch fails at binding time instead
        // of later as a null field.
        target.mAudioTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mAudioTitle'", TextView.class);
        target.mArtistTv = Utils.findRequiredViewAsType(source, R.id.tv_artist, "field 'mArtistTv'", TextView.class);
        target.mDurationTv = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'mDurationTv'", TextView.class);
        target.mAnchorIv = Utils.findRequiredViewAsType(source, R.id.anchor_img, "field 'mAnchorIv'", ImageView.class);
        target.mSpeedSw = Utils.findRequiredViewAsType(source, R.id.speed_sw, "field 'mSpeedSw'", SpeedScaleView.class);
        target.mVolomeTV = Utils.findRequiredViewAsType(source, R.id.volume_tv, "field 'mVolomeTV'", TextView.class);
        view = Utils.findRequiredView(source, R.id.play_btn, "field 'mPlayImg1' and method 'OnClick'");
        target.mPlayImg1 = Utils.castView(view, R.id.play_btn, "field 'mPlayImg1'", ImageView.class);
        viewPlayBtn = view;
        // DebouncingOnClickListener drops a click that arrives before the previous one has been
        // handled, so a double tap reaches OnClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All five listeners call the same OnClick with the clicked view, so that method
                // must tell the sources apart itself.
                target.OnClick(v);
            }
        });
        target.mSeekbar1 = Utils.findRequiredViewAsType(source, R.id.seekbar1, "field 'mSeekbar1'", SeekBar.class);
        target.mTvPosition1 = Utils.findRequiredViewAsType(source, R.id.tv_position1, "field 'mTvPosition1'", TextView.class);
        target.mTvDuration1 = Utils.findRequiredViewAsType(source, R.id.tv_duration1, "field 'mTvDuration1'", TextView.class);
        view = Utils.findRequiredView(source, R.id.add_media, "field 'mAddMediaLl' and method 'OnClick'");
        target.mAddMediaLl = Utils.castView(view, R.id.add_media, "field 'mAddMediaLl'", RelativeLayout.class);
        viewAddMedia = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
        target.mMediaInfoLl = Utils.findRequiredViewAsType(source, R.id.media_info, "field 'mMediaInfoLl'", RelativeLayout.class);
        // Back, confirm and change_audio are bound for clicks only; the activity never receives a
        // reference to them.
        view = Utils.findRequiredView(source, R.id.back, "method 'OnClick'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.confirm, "method 'OnClick'");
        viewConfirm = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.change_audio, "method 'OnClick'");
        viewChangeAudio = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        AudioSpeedActivity target = this.target;
        // target is cleared before anything else, so a second unbind fails here rather than with a
        // NullPointerException on already-nulled fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAudioTitle = null;
        target.mArtistTv = null;
        target.mDurationTv = null;
        target.mAnchorIv = null;
        target.mSpeedSw = null;
        target.mVolomeTV = null;
        target.mPlayImg1 = null;
        target.mSeekbar1 = null;
        target.mTvPosition1 = null;
        target.mTvDuration1 = null;
        target.mAddMediaLl = null;
        target.mMediaInfoLl = null;

        // The anonymous listeners capture target, so removing them stops these views from keeping
        // the activity reachable after unbinding.
        viewPlayBtn.setOnClickListener(null);
        viewPlayBtn = null;
        viewAddMedia.setOnClickListener(null);
        viewAddMedia = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewConfirm.setOnClickListener(null);
        viewConfirm = null;
        viewChangeAudio.setOnClickListener(null);
        viewChangeAudio = null;
    }
}
