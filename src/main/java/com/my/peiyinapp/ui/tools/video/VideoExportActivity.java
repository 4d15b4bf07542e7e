/*
 * Shows one video in a player and saves a processed copy of it to the album. start() puts a
 * VideoInfo in the Intent, and initView reads it back, configures the player and cover, starts
 * playback, registers a media-picker result handler and wires the export button. An export click
 * runs the permission, login and VIP checks before downloadAndExport. That method downloads mp4Url
 * to the temp directory, transcodes it with FfmpgeCMD and saves the output through
 * FileUtils.saveToAlbum. The download progress callbacks, the transcode callbacks and
 * dismissProgress all share progressDialog. The player thumbnail, the delayed frame load and the
 * picker result all share coverImage.
 */
package com.my.peiyinapp.ui.tools.video;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.my.peiyinapp.util.LogUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dmcbig.mediapicker.entity.Media;
import com.my.peiyinapp.R;
import com.my.peiyinapp.base.download.DownloadManager;
import com.my.peiyinapp.bl.bizinterface.model.VideoInfo;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.common.FileUtils;
import com.my.peiyinapp.bl.common.JsonUtil;
import com.my.peiyinapp.bl.common.StoragePaths;
import com.my.peiyinapp.bl.common.StoragePermissionUtil;
import com.my.peiyinapp.bl.db.UserManager;
import com.my.peiyinapp.bl.ffmpeg.FfmpgeCMD;
import com.my.peiyinapp.bl.video.SampleCoverVideo;
import com.my.peiyinapp.binding.VideoExportBinding;
import com.my.peiyinapp.dialog.LoadingDialog;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback;
import com.my.peiyinapp.payment.consume.VipManager;
import com.my.peiyinapp.util.KeyboardUtil;
import com.my.peiyinapp.ui.GSYBaseBVActivityDetail;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;

public class VideoExportActivity extends GSYBaseBVActivityDetail<SampleCoverVideo, VideoExportBinding> {

    SampleCoverVideo videoPlayer;
    TextView titleView;
    private VideoInfo videoInfo;
    private ImageView coverImage;

    /**
     * Launches the screen for one video. The "videoInfo" key must match the one initView reads
     * with getSerializableExtra, and VideoInfo must be Serializable for the cast there to succeed.
     */
    public static void start(Context context, VideoInfo videoInfo) {
        Intent intent = new Intent(context, VideoExportActivity.class);
        intent.putExtra("videoInfo", videoInfo);
        context.startActivity(intent);
    }

    /**
     * Does nothing on player release, so no field of this activity is reset at that point.
     */
    @Override
    public void onPlayerReleased() {

    }

    @Override
    public boolean isAutoFullscreen() {
        return false;
    }

    /**
     * Holds the first item returned by the media picker; it is read only to load its path into
     * coverImage.
     */
    private Media selectedMedia;


    /**
     * Runs the checks in a fixed order: storage permission, then login, then VIP. It returns right
     * after the first failing check opens its page, so one click raises at most one prompt. The
     * export starts only when all checks pass and videoInfo is non-null.
     */
    private void checkPermissionAndExport(View view) {

        // 先请求存储基础权限
        if (!StoragePermissionUtil.hasPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            ArrayList<String> permissionDescriptions = new ArrayList<>();
            permissionDescriptions.add("存储权限用于保存视频到本地sd卡");
            ArrayList<String> permissionList = new ArrayList<>();
            permissionList.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            CommonUtils2.openPermissionPage(this, permissionDescriptions, permissionList);
            return;
        }

        // 检查是否登录
        if (!UserManager.getInstance().isLogin()) {
            CommonUtils2.navigateToLogin(this);
            return;
        }

        // 检查是否VIP
        if (!VipManager.getInstance().isVip()) {
            showToast("请先开通会员");
            CommonUtils2.openChargePageFree(this, 0);
            return;
        }

        // 所有条件满足,开始导出
        if (videoInfo != null) {
            downloadAndExport();
        }
    }

    /**
     * Source video dimensions used by adjustVideoLayout; each run of that method zeroes them
     * first.
     */
    private float videoWidth;
    private float videoHeight;

    /**
     * Posts to the player so getWidth and getHeight are read after layout. It fits the video into
     * the player while keeping the aspect ratio, then loads a frame of mp4Url into coverImage 300
     * ms later.
     */
    private void adjustVideoLayout() {
        videoPlayer.post(new Runnable() {
            @Override
            public void run() {
                videoWidth = 0;
                videoHeight = 0;
                LogUtil.log("mVideoWidth = " + videoWidth);
                LogUtil.log("mVideoHeight = " + videoHeight);

                // 获取视频播放器容器的宽度和高度
                final int videoPlayerWidth = videoPlayer.getWidth();
                final int videoPlayerHeight = videoPlayer.getHeight();

                // 计算裁剪后的宽度和高度
                double scaleX = (double) videoPlayerWidth / videoWidth;
                double scaleY = (double) videoPlayerHeight / videoHeight;
                double scale = Math.min(scaleX, scaleY);
                float cutHeight = (int) (videoHeight * scale);
                float cutWidth = (int) (videoWidth * scale);
                LogUtil.log("cutWidth = " + cutWidth + ";cutHeight = " + cutHeight);
                // 设置视频播放器的layout参数
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) videoPlayer.getLayoutParams();
                // Layout params are overwritten only when both source dimensions are positive;
                // otherwise the player keeps its current size.
                if (videoWidth > 0 && videoHeight > 0) {
                    layoutParams.width = (int) cutWidth;
                    layoutParams.height = (int) cutHeight;
                }

                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Checked after the delay because the activity may have finished in the
                        // meantime, and Glide refuses to start a load for a destroyed activity.
                        if (!isFinishing() && !isDestroyed() && coverImage != null) {
                            RequestBuilder<?> requestBuilder = Glide.with(VideoExportActivity.this)
                                    .asBitmap();
                            // asBitmap on a video URL makes Glide decode a single frame as the
                            // cover, and DiskCacheStrategy.ALL keeps that frame on disk for later
                            // opens.
                            requestBuilder.load(videoInfo.mp4Url); // 加载视频URL
                            requestBuilder
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .skipMemoryCache(false)
                                    .apply(getRequestOptions()) // 请求选项
                                    .error(R.drawable.default_image)
                                    .into(coverImage); // 显示到封面 ImageView 中
                        }
                    }
                }, 300);
            }
        });
    }

    @Override
    protected void initView() {
        // 初始化布局和视图
        titleView = getBinding().includeTitle.titleTv;
        videoPlayer = getBinding().videoPlayer;
        initTitleBar(findViewById(R.id.include_title));
        // videoInfo and coverImage must be set before anything builds the player options, because
        // getGSYVideoOptionBuilder reads both.
        videoInfo = (VideoInfo) getIntent().getSerializableExtra("videoInfo");
        LogUtil.log("mDbWorkInfo = " + JsonUtil.toJson(videoInfo));
        titleView.setText("视频详情");
        // Created in code and not added to the layout here. It becomes the player's thumbnail view
        // in getGSYVideoOptionBuilder and is also the target of the delayed frame load and the
        // picker result.
        coverImage = new ImageView(this);
        videoPlayer.getTitleTextView().setVisibility(View.GONE);
        videoPlayer.getBackButton().setVisibility(View.GONE);
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT);//原始画面比例
        coverImage.setScaleType(ImageView.ScaleType.FIT_CENTER); // 基础类型 显示全部内容
        adjustVideoLayout();

        startPlay();


        // Only result code 1026 is handled. The player is released before the first picked item's
        // path is loaded into coverImage, so playback stops when a picked item is shown.
        registerForActivityResult(
                new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == 1026) {
                            Intent data = result.getData();
                            ArrayList<Media> mediaList = data.getParcelableArrayListExtra("select_result");
                            if (mediaList != null) {
                                // 处理选择结果
                                LogUtil.log(JsonUtil.toJson(mediaList));
                                if (!mediaList.isEmpty()) {
                                    videoPlayer.release();
                                    // 处理选中的媒体
                                    selectedMedia = mediaList.get(0);
                                    Glide.with(VideoExportActivity.this)
                                            .load(selectedMedia.path)
                                            .placeholder(android.R.color.darker_gray)
                                            .into(coverImage);
                                }
                            }
                        }
                    }
                }
        );
        setupListeners();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 恢复 SCREEN_TYPE_DEFAULT
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT);
    }

    /**
     * Besides the base class dismissal, closes this activity's LoadingDialog, but only while the
     * activity is not finishing.
     */
    @Override
    public void dismissProgress() {
        super.dismissProgress();
        if (!isFinishing()) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Created on the first export and reused afterwards. Its "下载中:0%" text is set only at
     * creation, so a later export shows the previous message until the first progress callback.
     */
    LoadingDialog progressDialog;

    private void downloadAndExport() {
        try {
            // The millisecond timestamp keeps each downloaded file name distinct within the temp
            // directory.
            String title = "视频拼接_" + System.currentTimeMillis();
            String fileName = title + ".mp4";

            if (progressDialog == null) {
                progressDialog = new LoadingDialog(this);
                progressDialog.setMessage("下载中:0%");
            }
            progressDialog.show();

            // 下载视频
            DownloadManager.getInstance().download(
                    new URL(videoInfo.mp4Url),
                    StoragePaths.getTmpDir(),
                    fileName,
                    new DownloadManager.DownloadCallback() {
                        @Override
                        public void onDownloadSuccess(File file) {
                            // 下载成功,转码后保存
                            runOnUiThread(() -> processDownloadedFile(file));
                        }

                        @Override
                        public void onDownloading(int progress) {
                            runOnUiThread(new Runnable() {
                                @SuppressLint("DefaultLocale")
                                @Override
                                public void run() {
                                    if (!isFinishing()) {
                                        if (progressDialog != null) {
                                            progressDialog.setMessage("下载中:" + progress + "%");
                                        }
                                    }

                                }
                            });
                        }

                        @Override
                        public void onDownloadFailed(Exception e) {
                            dismissProgress();
                            showToast("下载失败");
                            LogUtil.logError(e.getMessage());
                        }

                        private void processDownloadedFile(File file) {
                            showProgress("视频优化中...");
                            // The output name depends only on the user id, so every export by the
                            // same user writes the same temp file before it is saved to the album.
                            String tmpOutputPath = StoragePaths.getTmpDir() + UserManager.userId + ".mp4";
                            FfmpgeCMD.transcodeMp4(file.getAbsolutePath(), tmpOutputPath, new ApiCallback.ResultCallback() {
                                @Override
                                public void onFailed(String error) {
                                    dismissProgress();
                                    showToast("视频处理失败");
                                }

                                @Override
                                public void onSuccess(String result) {
                                    dismissProgress();
                                    FileUtils.saveToAlbum(new File(tmpOutputPath), VideoExportActivity.this);
                                }

                                @Override
                                public void onFailed(String code, String error) {
                                    // This two-argument failure goes to the shared error handler
                                    // together with the callback itself, and does not dismiss the
                                    // progress dialog here.
                                    ApiCallback.ErrorHandler.handleError(this, code, error);
                                }
                            });
                        }
                    }
            );

        } catch (Exception e) {
            // A malformed mp4Url or any other setup error is logged and reported to the user.
            LogUtil.log(e.getMessage());
            dismissProgress();
            showToast("下载失败");
        }
    }

    /**
     * The tvVideo button is the only entry into the export path.
     */
    public void setupListeners() {
        // 设置导出按钮点击事件
        getBinding().tvVideo.setOnClickListener(
                view -> {
                    checkPermissionAndExport(view);
                }
        );
    }

    @Override
    public SampleCoverVideo getVideoPlayer() {
        return videoPlayer;
    }

    @Override
    public GSYVideoOptionBuilder getGSYVideoOptionBuilder() {
        // The player gets mp4Url unchanged. With cache-with-play on, the video is cached while it
        // plays.
        String rawMp4Url = videoInfo.mp4Url;
        String proxyUrl = rawMp4Url;

        LogUtil.log("proxyUrl = " + proxyUrl);

        return new GSYVideoOptionBuilder()
                .setThumbImageView(coverImage)
                .setUrl(proxyUrl)
                .setCacheWithPlay(true)
                .setVideoTitle("") // 标题
                .setIsTouchWiget(true) // 手势调节
                .setAutoFullWithSize(true)//这个是旋转的尺寸
                .setRotateViewAuto(false)   //不跟随系统自动旋转
                .setLockLand(false)//锁定方向
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setNeedOrientationUtils(false) // 关闭自带的横屏按钮
                .setSeekRatio(1.0f)
        ;
    }

    /**
     * The keyboard hooks delegate to KeyboardUtil with this activity as the context.
     */
    @Override
    public void hideKeyboard(View view) {
        KeyboardUtil.hideKeyboard(this,view);
    }

    @Override
    public void showKeyboard(View view) {
        KeyboardUtil.showKeyboard(this,view);
    }

    @Override
    public void toggleSoftInput(View view) {
        KeyboardUtil.toggleSoftInput(this,view);
    }
}
