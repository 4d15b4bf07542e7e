/*
 * Screen that lets the user pick one video, preview it in the embedded player, choose a target
 * resolution from a three-option grid, and compress the video into the works directory before
 * adding it to the gallery. The picker result is the single entry point for the chosen video: it
 * stores it in selectedMedia, which both the player setup and the compression step later read.
 * Playback setup goes through getGSYVideoOptionBuilder, which builds the player options from that
 * stored media. Compression only runs after PlayLimitChecker approves it, and a successful run
 * also counts toward its usage.
 */
package com.my.peiyinapp.ui.tools.video;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.GridLayoutManager;

import com.my.peiyinapp.util.LogUtil;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.hwangjr.rxbus.RxBus;
import com.my.peiyinapp.util.NameGenerator;
import com.my.peiyinapp.bl.bizinterface.model.TextBean;
import com.my.peiyinapp.bl.common.StoragePaths;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.common.FileUtils;
import com.my.peiyinapp.bl.common.PlayLimitChecker;
import com.my.peiyinapp.bl.common.StoragePermissionUtil;
import com.my.peiyinapp.bl.video.SampleCoverVideo;
import com.my.peiyinapp.bl.video.resolution.VideoCompressor;
import com.my.peiyinapp.bl.video.resolution.VideoResolution;
import com.my.peiyinapp.binding.VideoResolutionBinding;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback;
import com.my.peiyinapp.ui.GSYBaseBVActivityDetail;
import com.my.peiyinapp.ui.adapter.TextSelectAdapter;
import com.my.peiyinapp.util.KeyboardUtil;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;

import java.util.ArrayList;
import java.util.List;

public class VideoResolutionActivity extends GSYBaseBVActivityDetail<SampleCoverVideo, VideoResolutionBinding> {

    /**
     * Holds the three resolution choices and the selection that onCompressClick reads for both the
     * output file name and the resolution id.
     */
    TextSelectAdapter resolutionAdapter;
    SampleCoverVideo videoPlayer;
    private ImageView thumbView;
    private ActivityResultLauncher<Intent> pickerLauncher;
    /**
     * Stays null until the picker returns a non-empty list; onCompressClick relies on that null to
     * reject compression before any video is chosen.
     */
    private Media selectedMedia;

    @Override
    protected void initView() {
        initTitleBar(getBinding().includeTitle.contentLayout);
        setTitleText("降低分辨率");

        RxBus.get().register(this);

        videoPlayer = getBinding().videoPlayer;

        // Create and set thumbnail ImageView
        thumbView = new ImageView(this);
        thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // getGSYVideoOptionBuilder loads the chosen video's thumbnail into this same ImageView.
        videoPlayer.setThumbImageView(thumbView);

        // Hide titlebar
        videoPlayer.getTitleTextView().setVisibility(View.GONE);
        videoPlayer.getBackButton().setVisibility(View.GONE);

        // The launcher is registered during initView, before openPicker can call launch on it a
        // few lines below.
        pickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            onPickerResult(result);
        });

        // The list has to be loaded and the adapter attached before the first tap, because
        // onCompressClick reads the current selection from this adapter.
        resolutionAdapter = new TextSelectAdapter();
        resolutionAdapter.setNewData(buildResolutionList());
        resolutionAdapter.setOnItemClickListener((adapter, view, position) -> {
            onItemClick(adapter, view, position);
        });
        getBinding().recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        getBinding().recyclerView.setAdapter(resolutionAdapter);

        // Open media picker for video selection
        openPicker();

        getBinding().switchTv.setOnClickListener(view -> {
            onSelectClick(view);
        });

        getBinding().videoTv.setOnClickListener(view -> {
            onCompressClick(view);
        });
    }

    /**
     * Only the selection highlight changes here; nothing is compressed until the compress button
     * is pressed.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        resolutionAdapter.setSelectedPosition(position);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public SampleCoverVideo getVideoPlayer() {
        return videoPlayer;
    }

    /**
     * The ids 1, 2 and 3 set here are the exact values matched by the switch in onCompressClick,
     * so any new entry also needs a case there.
     */
    public List<TextBean> buildResolutionList() {
        List<TextBean> list = new ArrayList<>();
        list.add(new TextBean(1, "480P"));
        list.add(new TextBean(2, "720P"));
        list.add(new TextBean(3, "1080P"));
        return list;
    }


    @Override
    public GSYVideoOptionBuilder getGSYVideoOptionBuilder() {

        // selectedMedia must already be set here, because it is dereferenced without a check.
        // onPickerResult assigns it before calling startPlay.
        String url = selectedMedia.path;
        LogUtil.log("proxyUrl = " + url);

        // Load the video thumbnail with Glide
        Glide.with(this)
                .load(selectedMedia.path)
                .placeholder(android.R.color.darker_gray)
                .into(thumbView);

        GSYVideoOptionBuilder gsyVideoOption = new GSYVideoOptionBuilder();
        gsyVideoOption
                .setThumbImageView(thumbView)
                .setUrl(url)
                .setCacheWithPlay(true)
                .setVideoTitle(selectedMedia.name)
                .setIsTouchWiget(true)
                .setAutoFullWithSize(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setNeedOrientationUtils(false)
                .setSeekRatio(1f);
        return gsyVideoOption;
    }

    @Override
    public boolean isAutoFullscreen() {
        return false;
    }

    @Override
    public void onPlayerReleased() {
    }

    @Override
    public void hideKeyboard(View view) {
        KeyboardUtil.hideSoftInput(this, view);
    }

    @Override
    public void showKeyboard(View view) {
        KeyboardUtil.showSoftInput(this, view);
    }

    @Override
    public void toggleSoftInput(View view) {
        KeyboardUtil.toggleSoftInput(this, view);
    }

    private void onSelectClick(View view) {
        openPicker();
    }

    /**
     * Without the storage permission, the permission page opens and the method returns without
     * launching the picker, so the user must tap the switch control again once access is granted.
     */
    private void openPicker() {
        boolean hasStoragePermission = StoragePermissionUtil.hasPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        if (!hasStoragePermission) {
            ArrayList<String> messages = new ArrayList<>();
            messages.add("存储权限用于选择视频素材");
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            CommonUtils2.openPermissionPage(this, messages, permissions);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, PickerActivity.class);
        intent.putExtra("select_mode", 102);
        // Only one video can be picked, which is why onPickerResult reads just the first list
        // entry.
        intent.putExtra("max_select_count", 1);
        pickerLauncher.launch(intent);
    }

    private void onPickerResult(androidx.activity.result.ActivityResult result) {
        // Any other result code, including a cancelled picker, leaves the current video and player
        // untouched.
        if (result.getResultCode() == 1026) {
            Intent data = result.getData();
            ArrayList<Media> mediaSelectList = data.getParcelableArrayListExtra("select_result");
            if (mediaSelectList != null && !mediaSelectList.isEmpty()) {
                // The current playback is released before selectedMedia is replaced, so the player
                // is rebuilt for the new file rather than reused for the old one.
                videoPlayer.release();
                selectedMedia = mediaSelectList.get(0);
                startPlay();
            }
        }
    }

    private void onCompressClick(View view) {
        if (selectedMedia == null) {
            showToast("请选择视频");
            return;
        }
        PlayLimitChecker.checkAndRun(this, new ApiCallback.ActionListener() {
            @Override
            public void onAgree() {
                showProgress("分辨率压缩中...");
                String taskId = NameGenerator.generateName();
                // For example, a generated task id of abc and a selected name of 480P.mp4 give the
                // works directory path followed by abc_480P.mp4.
                String fileName = StoragePaths.getWorksDir() + taskId + "_" + resolutionAdapter.getSelectedFileName();
                int resolutionId = resolutionAdapter.getSelectedBean().id;
                // P720 is the fallback for any id outside 1 to 3. For example, id 1 selects P480
                // and id 3 selects P1080.
                VideoResolution resolution = VideoResolution.P720;
                switch (resolutionId) {
                    case 1:
                        resolution = VideoResolution.P480;
                        break;
                    case 2:
                        resolution = VideoResolution.P720;
                        break;
                    case 3:
                        resolution = VideoResolution.P1080;
                        break;
                }
                // The source path is read from the stored media, and the output is written to
                // fileName. The callback then reports success together with a message that is
                // shown to the user.
                VideoCompressor.INSTANCE.compress(selectedMedia.path, fileName, resolution,
                        (success, message) -> {
                    // The progress dialog is dismissed before the isFinishing check, so it is
                    // closed even when the activity is going away and the toast and save are
                    // skipped.
                    dismissProgress();
                    if (isFinishing()) return null;
                    showToast(message + (success ? "-已保存到相册" : ""));
                    if (success) {
                        // Only a successful run is copied to the gallery and counted toward the
                        // usage limit, so failed compressions do not use up the allowance.
                        FileUtils.saveToGallery(VideoResolutionActivity.this, fileName, "video/mp4");
                        PlayLimitChecker.incrementUsage();
                    }
                    // The callback returns null on every path because its function type requires a
                    // return value, which nothing here reads.
                    return null;
                });
            }

            @Override
            public void onPermissionResult(int[] progress) {
                // The progress array received by this callback is passed straight to the dialog
                // helper.
                ApiCallback.CloneDialogHelper.updateProgress(this, progress);
            }

            @Override
            public void onCancel() {
                // When the limit check is cancelled, the helper's dialog is dismissed and no
                // compression starts.
                ApiCallback.CloneDialogHelper.dismiss(this);
            }
        });
    }
}
