/*
 * Turns a copied short-video link into a downloaded MP4 for a logged-in VIP user, then hands it to
 * a rename dialog. A click on the copy field loads clipboard text into the view. A click on the
 * play layout checks login, then either reuses the last download or calls removeWatermark. That
 * method sends the view's text as the "url" parameter through ApiRequests on a new thread, parses
 * the reply into VideoParseInfo, downloads its data URL into the temp directory under
 * fileBaseName, and calls publishWork when the file is non-empty. Each failure path inside the
 * request and download callbacks resets lastParsedUrl so the next click parses again.
 */
package com.my.peiyinapp.ui.tools;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.my.peiyinapp.R;
import com.my.peiyinapp.base.download.DownloadManager;
import com.my.peiyinapp.bl.bizinterface.model.VideoParseInfo;
import com.my.peiyinapp.bl.common.ClipboardHelper;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.common.FileUtils;
import com.my.peiyinapp.bl.common.StoragePaths;
import com.my.peiyinapp.bl.common.VoiceSettingsStore;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.bl.db.UserManager;
import com.my.peiyinapp.dialog.DialogHelper;
import com.my.peiyinapp.dialog.InfoDialog;
import com.my.peiyinapp.util.ClickHandler;
import com.my.peiyinapp.network.ApiRequests;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback;
import com.my.peiyinapp.payment.analytics.RemoteConfig;
import com.my.peiyinapp.payment.consume.VipManager;
import com.my.utils.strings.StringUtil;

import java.io.File;
import java.net.URL;
import java.util.HashMap;

import com.my.peiyinapp.util.NameGenerator;
import com.my.peiyinapp.util.ToastUtil;
import com.my.peiyinapp.util.LogUtil;

/**
 * lastParsedUrl and fileBaseName act as a one-entry cache: while both still point at a file on
 * disk, the play click skips the server call.
 */
public class RemoveWatermarkActivity extends AudioBaseActivity implements ClickHandler {

    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.tv_copy_url)
    TextView mTvCopyUrl;

    /**
     * Set only by the copy-field click and null until then, so the cache check at the play click
     * is false before the first copy.
     */
    String clipboardUrl;
    /**
     * Text the last parse was started for; initView sets it to an empty string so the equals call
     * never runs on null, and the callback failure paths clear it again.
     */
    String lastParsedUrl;
    /**
     * Base name, without extension, of the latest download: "mark_" plus epoch seconds, null until
     * the first reply with a usable URL.
     */
    String fileBaseName;

    private void initView() {
        CommonUtils2.setStatusBarPadding(this, findViewById(R.id.m_root_ll));
        mTitleTv.setText("短视频去水印");

        lastParsedUrl = "";

    }

    /**
     * The record's file path is the temp dir plus fileBaseName plus ".mp4", the same path the
     * download wrote to, so fileBaseName must already be set when this runs.
     */
    private void publishWork() {
        TTSData newData = new TTSData();
        newData.mp3Purchased = true;
        newData.isVip = true;
        newData.rawPcmFileName = "去水印";
        newData.mixPcmFileName = StoragePaths.getTmpDir()+fileBaseName + ".mp4";
        newData.title = NameGenerator.getTimeTitle();
        newData.desc = getString(R.string.app_name) + "-专业配音服务软件";
        newData.mp3worksName = fileBaseName + ".mp4";
        newData.lrcFileName = "mp4";
        newData.text ="去水印";


        DialogHelper.showRenameDialog(RemoveWatermarkActivity.this, newData, "tools_video");
    }

    /**
     * One handler for the three views wired in the view binding class; the branch is picked by
     * view id.
     */
    @OnClick({R.id.m_back_iv, R.id.tv_copy_url, R.id.play_layout})
    public void OnClick(View view) {
        int id = view.getId();

        if (id == R.id.m_back_iv) {

            finish();

        } else if (id == R.id.tv_copy_url) {

            // The text view is updated only for a non-empty read, but clipboardUrl keeps whatever
            // was read, so an empty read still replaces the value used by the cache check.
            clipboardUrl = ClipboardHelper.getInstance().getClipboardText(RemoveWatermarkActivity.this);
            if (!StringUtil.isEmpty(clipboardUrl)) {
                mTvCopyUrl.setText(clipboardUrl);
            }
        } else if (id == R.id.play_layout) {

            // Login is checked first, so a logged-out user never reaches the VIP check or the
            // request.
            if (!UserManager.getInstance().isLogin()) {
                CommonUtils2.navigateToLogin(RemoveWatermarkActivity.this);
                return;
            }

            // The same link was already parsed: reuse the downloaded file instead of parsing again
            if (lastParsedUrl.equals(clipboardUrl)) {

                // If no download ever succeeded or the file is gone, this click does nothing; a
                // different link is needed to start a new parse.
                if (!StringUtil.isEmpty(fileBaseName) && FileUtils.fileExists(StoragePaths.getTmpDir() + fileBaseName + ".mp4")) {

                    publishWork();
                }
            } else {
                // Records the view's text before removeWatermark runs, which may still replace
                // that text from the clipboard if it is empty or equals the fixed literal.
                lastParsedUrl = mTvCopyUrl.getText().toString();

                removeWatermark();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must be inflated before ButterKnife.bind looks up the views, and binding must
        // come before initView, which uses mTitleTv.
        setContentView(R.layout.activity_remove_watermark);
        ButterKnife.bind(this);
        initView();
    }

    public void removeWatermark() {

        // Progress is shown before any check, so every early return and callback path below
        // dismisses it.
        showProgress("解析中...");
        LogUtil.log("removeWatermark  11111111111");
        // An empty view or one still holding the fixed literal falls back to the clipboard; if
        // that is empty too, the method stops here.
        if (StringUtil.isEmpty(mTvCopyUrl.getText().toString())
                || "粘贴复制短视频链接".equals(mTvCopyUrl.getText().toString())) {
            mTvCopyUrl.setText(ClipboardHelper.getInstance().getClipboardText(this));
            if (TextUtils.isEmpty(mTvCopyUrl.getText())) {
                Toast.makeText(this, "请先设置视频地址", Toast.LENGTH_SHORT).show();
                dismissProgress();
                return;
            }
        }
        LogUtil.log("removeWatermark  22222222");
        if (VipManager.getInstance().isVip()) {
            // The request starts from a new thread, which reads the view's text again when
            // building the body.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    LogUtil.log("removeWatermark  url==" + mTvCopyUrl.getText().toString());
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("url", mTvCopyUrl.getText().toString());

                    // The body is a single JSON entry, e.g. {"url":"<view text>"}; the request
                    // code and the 0 argument go to ApiRequests unchanged.
                    ApiRequests.requestRaw(RemoveWatermarkActivity.this, "1108", new Gson().toJson(params), 0, new ApiCallback.ResultCallback() {
                        @Override
                        public void onFailed(String error) {
                            LogUtil.log("removeWatermark  33333");
                            RemoveWatermarkActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LogUtil.log("removeWatermark  444444444");
                                }
                            });
                            // Whether the message is empty or not, a toast is shown and the cache
                            // key is cleared so the same link can be retried.
                            dismissProgress();
                            lastParsedUrl = "";
                            if (StringUtil.isEmpty(error)) {
                                showToast("解析失败!");
                            } else {
                                showToast(error);
                            }
                        }

                        @Override
                        public void onSuccess(String result) {

                            LogUtil.log("1108  result==" + result);

                            // An empty body is handled like a reply without a URL: cache key
                            // cleared, progress dismissed, failure toast.
                            if (TextUtils.isEmpty(result)) {

                                lastParsedUrl = "";
                                dismissProgress();

                                ToastUtil.showToast(RemoveWatermarkActivity.this, "去水印失败");

                                return;
                            }


                            // With the remote flag on, the counter in VoiceSettingsStore goes up
                            // by one for each non-empty reply, before parsing, so replies that
                            // fail to parse are counted too.
                            if (RemoteConfig.getInstance().isDeWatermark()) {
                                int count = VoiceSettingsStore.getInstance(RemoveWatermarkActivity.this).getWaterMarkSVip() + 1;
                                VoiceSettingsStore.getInstance(RemoveWatermarkActivity.this).setWaterMarkSVip(count);
                            }

                            try {
                                Gson mGson = new Gson();
                                LogUtil.log("removeWatermark  111111");


                                VideoParseInfo videoParseInfo = mGson.fromJson(result, VideoParseInfo.class);


                                // The reply must carry data with a non-empty url; anything less
                                // ends the same way as an empty body.
                                if (videoParseInfo == null
                                        || videoParseInfo.getData() == null
                                        || TextUtils.isEmpty(videoParseInfo.getData().getUrl())

                                ) {

                                    lastParsedUrl = "";
                                    dismissProgress();

                                    ToastUtil.showToast(RemoveWatermarkActivity.this, "去水印失败");

                                    return;

                                } else {
                                    // A new name per parse from epoch seconds: at 12345678 ms the
                                    // name is mark_12345 and the file mark_12345.mp4; two parses
                                    // in the same second get the same name.
                                    fileBaseName = "mark_" + System.currentTimeMillis() / 1000;


                                    LogUtil.log("removeWatermark  getUrl==" + videoParseInfo.getData().getUrl() );
                                    // A malformed address makes new URL throw, which lands in the
                                    // catch below; past this point, progress is ended only by the
                                    // download callbacks.
                                    DownloadManager.getInstance().download(new URL(videoParseInfo.getData().getUrl())
                                            , StoragePaths.getTmpDir()
                                            , fileBaseName + ".mp4"
                                            , new DownloadManager.DownloadCallback() {
                                                @Override
                                                public void onDownloadSuccess(File file) {

                                                    // Success handling runs on the UI thread because it
                                                    // shows toasts and may open the dialog.
                                                    runOnUiThread(() -> {

                                                        LogUtil.log("removeWatermark  file==" + file.exists()
                                                            + "  " + FileUtils.getFileSize(RemoveWatermarkActivity.this,StoragePaths.getTmpDir() + fileBaseName + ".mp4")
                                                        );

                                                        // The file must exist and be larger than zero bytes;
                                                        // an empty file counts as failure and clears the
                                                        // cache key so the next click parses again.
                                                        if(file.exists() && FileUtils.getFileSize(RemoveWatermarkActivity.this,StoragePaths.getTmpDir() + fileBaseName + ".mp4") > 0) {
                                                            ToastUtil.showToast(RemoveWatermarkActivity.this, "去水印成功");

                                                            publishWork();
                                                        } else {

                                                            lastParsedUrl = "";

                                                            ToastUtil.showToast(RemoveWatermarkActivity.this, "去水印失败");

                                                        }


                                                        // Progress is dismissed after either outcome.
                                                        dismissProgress();

                                                    });

                                                }

                                                @Override
                                                public void onDownloadFailed(Exception e) {


                                                    dismissProgress();
                                                    lastParsedUrl = "";

                                                    ToastUtil.showToast(RemoveWatermarkActivity.this, "下载失败");

                                                }

                                                // Progress updates are ignored; the spinner stays
                                                // until success or failure.
                                                @Override
                                                public void onDownloading(int i) {

                                                }
                                            });

                                }


                            } catch (Exception e) {
                                // Any parse or download-start exception ends here. The progress is
                                // dismissed, a toast is shown, and lastParsedUrl is reset.
                                e.printStackTrace();
                                dismissProgress();
                                lastParsedUrl = "";
                                ToastUtil.showToast(RemoveWatermarkActivity.this, "去水印失败");
                                LogUtil.log("removeWatermark  2222");
                            }
                        }

                        @Override
                        public void onFailed(String errorCode, String errorMsg) {
                            // This two-argument failure goes to the shared error handler with the
                            // callback itself; nothing here dismisses progress or clears
                            // lastParsedUrl.
                            ApiCallback.ErrorHandler.handle(this, errorCode, errorMsg);
                        }
                    });
                }
            }).start();

        } else {
            // Progress from the start of the method is dismissed before the members-only dialog is
            // shown.
            dismissProgress();
            InfoDialog dialog = new InfoDialog(this);
            dialog.setContent("该功能是会员专享", "开通会员后，尽情使用", 0);
            dialog.show();
        }
    }


}
