/*
 * Lets the user pick two videos into a reorderable list, exports them, and submits the results as
 * a remote request whose response opens an export screen. The add button runs pickVideos, which
 * checks storage permission and then launches the picker with the number of free slots. The picker
 * result appends to selectedMedia and hands the list to the adapter. The export button checks the
 * count and passes the PlayLimitChecker gate, then runs startMerge, which exports the adapter's
 * data and passes the finished outputs to submitStitch. A loading indicator stays up from export
 * until a failure or success callback dismisses it.
 */
package com.my.peiyinapp.ui.tools.video;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.hwangjr.rxbus.RxBus;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.VideoInfo;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.common.JsonUtil;
import com.my.peiyinapp.bl.common.PlayLimitChecker;
import com.my.peiyinapp.bl.common.StoragePermissionUtil;
import com.my.peiyinapp.bl.common.VideoBatchExporter;
import com.my.peiyinapp.binding.VideoStitchBinding;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback;
import com.my.peiyinapp.payment.analytics.RemoteConfig;
import com.my.peiyinapp.dialog.ConfirmDialogListener;
import com.my.peiyinapp.dialog.DialogHelper;
import com.my.peiyinapp.util.ClickHandler;
import com.my.peiyinapp.util.KeyboardUtil;
import com.my.peiyinapp.network.TtsRequester;
import com.my.peiyinapp.ui.BaseVBFfmpegActivity;
import com.my.peiyinapp.ui.adapter.VideoStitchingRVAdapter;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoStitchActivity extends BaseVBFfmpegActivity<VideoStitchBinding> implements ClickHandler {

    VideoStitchingRVAdapter stitchAdapter;
    /**
     * List of picked media, passed to the adapter on creation and again after each pick.
     */
    ArrayList<Media> selectedMedia = new ArrayList<>();

    private LinearLayoutManager layoutManager;
    VideoBatchExporter videoMerger = new VideoBatchExporter();

    private ActivityResultLauncher<Intent> pickerLauncher;

    protected int pendingPosition = -1;

    /**
     * The picker caps the total at two, so the add button is hidden once two videos are listed.
     * For example, a size of 1 keeps it visible and a size of 2 hides it.
     */
    private void refreshAddButton() {
        if (selectedMedia.size() >= 2) {
            getBinding().addVideoTv.setVisibility(View.GONE);
        } else {
            getBinding().addVideoTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Row-click hook with no body here; it is protected, so a subclass can react to the tapped
     * position.
     */
    protected void onItemSelected(int pos) {
    }

    @Override
    protected void initView() {
        setTransparentBar(getBinding().includeTitle.contentLayout);
        setTitleText("视频拼接");
        RxBus.get().register(this);
        // initData runs before the launcher and adapter exist, so an override must not touch
        // stitchAdapter.
        initData();

        // 选择结果处理
        pickerLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // Only this result code carries picked media. Any other code, such as the user
                    // backing out, skips the append but still refreshes the add button.
                    if (result.getResultCode() == 1026) {
                        Intent data = result.getData();
                        ArrayList<Media> resultData = data.getParcelableArrayListExtra("select_result");
                        if (resultData != null) {
                            selectedMedia.addAll(resultData);
                            stitchAdapter.setNewData(selectedMedia);
                        }
                    }
                    refreshAddButton();
                });

        stitchAdapter = new VideoStitchingRVAdapter(selectedMedia);
        stitchAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            Media media = (Media) adapter.getItem(position);
            switch (view.getId()) {
                case R.id.delete_tv:
                    // Deletion waits for confirmation in a dialog. On confirm, all GSYVideoManager
                    // playback is released and the add button is re-evaluated, so it reappears
                    // once fewer than two videos remain.
                    DialogHelper.showNoteDialog(this, "温馨提示", "是否要删除视频（" + media.name + "）？", "删除", "取消", new ConfirmDialogListener.ShareDialogListener() {
                        @Override
                        public void onConfirm() {
                            stitchAdapter.remove(position);
                            showToast("删除成功");
                            GSYVideoManager.releaseAllVideos();
                            refreshAddButton();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    break;
                // Moving rows changes the adapter's order, and that order is what startMerge
                // exports.
                case R.id.move_down_tv:
                    stitchAdapter.moveDown(position);
                    break;
                case R.id.move_up_tv:
                    stitchAdapter.moveUp(position);
                    break;
            }
        });
        stitchAdapter.setOnItemClickListener((adapter, view, position) -> {
            onItemSelected(position);
        });

        getBinding().recyclerView.setAdapter(stitchAdapter);
        layoutManager = new LinearLayoutManager(this);
        getBinding().recyclerView.setLayoutManager(layoutManager);

        getBinding().addVideoTv.setOnClickListener(v -> {
            pickVideos();
        });
        getBinding().exportTv.setOnClickListener(v -> {
            // An empty list and a single video each stop with a toast, so only two or more videos
            // reach the usage gate.
            if (selectedMedia.isEmpty()) {
                showToast("请先添加视频");
                return;
            }
            if (selectedMedia.size() == 1) {
                showToast("单个视频不能进行拼接");
                return;
            }
            // The action runs only when PlayLimitChecker calls onAgree. Denied permissions and a
            // cancel are sent to the dialog helpers instead.
            PlayLimitChecker.checkAndRun(this, new ApiCallback.ActionListener() {
                @Override
                public void onAgree() {
                    showLoading("正在转换中...");
                    List<String> videoPaths = new ArrayList<>();
                    for (int i = 0; i < selectedMedia.size(); i++) {
                        videoPaths.add(selectedMedia.get(i).path);
                    }
                    // The merge reads stitchAdapter.getData() rather than the paths collected just
                    // above.
                    startMerge();
                }

                @Override
                public void onPermissionResult(int[] grantResults) {
                    ApiCallback.CloneDialogHelper.handleDenied(this, grantResults);
                }

                @Override
                public void onCancel() {
                    ApiCallback.CloneDialogHelper.showRationale(this);
                }
            });
        });

    }

    protected void initData() {
    }


    private void startMerge() {
        // Returns without any feedback if the adapter has not been created yet.
        if (stitchAdapter == null) return;
        showLoading("视频合并中...");
        videoMerger.exportVideos(stitchAdapter.getData(), new VideoBatchExporter.VideoExportCallback() {
            @Override
            public void onItemStart(int position, String srcPath) {
            }

            @Override
            public void onItemProgress(int position, String path, float progress) {
            }

            @Override
            public void onItemFailed(int position, String path, String err) {
                // The first failed item dismisses the loading indicator. onAllDone keeps it
                // showing, and submitStitch dismisses it later.
                showToast("上传失败");
                dismissLoading();
            }

            @Override
            public void onAllDone(List<String> results) {
                submitStitch(results);
            }
        });
    }

    /**
     * Needs at least two results. The first is sent as videoSampleUrl and the second as mp3url, so
     * the export order decides which field gets which file.
     */
    private void submitStitch(List<String> results) {
        Map<String, Object> params = new HashMap<>();
        params.put("videoSampleUrl", results.get(0));
        params.put("mp3url", results.get(1));
        params.put("workType", "15");

        TtsRequester.requestTts(this, "1005",params, new ApiCallback.ResultCallback() {
            @Override
            public void onFailed(String msg) {
                dismissLoading();
                showToast(msg);
            }

            @Override
            public void onSuccess(String json) {
                // Usage is counted only after a successful response, so failed requests do not use
                // up the play limit.
                PlayLimitChecker.incrementUsage();
                VideoInfo ttsInfo = JsonUtil.fromJson(json, VideoInfo.class);
                VideoExportActivity.start(VideoStitchActivity.this, ttsInfo);

                dismissLoading();
            }

            @Override
            public void onFailed(String msg, String detail) {
                // This two-argument failure path leaves error handling, including the dialog and
                // the loading state, to ApiCallback.ErrorHandler.
                ApiCallback.ErrorHandler.handleFailure(this, msg, detail);
            }
        });
    }

    private void pickVideos() {
        // Without the storage permission, the settings page opens with a reason text and the
        // picker is not launched, so the user has to tap add again after granting it.
        if (!StoragePermissionUtil.hasPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            ArrayList<String> desc = new ArrayList<>();
            desc.add("存储权限用于选择视频素材");
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            CommonUtils2.openPermissionPage(this, desc, permissions);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, PickerActivity.class);
        intent.putExtra("select_mode", 102);
        // Requests only the remaining slots. With one video already listed this is 2 - 1 = 1, and
        // with an empty list it is 2.
        intent.putExtra("max_select_count", 2 - selectedMedia.size());
        // The per-file size limit comes from RemoteConfig rather than a fixed value.
        intent.putExtra("max_select_size", RemoteConfig.getInstance().getVideoStitchingFileSize());
        pickerLauncher.launch(intent);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the activity lifecycle to GSYVideoManager so playback pauses and resumes with
        // the screen.
        GSYVideoManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GSYVideoManager.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases every player when the activity is destroyed.
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        //先返回正常状态
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void showKeyboard(View v) {
        // These ClickHandler methods pass each keyboard action on to KeyboardUtil with this
        // activity and the target view.
        KeyboardUtil.show(this, v);
    }

    @Override
    public void hideKeyboard(View v) {
        KeyboardUtil.hide(this, v);
    }

    @Override
    public void toggleSoftInput(View v) {
        KeyboardUtil.toggle(this, v);
    }
}
