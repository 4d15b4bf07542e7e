/*
 * Lets the user pick one video, previews it on a loop in a player sized to fit the crop frame, and
 * crops a chosen rectangle of it into a new file that is saved to the album. initView builds the
 * ratio list and opens the picker at once. The picker result stores the media and calls startPlay,
 * and getGSYVideoOptionBuilder loads the thumbnail and calls measureVideoSize, which resizes
 * cutView and the player to the video's aspect. cutVideo maps cutView's rectangle to video pixels
 * and runs the ffmpeg crop only after a login check and the usage-limit check. selectedMedia,
 * videoWidth/videoHeight and containerWidth/containerHeight are the state these steps share.
 */
package com.my.peiyinapp.ui.tools.video;

import android.Manifest;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.hwangjr.rxbus.RxBus;
import com.my.peiyinapp.R;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ActionListener;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ResultCallback;
import com.my.peiyinapp.binding.VideoCutBinding;
import com.my.peiyinapp.bl.bizinterface.model.TextBean;
import com.my.peiyinapp.bl.common.StoragePaths;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.common.FileUtils;
import com.my.peiyinapp.bl.common.PlayLimitChecker;
import com.my.peiyinapp.bl.common.ScreenUtils;
import com.my.peiyinapp.bl.common.StoragePermissionUtil;
import com.my.peiyinapp.bl.db.UserManager;
import com.my.peiyinapp.bl.ffmpeg.FfmpgeCMD;
import com.my.peiyinapp.bl.video.SampleCoverVideo;
import com.my.peiyinapp.util.KeyboardUtil;
import com.my.peiyinapp.ui.GSYBaseBVActivityDetail;
import com.my.peiyinapp.ui.adapter.RatioAdapter;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;

import com.my.peiyinapp.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频裁剪工具Activity，支持选择视频、播放预览和裁剪
 */
public class VideoCutActivity extends GSYBaseBVActivityDetail<SampleCoverVideo, VideoCutBinding> {

    /**
     * Null until the picker returns a selection. cutVideo refuses to run while it is null, but
     * getGSYVideoOptionBuilder reads its path and name with no check.
     */
    private Media selectedMedia;                // 选择的媒体文件
    /**
     * Registered in initView before initView calls openPicker, which launches through it.
     */
    private ActivityResultLauncher<Intent> pickerLauncher; // 选择器启动器

    private List<TextBean> ratioList = new ArrayList<>();  // 宽高比列表
    private ImageView thumbImageView;            // 缩略图视图
    private RatioAdapter ratioAdapter;            // 宽高比适配器
    /**
     * -1 means the container has not been read yet. measureVideoSize fills both values once, on
     * the first video, and keeps them for later videos instead of reading cutView again after
     * resizing it.
     */
    private double containerWidth = -1;
    private double containerHeight = -1;
    /**
     * Set by the async size lookup in measureVideoSize. Both stay 0 until it finishes, and
     * cutVideo scales the crop rectangle by them.
     */
    private int videoWidth;                       // 视频宽度
    private int videoHeight;                      // 视频高度
    SampleCoverVideo videoPlayer;                 // 视频播放器

    /**
     * 点击选择视频
     */
    private void onPickVideoClick(View view) {
        openPicker();
    }

    /**
     * 处理选择器结果
     */
    private void onPickerResult(ActivityResult result) {
        // Only result code 1026 counts as a selection; any other code leaves the current video and
        // player as they were.
        if (result.getResultCode() == 1026) {
            Intent intent = result.getData();
            // Only the first item is used, which matches the max_select_count of 1 set in
            // openPicker.
            ArrayList<Media> selectList = intent.getParcelableArrayListExtra("select_result");
            if (selectList != null && !selectList.isEmpty()) {
                // The old playback is released before the new media is stored and played.
                videoPlayer.release();
                selectedMedia = selectList.get(0);
                startPlay();
            }
        }
    }


    private void measureVideoSize() {
        // The size comes back in onPermissionResult as {width, height}.
        CommonUtils2.getImageSizeAsync(selectedMedia.path, new ActionListener() {
            @Override
            public void onPermissionResult(int[] size) {
                // 确保在有效的线程中运行 UI 操作
                getBinding().cutView.post(new Runnable() {
                    @Override
                    public void run() {
                        // 确保 Activity 没有被销毁
                        if (isFinishing() || getBinding() == null) return;
                        VideoCutActivity.this.videoWidth = size[0];
                        VideoCutActivity.this.videoHeight = size[1];
                        LogUtil.log("mVideoWidth = " + videoWidth);
                        LogUtil.log("mVideoHeight = " + videoHeight);

                        // 尚未获取容器尺寸时读取一次
                        if (containerWidth < 0) {
                            containerWidth = getBinding().cutView.getRectWidth();
                        }
                        if (containerHeight < 0) {
                            containerHeight = getBinding().cutView.getRectHeight();
                        }

                        // 计算缩放比例
                        double widthScale = containerWidth / videoWidth;
                        double heightScale = containerHeight / videoHeight;
                        double scale = Math.min(widthScale, heightScale);

                        // The int cast truncates the fractional pixel before the value is stored
                        // as a float.
                        float cutWidth = (int) (videoWidth * scale);
                        float cutHeight = (int) (videoHeight * scale);
                        LogUtil.log("getRectHeight() = " + getBinding().cutView.getRectHeight());
                        LogUtil.log("cutWidth = " + cutWidth + ";cutHeight = " + cutHeight);
                        // 更新 UI 元素
                        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) getBinding().cutView.getLayoutParams();
                        layoutParams.width = (int) cutWidth;
                        layoutParams.height = (int) cutHeight;
                        getBinding().cutView.setLayoutParams(layoutParams);
                        getBinding().cutView.refresh();

                        // The player gets the same size as cutView, so the preview lies exactly
                        // under the crop frame.
                        ConstraintLayout.LayoutParams layoutParams2 = (ConstraintLayout.LayoutParams) videoPlayer.getLayoutParams();
                        layoutParams2.width = (int) cutWidth;
                        layoutParams2.height = (int) cutHeight;
                        videoPlayer.setLayoutParams(layoutParams2);
                    }
                });
            }

            @Override
            public void onAgree() {
            }
        });
    }


    /**
     * 处理宽高比项点击
     */
    private void onRatioItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The adapter's selection is updated first, because the aspect is read back from
        // getSelectedItem.
        ratioAdapter.select(position);
        getBinding().cutView.setAspect(ratioAdapter.getSelectedItem().radio);
        getBinding().cutView.refresh();
    }

    /**
     * 开始裁剪视频
     */
    private void cutVideo(View view) {
        // The media check comes before the login check, so a user with no video gets the toast and
        // is not sent to log in.
        if (selectedMedia == null) {
            showToast("请选择视频");
            return;
        }

        if (!UserManager.getInstance().isLogin()) {
            CommonUtils2.navigateToLogin(this);
            return;
        }

        // 获取裁剪区域信息
        float[] cutArr = getBinding().cutView.getCutArr();
        // The array holds left, top, right and bottom in cutView's own rectangle coordinates.
        float left = cutArr[0];
        float top = cutArr[1];
        float right = cutArr[2];
        float bottom = cutArr[3];

        // 计算实际视频上的裁剪区域
        float x = left / getBinding().cutView.getRectWidth() * videoWidth;
        float y = top / getBinding().cutView.getRectHeight() * videoHeight;
        float w = (right - left) / getBinding().cutView.getRectWidth() * videoWidth;
        float h = (bottom - top) / getBinding().cutView.getRectHeight() * videoHeight;

        LogUtil.log("cutArr:: mVideoWidth = " + videoWidth + ";mVideoHeight = " + videoHeight);
        LogUtil.log("cutArr:: width = " + w + ";height = " + h);

        // The crop runs only if PlayLimitChecker calls onAgree. It captures x, y, w and h as they
        // were when the button was pressed.
        ActionListener limitListener = new ActionListener() {
            @Override
            public void onAgree() {
                showLoading("正在裁剪中...");
                String fileName =  FileUtils.getFileName(selectedMedia.path);
                // The output is the source file name with a time prefix and is placed in the works directory.
                String output = StoragePaths.getWorksDir() + StoragePaths.SEPARATOR + System.currentTimeMillis() + "_" + fileName;
                // The arguments go in the order width, height, x, y, then the output path.
                FfmpgeCMD.cropMedia(selectedMedia.path, w, h, x, y, output, new ResultCallback() {
                    @Override
                    public void onFailed(String msg) {
                        hideLoading();
                        showToast("裁剪失败");
                    }

                    @Override
                    public void onSuccess(String result) {
                        // Usage is counted only on success, after the file has been copied to the
                        // album, so a failed crop does not use up the limit.
                        hideLoading();
                        FileUtils.saveToAlbum(VideoCutActivity.this, output, "video/mp4");
                        showToast("裁剪成功(已保存到相册)");
                        PlayLimitChecker.incrementUsage();
                    }
                });
            }
        };
        PlayLimitChecker.checkAndRun(this, limitListener);
    }

    /**
     * 打开媒体选择器
     */
    private void openPicker() {
        // Without the permission, this opens the permission page and returns. The picker does not
        // reopen by itself, so the user must tap the switch button again.
        if (!StoragePermissionUtil.hasPermission(VideoCutActivity.this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            ArrayList<String> reasons = new ArrayList<>();
            reasons.add("存储权限用于选择视频素材");
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            CommonUtils2.openPermissionPage(VideoCutActivity.this, reasons, permissions);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, PickerActivity.class);
        // One item at most can be picked, so onPickerResult only ever needs the first entry.
        intent.putExtra("select_mode", 102);
        intent.putExtra("max_select_count", 1);
        pickerLauncher.launch(intent);
    }

    @Override
    protected void initView() {
        initTitleBar(getBinding().includeTitle.contentLayout);
        setTitleText("视频裁剪");
        RxBus.get().register(this);
        videoPlayer = getBinding().videoPlayer;
        thumbImageView = new ImageView(this);
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        videoPlayer.getTitleTextView().setVisibility(View.GONE);
        videoPlayer.getBackButton().setVisibility(View.GONE);
        // setShowType is static, so this setting applies to every player in the process, not only
        // this screen's.
        GSYVideoType.setShowType(0);
        // The launcher must exist before openPicker runs at the end of this method.
        pickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            onPickerResult(result);
        });
        ratioList = createRatioList();
        ratioAdapter = new RatioAdapter();
        ratioAdapter.setNewData(ratioList);
        ratioAdapter.setOnItemClickListener((adapter, view, position) -> onRatioItemClick(adapter, view, position));
        getBinding().recyclerView.setAdapter(ratioAdapter);
        getBinding().recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        getBinding().recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds an 8dp gap to the right of every ratio item.
                outRect.set(0, 0, ScreenUtils.dpToPx(8.0F), 0);
            }
        });

        // The crop frame starts with the aspect of whatever item RatioAdapter reports as selected
        // before any click.
        getBinding().cutView.setAspect(ratioAdapter.getSelectedItem().radio);
        // The picker opens as soon as the screen is built, so the user picks a video first.
        openPicker();
        getBinding().switchTv.setOnClickListener(this::onPickVideoClick);
        getBinding().videoTv.setOnClickListener(this::cutVideo);
    }


    /**
     * 返回按钮处理
     */
    @Override
    public void onBackPressed() {
        // A tap of back first leaves full-screen playback, and only a second tap closes the
        // screen.
        if (com.shuyu.gsyvideoplayer.GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases every player the manager holds once the screen is gone.
        com.shuyu.gsyvideoplayer.GSYVideoManager.releaseAllVideos();
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.shuyu.gsyvideoplayer.GSYVideoManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.shuyu.gsyvideoplayer.GSYVideoManager.onResume();
    }

    @Override
    public SampleCoverVideo getVideoPlayer() {
        return videoPlayer;
    }

    /**
     * 开始播放视频
     */
    @Override
    public void startPlay() {
        super.startPlay();
        // startPlayLogic runs after the base class's startPlay.
        videoPlayer.startPlayLogic();
    }

    /**
     * 创建宽高比列表
     */
    public List<TextBean> createRatioList() {
        List<TextBean> list = new ArrayList<>();
        // The aspect field holds width divided by height, so 9:16 is 0.5625; the custom entry
        // passes -1. List order is the display order, while the ids run 0, 1, 4, 2, 3, 5.
        list.add(new TextBean(0, "自定义", R.mipmap.shape_video_radio, -1, "*x*"));
        list.add(new TextBean(1, "9:16", R.drawable.shape_video_radio1, 9f / 16f, "720x1280"));
        list.add(new TextBean(4, "16:9", R.drawable.shape_video_radio2, 16f / 9f, "1280x720"));
        list.add(new TextBean(2, "1:1", R.drawable.shape_video_radio3, 1, "720x720"));
        list.add(new TextBean(3, "3:4", R.drawable.shape_video_radio4, 3f / 4f, "768x1024"));
        list.add(new TextBean(5, "4:3", R.drawable.shape_video_radio5, 4f / 3f, "1024x768"));
        return list;
    }

    @Override
    public void onPlayerReleased() {
        // 空实现
    }

    /**
     * 构建播放器配置
     */
    @Override
    public GSYVideoOptionBuilder getGSYVideoOptionBuilder() {
        // The URL is the local file path from the picker, not a network address.
        String proxyUrl = selectedMedia.path;
        LogUtil.log("proxyUrl = " + proxyUrl);
        // The thumbnail shows the picked video, with a gray placeholder until it loads.
        Glide.with(this)
                .load(selectedMedia.path)
                .placeholder(android.R.color.darker_gray)
                .into(thumbImageView);
        // This runs each time options are built, so the layout is resized for every newly selected
        // video. selectedMedia must already be set, as it is in onPickerResult before
        // startPlay.
        measureVideoSize();
        // Playback loops and locks to landscape in full screen, and it does not switch to full
        // screen by itself.
        return new GSYVideoOptionBuilder()
                .setThumbImageView(thumbImageView)
                .setUrl(proxyUrl)
                .setCacheWithPlay(true)
                .setVideoTitle(selectedMedia.name)
                .setAutoFullWithSize(false)
                .setLockLand(true)
                .setShowFullAnimation(false)
                .setLooping(true)
                .setSeekRatio(1);
    }
    /**
     * 隐藏键盘
     */
    @Override
    public void hideKeyboard(View view) {
        // Each of the three keyboard methods hands the view to KeyboardUtil with this activity.
        KeyboardUtil.hide(this, view);
    }

    /**
     * 显示键盘
     */
    @Override
    public void showKeyboard(View view) {
        KeyboardUtil.show(this, view);
    }

    /**
     * 切换键盘状态
     */
    @Override
    public void toggleSoftInput(View view) {
        KeyboardUtil.toggle(this, view);
    }

    @Override
    public boolean isAutoFullscreen() {
        // Returning false stops the base class from entering full screen on its own.
        return false;
    }
}
