package com.my.peiyinapp.bl.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;

import xyz.doikki.videocontroller.StandardVideoController;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * Video controller for the portrait sample videos: full screen keeps the screen upright, and
 * turning the device does not rotate the video while it is full screen.
 */
public class PortraitWhenFullScreenController extends StandardVideoController {

    public PortraitWhenFullScreenController(Context context) {
        super(context);
    }

    @Override
    protected void onPlayerStateChanged(int playerState) {
        super.onPlayerStateChanged(playerState);
        if (playerState == VideoView.PLAYER_FULL_SCREEN && mActivity != null) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onOrientationLandscape(Activity activity) {
        if (mControlWrapper == null || !mControlWrapper.isFullScreen()) {
            super.onOrientationLandscape(activity);
        }
    }

    @Override
    protected void onOrientationReverseLandscape(Activity activity) {
        if (mControlWrapper == null || !mControlWrapper.isFullScreen()) {
            super.onOrientationReverseLandscape(activity);
        }
    }
}
