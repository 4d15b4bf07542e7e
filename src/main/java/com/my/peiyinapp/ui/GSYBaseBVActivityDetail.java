package com.my.peiyinapp.ui;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.bumptech.glide.request.RequestOptions;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * Base of the video tool screens: a view-binding screen with one GSY player. The subclass gives
 * the player and its options; startPlay() applies the options to the player, and the player is
 * paused, resumed and released with the screen.
 */
public abstract class GSYBaseBVActivityDetail<Player extends StandardGSYVideoPlayer, VB extends ViewBinding>
        extends BaseVBFfmpegActivity<VB> {

    public abstract Player getVideoPlayer();

    /** Options for the current clip; read by every startPlay(). */
    public abstract GSYVideoOptionBuilder getGSYVideoOptionBuilder();

    /** Whether the player turns to full screen by itself when the device rotates. */
    public abstract boolean isAutoFullscreen();

    /** Called once the player has been released as the screen closes. */
    public abstract void onPlayerReleased();

    /** Applies the options of the current clip to the player; playing is started by the caller. */
    public void startPlay() {
        getGSYVideoOptionBuilder().setRotateViewAuto(isAutoFullscreen()).build(getVideoPlayer());
    }

    /** Fits the title bar under the status bar. */
    protected void initTitleBar(View titleBar) {
        setTransparentBar(titleBar);
    }

    /** Glide options for a video cover: the first frame, scaled to fit. */
    public RequestOptions getRequestOptions() {
        return new RequestOptions().frame(0).fitCenter();
    }

    public void hideLoading() {
        dismissLoading();
    }

    public void showProgress(String message) {
        showLoading(message);
    }

    public void dismissProgress() {
        dismissLoading();
    }

    @Override
    public void onBackPressed() {
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (getVideoPlayer() != null) {
            getVideoPlayer().onVideoPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getVideoPlayer() != null) {
            getVideoPlayer().onVideoResume();
        }
    }

    @Override
    protected void onDestroy() {
        if (getVideoPlayer() != null) {
            getVideoPlayer().release();
            onPlayerReleased();
        }
        super.onDestroy();
    }
}
