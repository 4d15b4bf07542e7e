/*
 * Lets the user pick one video, plays it, shows a row of timed thumbnails with a draggable range,
 * and cuts the chosen span into a new file saved to the album. initView registers the picker
 * launcher and starts the pick. onPickResult loads the chosen media, resets the range to the whole
 * clip and builds the thumbnail list. The range lives in startTime, endTime and selectedDuration,
 * in milliseconds; drags on WaveCutView2 and the four step buttons both change it. onCropClick
 * checks these values and runs the FFmpeg task behind PlayLimitChecker.
 */
package com.my.peiyinapp.ui.tools.video;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.dmcbig.mediapicker.utils.ScreenUtils;
import com.hwangjr.rxbus.RxBus;
import com.my.peiyinapp.util.DurationFormatter;
import com.my.peiyinapp.binding.VideoTailorBinding;
import com.my.peiyinapp.bl.bizinterface.model.TextBean;
import com.my.peiyinapp.bl.common.StoragePaths;
import com.my.peiyinapp.bl.common.AudioPlayer2;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.common.FileUtils;
import com.my.peiyinapp.bl.common.PlayLimitChecker;
import com.my.peiyinapp.bl.common.StoragePermissionUtil;
import com.my.peiyinapp.bl.ffmpeg.FfmpgeCMD;
import com.my.peiyinapp.bl.ffmpeg.VideoClipper;
import com.my.peiyinapp.bl.video.SampleCoverVideo;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ActionListener;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.CloneDialogHelper;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ErrorHandler;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ResultCallback;
import com.my.peiyinapp.ui.GSYBaseBVActivityDetail;
import com.my.peiyinapp.ui.adapter.WaveThumbAdapter;
import com.my.peiyinapp.util.KeyboardUtil;
import com.my.widget.WaveCutView2;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;

import java.util.ArrayList;
import java.util.List;

import com.my.peiyinapp.util.LogUtil;

/**
 * Implements the range listener so drags on waveCutView arrive in onRangeChanged once initView has
 * called setDragListener.
 */
public class VideoTailorActivity extends GSYBaseBVActivityDetail<SampleCoverVideo, VideoTailorBinding> implements WaveCutView2.OnRangeChangeListener {
    SampleCoverVideo videoPlayer;
    @Override
    public SampleCoverVideo getVideoPlayer() {
        return videoPlayer;
    }
    @Override
    public GSYVideoOptionBuilder getGSYVideoOptionBuilder() {
        // Reads proxyUrl and selectedMedia.name, so it needs a completed pick from onPickResult
        // before it is used.
        String url = proxyUrl;
        LogUtil.log("proxyUrl = " + url);
        // Glide loads a frame from the video path into the cover image, with a gray placeholder
        // until it is ready.
        Glide.with(this).load(url).placeholder(android.R.color.darker_gray).into(thumbImage);
        return new GSYVideoOptionBuilder()
                .setThumbImageView(thumbImage)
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
                .setLooping(true)
                .setSeekRatio(1);
    }
    private Media selectedMedia;

    /**
     * All four values are milliseconds, as the 4000 check and the divide by 1000 in onCropClick
     * show; endTime stays 0 until a video is picked.
     */
    public float totalDuration = 0, selectedDuration = 0, startTime = 0, endTime;
    private ImageView thumbImage;
    private String proxyUrl;
    private VideoClipper cropTask;
    LinearLayoutManager layoutManager;

    RecyclerView recyclerView;
    WaveThumbAdapter thumbAdapter;
    WaveCutView2 waveCutView;

    /**
     * This same list object is held by thumbAdapter, so buildThumbs refills it in place and then
     * notifies the adapter.
     */
    private List<TextBean> thumbList = new ArrayList<>();
    private void pickVideo() {
        // Without the permission, the settings page opens and nothing is picked; in this class
        // pickVideo is called only from initView.
        if (!StoragePermissionUtil.hasPermission(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            ArrayList<String> titlee = new ArrayList<>();
            titlee.add("存储权限用于选择视频素材");
            ArrayList<String> permission = new ArrayList<>();
            permission.add("android.permission.MANAGE_EXTERNAL_STORAGE");
            CommonUtils2.openPermissionPage(this,titlee,permission);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, PickerActivity.class);
        intent.putExtra("select_mode", 102);
        // Limits the picker to one item; the result comes back through pickerLauncher to
        // onPickResult.
        intent.putExtra("max_select_count", 1);
        pickerLauncher.launch(intent);
    }
    @Override
    protected void initView() {
        initTitleBar(getBinding().includeTitle.contentLayout);
        setTitleText("视频剪辑");
        RxBus.get().register(this);

        videoPlayer = getBinding().videoPlayer;
        // 创建CenterCrop缩放的缩略图
        thumbImage = new ImageView(this);
        thumbImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        videoPlayer.setThumbImageView(thumbImage);

        // 隐藏播放头部栏和返回按钮
        videoPlayer.getTitleTextView().setVisibility(View.GONE);
        videoPlayer.getBackButton().setVisibility(View.GONE);

        // Registered before pickVideo runs, because AndroidX needs result launchers registered
        // before the activity starts and before launch is called.
        pickerLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                o -> onPickResult(o)
        );

        pickVideo();
        getBinding().videoTv.setOnClickListener(
                view -> onCropClick(view)
        );

        thumbAdapter = new WaveThumbAdapter(thumbList);

        // 设置可以左右滑动
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView = getBinding().localRecyclerView;
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(thumbAdapter);

        waveCutView = getBinding().localThumbView;
        waveCutView.setDragListener(this);

        getBinding().timeLeftIv.setOnClickListener(
                v-> onStartMinus(v)
        );
        getBinding().timeRightIv.setOnClickListener(
                v-> onStartPlus(v)
        );
        getBinding().timeLeftEndIv.setOnClickListener(
                v-> onEndMinus(v)
        );
        getBinding().timeRightEndIv.setOnClickListener(
                v-> onEndPlus(v)
        );
    }

    private void onPickResult(ActivityResult o) {
        // 仅处理媒体选择器的返回码
        if (o.getResultCode() != 1026)
            return;
        ArrayList<Media> resList = o.getData().getParcelableArrayListExtra("select_result");
        // A missing list leaves the current video and range as they are, while an empty selection
        // closes the screen.
        if(resList==null)
            return;
        if(resList.isEmpty()){
            finish();
            return;
        }
        // Releases the previous playback before the source changes to the new path.
        videoPlayer.release();

        selectedMedia = resList.get(0);
        proxyUrl = selectedMedia.path;
        startPlay();

        // The selection starts as the whole clip, so total and selected duration are equal; the
        // int and long casts drop any fraction of a millisecond.
        totalDuration = selectedDuration = AudioPlayer2.getDuration(selectedMedia.path);
        // 初始化裁剪时间范围
        waveCutView.setTotalDur((long)totalDuration);
        waveCutView.setRange(0, (int) totalDuration);
        endTime = (int) totalDuration;

        String endTimeStr = DurationFormatter.formatTime((long) endTime);
        getBinding().startTimeTv.setText(DurationFormatter.formatTime(0L));
        getBinding().endTimeTv.setText(endTimeStr);
        getBinding().thumbSelTimeTv.setText(endTimeStr);

        // The adapter gets the media path before the slots are built, so each slot's time applies
        // to this video.
        if(thumbAdapter!=null){
            thumbAdapter.setAudioPath(proxyUrl);
            buildThumbs();
        }
    }

    @Override
    public void onRangeChanged(int start, int end) {
        // Stores the range reported by the view and refreshes the start, end and length labels.
        startTime = start;
        endTime = end;
        selectedDuration = end - start;
        getBinding().startTimeTv.setText(DurationFormatter.formatTime(start));
        getBinding().endTimeTv.setText(DurationFormatter.formatTime(end));
        getBinding().thumbSelTimeTv.setText(DurationFormatter.formatTime((long)selectedDuration));
    }
    private void buildThumbs() {
        thumbList.clear();
        // Example: a 1080 px screen at density 3 gives padding 78 px and icon 114 px, so size =
        // (1080 - 78) / 114 = 8 slots.
        int recyclerViewWidth = ScreenUtils.getScreenWidth(this);
        int waveCutViewPadding = ScreenUtils.dp2px(this,13*2);

        int iconWidth = ScreenUtils.dp2px(this,38);

        int size = (recyclerViewWidth-waveCutViewPadding)/iconWidth;
        LogUtil.log("size: "+size);

        // 按视频时间显示缩略图
        float duration = totalDuration / size;
        LogUtil.log("duration: "+duration);
        // 设置缩略图
        for (int i = 0; i < size; i++) {
            TextBean data = new TextBean();
            data.id = i;
            data.time = i * duration;
            thumbList.add(data);
        }
        thumbAdapter.notifyDataSetChanged();
    }
    private void onStartPlus(View v) {
        // Moves the start forward 300 ms and undoes the move if it would reach the end. Example:
        // start 9800 with end 10000 gives 10100, which is not below 10000, so start goes back to
        // 9800.
        startTime = startTime + 300;
        if(startTime<endTime){
            waveCutView.setStartDur((int) startTime);
        } else {
            startTime = startTime - 300;
        }
    }
    private void onEndMinus(View v) {
        // Moves the end back 300 ms and undoes the move if it would reach the start, so the end
        // always stays after the start.
        endTime = endTime - 300;
        if(endTime>startTime){
            waveCutView.setEndDur((int) endTime);
        } else {
            endTime = endTime + 300;
        }
    }
    private void onEndPlus(View v) {
        // Clamps at totalDuration so the end never passes the clip length.
        endTime = Math.min(endTime + 300, totalDuration);
        waveCutView.setEndDur((int) endTime);
    }
    private void onStartMinus(View v) {
        // Clamps at 0 so the start never goes negative.
        startTime = Math.max(startTime - 300, 0);
        waveCutView.setStartDur((int) startTime);
    }

    @Override
    public void hideKeyboard(View view) {
        KeyboardUtil.hideKeyboard(this, view);
    }

    @Override
    public void showKeyboard(View view) {
        KeyboardUtil.showKeyboard(this, view);
    }

    @Override
    public void toggleSoftInput(View view) {
        KeyboardUtil.toggleSoftInput(this, view);
    }

    @Override
    public boolean isAutoFullscreen() {
        return false;
    }
    private ActivityResultLauncher<Intent> pickerLauncher;
    @Override
    public void onPlayerReleased() {

    }
    private void onCropClick(View view) {
        if (selectedMedia == null) {
            showToast("请选择视频");
            return;
        }

        // Needs at least 4000 ms selected; selectedDuration changes only on a new pick or in
        // onRangeChanged.
        if (selectedDuration < 4000) {
            showToast("裁剪时间至少要4s");
            return;
        }

        // The crop runs only in onAgree; usage is counted only after a successful crop.
        PlayLimitChecker.checkAndRun(this, new ActionListener() {
            @Override
            public void onAgree() {
                showLoading("正在裁剪中...");
                String inputPath = selectedMedia.path;

                String fileExtension = FileUtils.getFileExtension(inputPath);
                String timeStamp = String.valueOf(System.currentTimeMillis());
                // Output name is the current time in milliseconds plus the input's extension, so
                // each crop writes a new file in the output directory.
                String outputPath = StoragePaths.getOutputDir() + timeStamp + "." + fileExtension;

                // Start and length are passed in seconds. Example: startTime 2500 and
                // selectedDuration 6000 give "2.5" and 6.0.
                cropTask = FfmpgeCMD.createFadeTask(inputPath, String.valueOf(startTime / 1000), selectedDuration / 1000, outputPath, new ResultCallback() {
                    @Override
                    public void onFailed(String errorMsg) {
                        dismissLoading();
                        showToast("裁剪失败");
                    }

                    @Override
                    public void onSuccess(String taskId) {
                        dismissLoading();
                        // 保存到相册
                        FileUtils.saveToAlbum(VideoTailorActivity.this, outputPath, "video/mp4");
                        PlayLimitChecker.incrementUsage();
                        showToast("裁剪成功（已保存到相册）");
                    }

                    @Override
                    public void onFailed(String taskId, String error) {
                        // The two-argument failure goes to ErrorHandler, while the one-argument
                        // failure hides the loading dialog and shows a toast.
                        ErrorHandler.handle(this, taskId, error);
                    }
                });
            }

            @Override
            public void onPermissionResult(int[] playInfo) {
                // The checker's playInfo array is passed on to CloneDialogHelper for display.
                CloneDialogHelper.show(this, playInfo);
            }

            @Override
            public void onCancel() {
                // Closing the dialog is all that happens on cancel; no crop runs.
                CloneDialogHelper.dismiss(this);
            }
        });
    }
}
