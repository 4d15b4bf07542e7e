/*
 * Extends the view-binding base activity with a cancellable ffmpeg task. When the loading dialog
 * reports a back press, onBackClick cancels ffmpegTask if one has been assigned.
 */
package com.my.peiyinapp.ui;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.my.peiyinapp.bl.ffmpeg.FfmpegTask;
import com.my.peiyinapp.dialog.LoadingDialog2;
import com.my.peiyinapp.handler.HandlerHost;
import com.my.peiyinapp.util.KeyboardUtil;
import com.my.peiyinapp.util.StatusBarHost;
import com.my.peiyinapp.util.ClickHandler;

public abstract class BaseVBFfmpegActivity<VB extends ViewBinding>
        extends BaseVBActivity<VB>
        implements ClickHandler, HandlerHost, StatusBarHost, LoadingDialog2.BackClickListener {

    /**
     * Not assigned in this class; while it is null, a back press cancels nothing.
     */
    protected FfmpegTask ffmpegTask;

    @Override
    public void onBackClick() {
        super.onBackClick();
        com.my.peiyinapp.util.LogUtil.logEvent("onBackClick");
        if (ffmpegTask != null) {
            // Cancellation errors are logged and swallowed, so a back press during processing
            // cannot crash the activity.
            try {
                ffmpegTask.cancel();
            } catch (Exception e) {
                com.my.peiyinapp.util.LogUtil.logError(e);
            }
        }
    }

    @Override
    public void hideKeyboard(View v) {
        KeyboardUtil.hide(this, v);
    }

    @Override
    public void showKeyboard(View v) {
        KeyboardUtil.show(this, v);
    }

    @Override
    public void toggleSoftInput(View v) {
        KeyboardUtil.toggle(this, v);
    }
}
