/*
 * Lets the user pick one local video, preview it on a looping player, choose a playback speed on a
 * seek bar, and run an FFmpeg job that writes a sped-up or slowed-down copy and saves it to the
 * album. initView registers the picker launcher, wires the controls and opens the picker at once.
 * A successful pick stores the media in selectedMedia and restarts playback, and the player
 * options built in getGSYVideoOptionBuilder read that same field. Processing uses the current seek
 * bar value, mapped to a speed factor by progressToSpeed.
 */
package com.my.peiyinapp.ui.tools.video;

import android.Manifest;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.my.peiyinapp.util.LogUtil;

import com.bumptech.glide.Glide;
import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.hwangjr.rxbus.RxBus;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.common.FileUtils;
import com.my.peiyinapp.bl.common.PlayLimitChecker;
import com.my.peiyinapp.bl.common.StoragePermissionUtil;
import com.my.peiyinapp.bl.common.StoragePaths;
import com.my.peiyinapp.bl.ffmpeg.FfmpgeCMD;
import com.my.peiyinapp.bl.video.SampleCoverVideo;
import com.my.peiyinapp.binding.VideoSpeedBinding;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ActionListener;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.CloneDialogHelper;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ErrorHandler;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ResultCallback;
import com.my.peiyinapp.util.KeyboardUtil;
import com.my.peiyinapp.ui.GSYBaseBVActivityDetail;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;

import java.util.ArrayList;

public class VideoSpeedActivity extends GSYBaseBVActivityDetail<SampleCoverVideo, VideoSpeedBinding> {
    SampleCoverVideo videoPlayer;

    /**
     * Stays null until a pick returns at least one item; onProcessClick checks it before
     * processing, and getGSYVideoOptionBuilder uses it without a check.
     */
    private Media selectedMedia;
    /**
     * The same view is handed to the player here and again through the option builder, and Glide
     * loads each newly picked video's preview frame into it.
     */
    private ImageView thumbView;
    private ActivityResultLauncher<Intent> pickerLauncher;

    /**
     * Raw seek bar position from 0 to 100. The default of 50 matches the bar's initial progress
     * and maps to a speed of 1.0.
     */
    private int speedProgress = 50;

    @Override
    public boolean isAutoFullscreen() {
        return false;
    }

    @Override
    public void onPlayerReleased() {

    }

    @Override
    protected void initView() {
        initTitleBar(getBinding().includeTitle.contentLayout);
        setTitleText("视频变速");
        RxBus.get().register(this);
        videoPlayer = getBinding().videoPlayer;

        thumbView = new ImageView(this);
        thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        videoPlayer.setThumbImageView(thumbView);

        videoPlayer.getTitleTextView().setVisibility(View.GONE);
        videoPlayer.getBackButton().setVisibility(View.GONE);

        // Registered before the first launch below, because requestPermissionAndPick calls launch
        // on this field.
        pickerLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onPickResult
        );

        requestPermissionAndPick();

        // 初始化滑动条
        getBinding().speedSeekBar.setProgress(50);
        getBinding().speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The listener is attached after setProgress(50), so it only sees later changes.
                // The label shows the raw position, not the speed factor.
                speedProgress = progress;
                getBinding().speedTv.setText("" + speedProgress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        getBinding().switchTv.setOnClickListener(this::onPickClick);
        getBinding().videoTv.setOnClickListener(this::onProcessClick);

    }

    private void requestPermissionAndPick() {
        // Without the permission, this opens the permission page and returns. The picker then
        // opens only on a later call, such as a tap on switchTv.
        if (!StoragePermissionUtil.hasPermission(
                this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {

            ArrayList<String> list = new ArrayList<>();
            list.add("存储权限用于选择视频素材");
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            CommonUtils2.openPermissionPage(this, list, permissions);
            return;
        }

        // 已授权 → 直接打开视频选择器
        Intent intent = new Intent();
        intent.setClass(this, PickerActivity.class);
        intent.putExtra("select_mode", 102);
        // Limits the picker to a single video, which is why onPickResult only reads the first
        // item.
        intent.putExtra("max_select_count", 1);
        pickerLauncher.launch(intent);
    }

    private void onProcessClick(View v) {

        if (selectedMedia == null) {
            showToast("请选择视频");
            return;
        }

        // The job runs only when the usage limit check calls onAgree.
        PlayLimitChecker.checkAndRun(this, new ActionListener() {
            @Override
            public void onAgree() {
                showLoading("请稍后...");
                String fileType = FileUtils.getFileExtension(selectedMedia.path);
                // Keeps the source extension in the output name, so a clip ending in .mov gives a
                // name like <worksDir>1700000000000VariableSpeed.mov.
                String outPutPath = StoragePaths.getWorksDir() + System.currentTimeMillis() + "VariableSpeed." + fileType;
                // The speed is passed as text. For example, progress 50 gives "1.0" and progress
                // 100 gives "2.0".
                FfmpgeCMD.mergeMedia(selectedMedia.path, outPutPath, String.valueOf(progressToSpeed(speedProgress)), new ResultCallback() {
                    @Override
                    public void onFailed(String errorCode) {
                        hideLoading();
                        showToast("视频变速失败");
                    }

                    @Override
                    public void onSuccess(String resultPath) {
                        hideLoading();
                        // Copies the locally built outPutPath into the album, not resultPath.
                        FileUtils.saveToAlbum(VideoSpeedActivity.this, outPutPath, "video/mp4");
                        // 记录使用次数（仅成功后）
                        PlayLimitChecker.incrementUsage();
                        showToast("视频变速成功:(已保存到相册)");
                    }

                    @Override
                    public void onFailed(String code, String reason) {
                        ErrorHandler.handleError(this, code, reason);
                    }
                });
            }

            @Override
            public void onPermissionResult(int[] data) {
                CloneDialogHelper.showDialog(this, data);
            }

            @Override
            public void onCancel() {
                CloneDialogHelper.dismiss(this);
            }
        });
    }

    private void onPickClick(View view) {
        requestPermissionAndPick();
    }

    private void onPickResult(ActivityResult result) {
        // Only result code 1026 is accepted. Any other code, including a cancelled picker, leaves
        // the earlier selection and playback unchanged.
        if (result.getResultCode() != 1026) return;

        ArrayList<Media> list =
                result.getData().getParcelableArrayListExtra(
                        "select_result");

        if (list == null || list.isEmpty()) return;

        // 释放已有播放器资源
        videoPlayer.release();

        selectedMedia = list.get(0);

        startPlay();
    }

    @Override
    public SampleCoverVideo getVideoPlayer() {
        return videoPlayer;
    }

    @Override
    public GSYVideoOptionBuilder getGSYVideoOptionBuilder() {
        // Called when playback is built, so selectedMedia must already be set or this line fails.
        String proxyUrl = selectedMedia.path;

        LogUtil.log("proxyUrl = " + proxyUrl);

        Glide.with(this)
                .load(selectedMedia.path)
                .placeholder(android.R.color.darker_gray)
                .into(thumbView);

        // Plays the local path in a loop. Touch gestures are on, and automatic rotation and
        // orientation handling are off.
        return new GSYVideoOptionBuilder()
                .setThumbImageView(thumbView)
                .setUrl(proxyUrl)
                .setCacheWithPlay(true)
                .setVideoTitle(selectedMedia.name)
                .setIsTouchWiget(true)
                .setAutoFullWithSize(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setNeedOrientationUtils(false)
                .setLooping(true)
                .setSeekRatio(1);
    }

    @Override
    public void showKeyboard(View rootView) {
        com.my.peiyinapp.util.KeyboardUtil.showSoftInput(this, rootView);
    }

    @Override
    public void hideKeyboard(View rootView) {
        com.my.peiyinapp.util.KeyboardUtil.hideSoftInput(this, rootView);
    }

    @Override
    public void toggleSoftInput(View rootView) {
        com.my.peiyinapp.util.KeyboardUtil.toggleSoftInput(this, rootView);
    }

    /**
     * Clamps progress to 0–100. At 25 or below, the speed is fixed at 0.5. Above 25, it rises
     * linearly to 2.0 at 100. For example, progress 70 gives t = 45/75 = 0.6 and a speed of 0.5 +
     * 0.6 × 1.5 = 1.4.
     */
    public float progressToSpeed(int progress) {
        int p = Math.max(0, Math.min(100, progress));
        if (p <= 25) {
            return 0.5f;
        }
        float t = (p - 25) / 75f; // 0~1
        float speed = 0.5f + t * (2.0f - 0.5f);
        Log.e("TAG", "mapSpeed:progres=" + p + "------倍速:" + speed);
        return speed;
    }

}
