/*
 * Turns a user-picked video or audio file into editable text and hands that text to the home
 * screen. A picked video is first re-encoded to a temporary mp3 by FFmpeg, or a ready file arrives
 * through an RxBus refresh event. The file path is then looked up in a small JSON history kept in
 * preferences: a hit shows the stored text, and a miss runs size, duration and daily-limit checks
 * before starting transcription. The transcription callback stores its result in that history and
 * hands it to the UI through mHandler. mLink and mAudioLinkJson are the shared state, and both
 * must be set before message 1000 is sent.
 */
package com.my.peiyinapp.ui.tools;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.my.peiyinapp.util.PrefUtil;
import com.my.peiyinapp.util.ToastUtil;
import com.my.peiyinapp.util.LogUtil;

import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.hwangjr.rxbus.thread.EventThread;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.my.peiyinapp.MyApplication;
import com.my.peiyinapp.R;
import com.my.peiyinapp.asr.TranscribeEntry;
import com.my.peiyinapp.bl.bizinterface.model.Mp3Info;
import com.my.peiyinapp.bl.common.StoragePaths;
import com.my.peiyinapp.bl.common.AudioPlayer2;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.common.FileUtils;
import com.my.peiyinapp.bl.db.UserManager;
import com.my.peiyinapp.bl.ffmpeg.FfmpgeCMD;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.TranscribeCallback;
import com.my.peiyinapp.payment.analytics.RemoteConfig;
import com.my.peiyinapp.util.DurationFormatter;
import com.my.peiyinapp.payment.consume.VipManager;
import com.my.peiyinapp.ui.BaseActivity;
import com.my.peiyinapp.ui.main.HomeActivity;
import com.my.utils.strings.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExtractAudioActivity extends BaseActivity {

    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_add_ll)
    LinearLayout mAddLl;
    @BindView(R.id.m_choice_ll)
    LinearLayout mChoiceLl;
    @BindView(R.id.m_name_tv)
    TextView mNameTv;
    @BindView(R.id.m_time_tv)
    TextView mTimeTv;
    @BindView(R.id.m_tip_tv)
    TextView mTipTv;
    @BindView(R.id.m_result_et)
    EditText mResultEt;

    TranscribeEntry mExtractor;
    String mMediaPath;
    ArrayList<Media> mSelectedMedia;
    String mType; //mp3 video
    /**
     * Limit in whole megabytes, used only in the toast text, while startParse compares raw sizes;
     * integer division drops fractions, e.g. 52428800 / 1024 / 1024 = 50.
     */
    long mMaxSizeMb;
    /**
     * mLink is the source file path that keys the history; mAudioLinkJson is a snapshot of that
     * history starting as an empty array, so a lookup before any load finds nothing.
     */
    String mInputText, mLink, mContent, mAudioLinkJson = "[]";
    private Unbinder mUnbinder;
    /**
     * Static default, overwritten from remote config on every cache write.
     */
    private static int mMaxHistorySize = 10;

    /**
     * Handler(Callback) binds to the looper of the constructing thread, the main thread here, so
     * both messages update views there whatever thread sends them.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case 1000:
                    try {
                        JSONArray array = new JSONArray(mAudioLinkJson);
                        JSONObject obj = null;
                        // Linear search where the first entry whose trimmed link equals the
                        // trimmed current path wins, so a path stored twice shows its older text.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject itemobj = array.getJSONObject(i);
                            String link = itemobj.getString("link");

                            if (mLink.trim().equals(link.trim())) {
                                obj = itemobj;
                                break;
                            }
                        }
                        if (obj != null) {
                            // 已有缓存，直接显示提取过的内容
                            String content = obj.getString("content");
                            mResultEt.setText(content);
                        } else {
                            // 没有缓存，重新解析
                            startParse(mLink);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2000:
                    // The result can arrive after the user has left; skip the view then.
                    if (isFinishing()) {
                        return false;
                    }
                    mResultEt.setText(mContent);
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extract_mp3);
        CommonUtils2.setTransparentStatusBar(this);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        mUnbinder = ButterKnife.bind(this);
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        mUnbinder.unbind();
    }

    protected void initView() {
        RxBus.get().register(this);
        mType = getIntent().getStringExtra("type");
        // Requires a "type" extra on the launching intent; only the exact value "mp3" selects the
        // audio labels and picker, and any other value means video.
        if (mType.equals("mp3")) {
            mTitleTv.setText("音频转文字");
            mTipTv.setText("添加音频");
        } else {
            mTitleTv.setText("视频转文字");
            mTipTv.setText("添加视频");
        }

        CommonUtils2.setStatusBarPadding(this, findViewById(R.id.m_root_ll));
        mExtractor = new TranscribeEntry(this, new TranscribeCallback() {
            @Override
            public void onResult(int status, String msg) {
                dismissLoading();
                if (status == 2) {
                    // Strips every bracketed tag with at least one character inside, e.g. "hi
                    // [music] there" becomes "hi  there"; an empty "[]" stays.
                    if (!TextUtils.isEmpty(msg)) {
                        // 去掉方括号标注
                        msg = msg.replaceAll("\\[[^\\]]+\\]", "");
                    }
                    // Counts successful extractions across launches; the stored value is cast
                    // straight to Integer.
                    Integer countNum = (Integer) PrefUtil.get(ExtractAudioActivity.this, "RemoveCopyExtraction", 0);
                    PrefUtil.save(ExtractAudioActivity.this, "RemoveCopyExtraction", countNum + 1);

                    // 保存链接和提取的内容
                    cacheExtractedText(mLink, msg);
                    // Message 2000 reads mContent, so it must be set before the message is sent.
                    mContent = msg;
                    // 显示到输入框
                    mHandler.sendEmptyMessage(2000);
                } else if (status == 3 || status == 4) {
                    // These statuses only show the message; nothing is cached and the text box is
                    // left as is.
                    showToast(msg);
                }
            }
        });
        // 文件大小上限（MB）
        mMaxSizeMb = RemoteConfig.getInstance().getExtractCopyFileSize() / 1024 / 1024;
    }

    /**
     * Checks run in order, size first, then duration, then the daily limit, and the first failure
     * stops the parse; the loading dialog is shown only after all three pass.
     */
    private void startParse(String mLink) {
        if (FileUtils.getFileSize(MyApplication.getInstance(), mLink) > RemoteConfig.getInstance().getExtractCopyFileSize()) {
            ToastUtil.show(this, "文件不能超过" + mMaxSizeMb + "M");
        } else if (AudioPlayer2.getDuration(mLink) > RemoteConfig.getInstance().getExtractCopyFileTime()) {
            ToastUtil.show(this, "文件太大了，无法进行提取，请更换链接!");
        } else {
            // 检测每日限制
            if (CommonUtils2.isDailyLimitReached(this, this)) {
                return;
            }
            showLoading("解析中...");
            // The parameter shadows the field; copying it back makes the callback cache the text
            // under this same path.
            this.mLink = mLink;
            mExtractor.transcribe(mLink, true);
        }
    }

    /**
     * Appends one link/content pair to the history and keeps only the newest entries. Entries with
     * the same link are not merged.
     */
    private void cacheExtractedText(String mLink, String msg) {
        mMaxHistorySize = RemoteConfig.getInstance().getRecognizerNumbers();
        try {
            JSONArray array = new JSONArray(mAudioLinkJson);
            JSONObject obj = new JSONObject();
            obj.put("link", mLink);
            obj.put("content", msg);
            array.put(obj);
            // Drops the oldest entries from the front, e.g. a limit of 10 with 10 stored entries
            // plus the new one removes index 0 once.
            while (array.length() > mMaxHistorySize) {
                array.remove(0);
            }
            // Only preferences are written; the field snapshot is left stale, which is why it is
            // reloaded before each lookup.
            PrefUtil.save(ExtractAudioActivity.this, "audioLinkData", array.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-encodes the whole picked file from 0 to its full length into one temp mp3 that each run
     * overwrites. The temp file only supplies the shown duration, while lookup and transcription
     * use the source path.
     */
    private void extractAudio(String path) {
        String outPath = StoragePaths.getTmpDir() + "temp.mp3";
        FfmpgeCMD.trimAudio(path, outPath, 0, AudioPlayer2.getDuration(path).intValue(), new FfmpgeCMD.ExecuteCallback() {
            @Override
            public void onFinished(int code, String content) {
                if (code == 0) {
                    Mp3Info info = new Mp3Info();

                    info.setTitle(FileUtils.getFileName(path));
                    info.setUrl(outPath);
                    info.setDuration(AudioPlayer2.getDuration(outPath));

                    dismissLoading();
                    // ButterKnife's unbind nulls the bound views, so this skips UI updates once
                    // the activity is destroyed.
                    if (mNameTv != null) {
                        mNameTv.setText(info.getTitle());
                        mTimeTv.setText("时长：" + DurationFormatter.formatDuration((int) info.getDuration()));
                        mChoiceLl.setVisibility(View.VISIBLE);
                        mAddLl.setVisibility(View.GONE);
                    }

                    // Fresh history must be loaded before message 1000, which searches this
                    // string.
                    mAudioLinkJson = (String) PrefUtil.get(ExtractAudioActivity.this, "audioLinkData", "[]");
                    if (mNameTv != null && !isFinishing()) {
                        mHandler.sendEmptyMessage(1000);
                    }
                } else {
                    dismissLoading();
                    showToast("未获取到有效音频!");
                }
            }

            @Override
            public void onProgress(int percent) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.log("requestCode = " + requestCode + ";" + "resultCode = " + resultCode + ";" + "data = " + data);

        // 66 is the request code used for the video picker in onClick.
        if (requestCode == 66) {
            if (data != null) {
                mSelectedMedia = data.getParcelableArrayListExtra("select_result");
                // Only the first selected item is used; the picker is limited to one.
                if (mSelectedMedia.size() > 0) {
                    String path = mSelectedMedia.get(0).path;
                    mMediaPath = path;
                    // The source path, not the temp mp3, becomes the history key.
                    mLink = path;
                    extractAudio(path);
                }
            }
        }
    }

    /**
     * Add and choice share one flow: login first, then VIP, and only then a picker. Non-VIP users
     * are sent to the charge page instead.
     */
    @OnClick({R.id.m_back_iv, R.id.m_add_ll, R.id.m_choice_ll,
            R.id.m_clear_txt_ll, R.id.m_sure_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;

            case R.id.m_add_ll:
            case R.id.m_choice_ll:
                if (!UserManager.getInstance().isLogin()) {
                    CommonUtils2.navigateToLogin(this);
                    return;
                }

                if (!VipManager.getInstance().isVip()) {
                    CommonUtils2.openChargePageFree(this, 0);
                } else {
                    // The audio picker is started without a result; the path for a picked file is
                    // the RxBus handler below.
                    if (mType.equals("mp3")) {
                        Intent mp3Intent = new Intent(this, AddMediaActivity.class);
                        mp3Intent.putExtra("type", "mp3");
                        mp3Intent.putExtra("videoSize", 100 * 1024 * 1024L);
                        startActivity(mp3Intent);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(this, PickerActivity.class);
                        intent.putExtra("select_mode", 102);
                        intent.putExtra("max_select_count", 1);  //最大选择数量
                        intent.putExtra("max_select_size", 100 * 1024 * 1024L); //最大单个文件size
                        startActivityForResult(intent, 66);
                    }
                }
                break;

            case R.id.m_clear_txt_ll:
                mResultEt.setText("");
                break;

            case R.id.m_sure_tv:
                // 保存文本输入内容
                mInputText = mResultEt.getText().toString();
                if (StringUtil.isEmpty(mInputText)) {
                    ToastUtil.show(this, "无效文案");
                    return;
                }

                // Over-long text is cut rather than rejected, e.g. 25000 characters keep the first
                // 20000.
                if (mInputText.length() > 20000) {
                    ToastUtil.show(this, "字数大于20000！");
                    mInputText = mInputText.substring(0, 20000);
                }

                // Both refresh events select tab 0 before HomeActivity is shown.
                RefreshEvent event = new RefreshEvent("home_index");
                event.tabIndex = 0;
                RxBus.get().post("refresh", event);

                RefreshEvent event2 = new RefreshEvent("tts_index");
                event2.tabIndex = 0;
                RxBus.get().post("refresh", event2);
                Intent intent = new Intent(this, HomeActivity.class);

                // The text is written before the txtInput event is posted, so any subscriber
                // reading this key when the event arrives sees the new text.
                PrefUtil.save(this, "cache", mInputText);
                // 刷新文本输入框
                RxBus.get().post("refresh", new RefreshEvent("txtInput"));
                startActivity(intent);
                break;
        }
    }

    /**
     * Runs on the main thread via RxBus; only "update_audio" events of type "video" are handled,
     * repeating the extractAudio success path without its re-encode.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD,
            tags = {@Tag("refresh")})
    public void onRefresh(RefreshEvent event) {
        if (event.action.equals("update_audio")) {
            Mp3Info info = event.getMp3Info();
            if (event.getType().equals("video")) {
                mNameTv.setText(info.getTitle());
                mTimeTv.setText("时长：" + DurationFormatter.formatDuration((int) info.getDuration()));
                mChoiceLl.setVisibility(View.VISIBLE);
                mAddLl.setVisibility(View.GONE);

                mLink = info.getUrl();
                // Same ordering as extractAudio: mLink and a fresh history snapshot before message
                // 1000.
                mAudioLinkJson = (String) PrefUtil.get(this, "audioLinkData", "[]");
                mHandler.sendEmptyMessage(1000);
            }
        }
    }

}
