/*
 * Lets the user pick one video, shows its resolution and file size, plays it on a loop in an
 * embedded player, and compresses it with an ffmpeg helper at a fixed quality. initView registers
 * the picker launcher and opens the picker at once. A picker result stores selectedMedia, fills
 * the info text and starts playback. getGSYVideoOptionBuilder reads selectedMedia, so playback
 * needs a selection first. A compress tap checks for a selection, then runs through
 * PlayLimitChecker; only a successful run is saved to the gallery and counted as usage.
 */
package com.my.peiyinapp.ui.tools.video;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.bumptech.glide.Glide;
import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.hwangjr.rxbus.RxBus;
import com.my.peiyinapp.bl.common.StoragePaths;
import com.my.peiyinapp.bl.common.PlayLimitChecker;
import com.my.peiyinapp.bl.common.StoragePermissionUtil;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.common.FileUtils;
import com.my.peiyinapp.bl.ffmpeg.FfmpgeCMD;
import com.my.peiyinapp.bl.video.SampleCoverVideo;
import com.my.peiyinapp.binding.VideoCompressionBinding;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ActionListener;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.CloneDialogHelper;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ErrorHandler;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ResultCallback;
import com.my.peiyinapp.util.KeyboardUtil;
import com.my.peiyinapp.ui.GSYBaseBVActivityDetail;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;

import com.my.peiyinapp.util.LogUtil;

import java.io.File;
import java.util.ArrayList;

public class VideoCompressionActivity extends GSYBaseBVActivityDetail<SampleCoverVideo, VideoCompressionBinding> {
    @Override
    public boolean isAutoFullscreen() {
        return false;
    }


    @Override
    public void onPlayerReleased() {

    }
    SampleCoverVideo videoPlayer;
    private ActivityResultLauncher<Intent> pickerLauncher;
    private Media selectedMedia;
    private ImageView thumbView;
    /**
     * Passed unchanged to scaleVideoByPath as the quality level; nothing in this class changes it.
     */
    private String quality="medium";
    private void openPicker() {
        // Without MANAGE_EXTERNAL_STORAGE the user is sent to a permission page with an
        // explanation, and the method returns without launching anything; they must tap select
        // again after granting.
        if (!StoragePermissionUtil.hasPermission(this, android.Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            ArrayList<String> permissionNames = new ArrayList<>();
            permissionNames.add("存储权限用于选择视频素材");
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(android.Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            CommonUtils2.openPermissionPage(this, permissionNames, permissions);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(VideoCompressionActivity.this, PickerActivity.class);
        intent.putExtra("select_mode", 102);
        // Only one item may be chosen, which matches onPickerResult reading just the first entry
        // of the result list.
        intent.putExtra("max_select_count", 1);
        pickerLauncher.launch(intent);
    }
    /**
     * Only result code 1026 counts as a selection; any other code, such as backing out, keeps the
     * current media and playback.
     */
    private void onPickerResult(ActivityResult result) {
        // result code returned by the media picker
        if (result.getResultCode() == 1026) {
            Intent intent = result.getData();
            ArrayList<Media> list = intent.getParcelableArrayListExtra("select_result");
            if (list != null && !list.isEmpty()) {
                // The running video is released before selectedMedia is replaced, so the next
                // option build uses the new path.
                videoPlayer.release();
                selectedMedia = list.get(0);
                showVideoInfo(selectedMedia.path);
                startPlay();
            }
        }
    }

    @Override
    public void dismissLoading() {
        super.dismissLoading();
    }

    private void onCompressClick(View view) {
        if (selectedMedia==null){
            showToast("请选择视频");
            return;
        }
        PlayLimitChecker.checkAndRun(this, new ActionListener() {
            @Override
            public void onAgree() {
                VideoCompressionActivity.this.showLoading("请稍后...");
                String ext = FileUtils.getFileExtension(selectedMedia.path);
                // Output is the works directory plus the current millis, "Playback." and the
                // source extension, so "clip.mov" becomes something like "12345Playback.mov"; it
                // is still handed to the gallery as video/mp4.
                String outputPath = StoragePaths.getWorksDir() + System.currentTimeMillis() + "Playback." + ext;
                FfmpgeCMD.scaleVideoByPath(selectedMedia.path, outputPath, quality, new ResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                        VideoCompressionActivity.this.dismissLoading();
                        showToast("视频压缩(已保存到相册)");
                        FileUtils.saveToGallery(VideoCompressionActivity.this, outputPath, "video/mp4");
                        // Usage is counted only after a successful compression, so a failed run
                        // does not use up the limit.
                        PlayLimitChecker.incrementUsage();
                    }

                    @Override
                    public void onFailed(String msg) {
                        VideoCompressionActivity.this.dismissLoading();
                        showToast("压缩失败");
                    }

                    // This two-argument failure hands the code and message to ErrorHandler instead
                    // of closing the loading dialog itself.
                    @Override
                    public void onFailed(String code, String msg) {
                        ErrorHandler.handle(this, code, msg);
                    }
                });
            }

            @Override
            public void onPermissionResult(int[] orientation) {
                CloneDialogHelper.show(this, orientation);
            }

            @Override
            public void onCancel() {
                CloneDialogHelper.dismiss(this);
            }
        });
    }
    private void onSelectClick(View view) {
        openPicker();
    }

    @Override
    protected void initView() {
        RxBus.get().register(this);
        initTitleBar(getBinding().includeTitle.contentLayout);
        setTitleText("视频压缩");
        videoPlayer=getBinding().videoPlayer;
        // This one ImageView is the player's thumbnail and is also the Glide target in
        // getGSYVideoOptionBuilder, so each new selection reloads the same view.
        thumbView = new ImageView(this);
        thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        videoPlayer.setThumbImageView(thumbView);
        videoPlayer.getTitleTextView().setVisibility(View.GONE);
        videoPlayer.getBackButton().setVisibility(View.GONE);
        // The launcher must be registered before openPicker runs just below, because launch() goes
        // through it.
        pickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onPickerResult);
        openPicker();
        getBinding().switchTv.setOnClickListener(this::onSelectClick);
        getBinding().videoTv.setOnClickListener(this::onCompressClick);
    }

    @Override
    public SampleCoverVideo getVideoPlayer() {
        return videoPlayer;
    }

    @Override
    public void startPlay() {
        super.startPlay();
        videoPlayer.startPlayLogic();
    }
    @SuppressLint({"DefaultLocale", "SetTextI18n"})
    public void showVideoInfo(String path){
        File file=new File(path);
        long fileSizeBytes = file.length();
        // Size is rounded to one decimal place in MB: 5,500,000 bytes / 1,048,576 ≈ 5.245, times
        // 10 ≈ 52.45, rounded to 52, divided by 10 gives 5.2.
        float fileSizeMB = Math.round(fileSizeBytes / (1024f * 1024f) * 10) / 10f;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(path);
        String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        // The retriever is released once both values are read. extractMetadata returns null for a
        // missing key, and the text then reads "nullxnull".
        try {
            retriever.release();
        } catch (Exception ignored) {
        }
        String resolution = width + "x" + height;
        getBinding().videoSize.setText("分辨率："+resolution+"，大小"+fileSizeMB+"MB");
    }

    @Override
    public GSYVideoOptionBuilder getGSYVideoOptionBuilder() {
        // The local file path is used directly as the playback URL; looping and cache-with-play
        // are enabled for the preview.
        String proxyUrl =selectedMedia.path;
        LogUtil.log("proxyUrl = "+proxyUrl);
        Glide.with(this)
                .load(selectedMedia.path)
                .placeholder(android.R.color.darker_gray)
                .into(thumbView);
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
    /**
     * The keyboard methods just delegate to KeyboardUtil with this activity as context.
     */
    @Override
    public void hideKeyboard(View focus) {
        KeyboardUtil.hide(this, focus);
    }
    @Override
    public void showKeyboard(View focus) {
        KeyboardUtil.show(this, focus);
    }
    @Override
    public void toggleSoftInput(View v) {
        KeyboardUtil.toggle(this, v);
    }
}
