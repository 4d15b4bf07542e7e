/*
 * Lets the user set background music, text looping, lead and tail delays and the two volumes for
 * an already synthesized voice clip, then preview or save the mixed audio. Both the generate
 * button and the play/pause button go through startMixing and prepareMix, which make sure the
 * aigc_head.mp3 file exists, and then through uploadAudio. From there an http music address is
 * mixed by the server (submitSynthesis, exportMix), and a missing music address is mixed locally
 * with FFmpeg (combineAudio, applyVolumeFilter, runFfmpeg). Each successful path ends with message
 * 10000 to uiHandler. That handler either plays the mix or saves it through fillTtsData,
 * prepareRemark, updateFileNames, saveToServer and postSaveEvent. The timing fields, pendingPlay
 * and needsRegenerate are shared across these steps, and every settings change resets
 * needsRegenerate and stops playback.
 */
package com.my.peiyinapp.ui.tts;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aliyun.player.bean.ErrorInfo;
import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyinapp.MyApplication;
import com.my.peiyinapp.R;
import com.my.peiyinapp.base.download.DownloadManage;
import com.my.peiyinapp.base.download.DownloadTask;
import com.my.peiyinapp.bl.aliyunplayer.PlayerEventDispatcher;
import com.my.peiyinapp.bl.aliyunplayer.PlayerManager;
import com.my.peiyinapp.bl.bizinterface.model.SaveFileData;
import com.my.peiyinapp.bl.bizinterface.model.SynInfos;
import com.my.peiyinapp.bl.common.StoragePaths;
import com.my.peiyinapp.bl.common.AudioPlayer2;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.common.FileUtils;
import com.my.peiyinapp.bl.common.JsonUtil;
import com.my.peiyinapp.bl.common.VoiceSettingsStore;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.bl.db.TtsDbHelper;
import com.my.peiyinapp.bl.db.UserManager;
import com.my.peiyinapp.bl.exportshare.BaseShareExportVoiceDataManage;
import com.my.peiyinapp.bl.exportshare.ExportShareManager;
import com.my.peiyinapp.bl.exportshare.RxBusHelper;
import com.my.peiyinapp.bl.ffmpeg.FfmpgeCMD;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.peiyinapp.bl.tts.AnchorManager;
import com.my.peiyinapp.dialog.DialogHelper;
import com.my.peiyinapp.network.TtsApi;
import com.my.peiyinapp.payment.analytics.EventTracker;
import com.my.peiyinapp.payment.analytics.RemoteConfig;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ErrorHandler;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ResultCallback;
import com.my.peiyinapp.payment.consume.VipManager;
import com.my.peiyinapp.api.request.CloudUploader;
import com.my.peiyinapp.ui.BaseActivity;
import com.my.peiyinapp.ui.bgmusic.SelectMusicActivity;
import com.my.peiyinapp.ui.play.MusicPlayerActivity2;
import com.my.peiyinapp.ui.works.RemarkActivity;
import com.my.utils.strings.StringUtil;
import com.my.widget.VolumeView;

import com.my.peiyinapp.util.LyricWriter;
import com.my.peiyinapp.util.DurationFormatter;
import com.my.peiyinapp.util.NameGenerator;
import com.my.peiyinapp.util.PrefUtil;
import com.my.peiyinapp.util.TitleUtils;
import com.my.peiyinapp.util.ToastUtil;
import com.my.peiyinapp.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * All widgets report back to this activity through its three listener interfaces: buttons reach
 * onClick, the progress bar reaches onStopTrackingTouch, and both VolumeViews reach
 * onVolumeChanged and onVolumeHide.
 */
public class TTsSettingsActivity3 extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, VolumeView.ProgressListener {
    private CheckBox loopCheck;
    /**
     * When checked, bgmContinue is set: the text loops until the music ends, so the loop count and
     * tail rows are hidden.
     */
    private CheckBox bgmPlayEndCheck;
    private CheckBox bgmVolCheck;
    /**
     * 文本循环次数
     */
    private int loopCount = 1;
    /**
     * Loop spacing sent to the server as "textInterval" and to the lyric writer: (int) totalLength
     * + textInterval, recomputed in startMixing and prepareMix.
     */
    private int totalLoopInterval = 0;

    /**
     * Seconds of silence before the text: startTime + beforeTextTime. combineAudio picks the delay
     * clip named after it in tenths, so 3.5 s gives "35.mp3".
     */
    private float beforeDelayDur = 0;

    private TextView titleText;
    private TextView closeMusicText;
    LinearLayout bgmMusicLayout;
    LinearLayout musicChooseLayout;
    LinearLayout secondMusicLayout;

    private TextView bgmTitleText;
    private TextView volumeHintText; //音量数值改变提示

    /**
     * Background music chosen by loadBgmList, or null after the user closes the music. fillTtsData
     * copies its name and url into the saved record.
     */
    private DownloadTask selectedTask;

    private TTSData ttsData;
    /**
     * fillTtsData returns early while this is true; the generate button sets it back to false
     * before it starts.
     */
    private boolean isBusy = false;


    private TextView playBtn;//生成按钮
    private ImageView playPauseBtn;   //播放暂停
    private SeekBar durSeekBar;
    private TextView playDurText;
    private TextView totalDurText;

    LinearLayout loopLayout;
    RelativeLayout loopNumLayout;

    private TextView loopText;    // 文本循环已开启/文本循环已关闭
    private TextView loopTimesText;
    private ImageView loopPlusBtn;
    private ImageView loopMinusBtn;
    RelativeLayout loopIntervalLayout;
    private TextView intervalText;
    private ImageView intervalPlusBtn;
    private ImageView intervalMinusBtn;
    private TextView offsetText;
    private TextView offsetTitleText;
    private ImageView offsetPlusBtn;
    private ImageView offsetMinusBtn;
    RelativeLayout voiceLayout;
    private TextView bgmVolTitleText;
    private TextView bgmDurText;
    private View bgmDurView;
    private TextView bgmDurTitleText;
    private ImageView bgmDurPlusBtn;
    private ImageView bgmDurMinusBtn;
    private TextView bgmSetTitle;
    /**
     * startTime and endTime come from the "start" and "end" intent extras. When either is
     * positive, recalcDelays zeroes the matching user delay and sets totalLength to their sum.
     */
    float startTime = 0;
    float totalLength = 0;
    float endTime = 0;
    int beforeTextTime = 0; //文本播放前延迟
    int bgmContinueTime = 0;// 文本结束后背景延时
    int textInterval = 0; //文本间隔
    /**
     * Tail length in seconds, equal to endTime + bgmContinueTime. It is recomputed before each mix
     * and is sent to the server as "afterTextTime".
     */
    private float afterTextTime = 2;
    private boolean bgmContinue = false; //文本结束，背景持续播放
    private boolean bgmLowVolume = true; //背景音量降低
    /**
     * Mirrors VoiceSettingsStore.isBackgroundMusic(). While false, getMusicVolume returns 0 and
     * the music sections stay hidden.
     */
    private boolean hasBgm = true;
    /**
     * Set by the generate button so that message 10000 saves the finished mix instead of
     * previewing it. The play/pause button clears it.
     */
    private boolean pendingPlay = false;
    /**
     * True once a mix matching the current settings exists on disk. The generate button then saves
     * it without remixing, and play/pause just toggles it. Every setting change sets this back to
     * false.
     */
    private boolean needsRegenerate = false; //文本未更改不需要重新生成配音
    /**
     * aigcPath and aigcSrt are filled from the server synthesis reply and handed to CloudUploader
     * when saving. They are not set when the mix is built locally.
     */
    String aigcPath;
    String aigcSrt;

    View musicLine;
    View bgmLine;
    VolumeView musicVolumeView;
    VolumeView textVolumeView;


    String title;
    /**
     * Built without an explicit Looper, so messages run on the thread that creates the activity.
     * Codes: 2 is a progress tick, 100 shows msg.obj as a toast, 1000 re-enables both buttons, and
     * 10000 means a mix has finished.
     */
    Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 2: //更新播放进度
                    updatePlayProgress();
                    break;
                case 100: // 合成失败
                    String errorStr = (String) msg.obj;
                    ToastUtil.show(TTsSettingsActivity3.this, errorStr);
                    break;
                case 1000:
                    playPauseBtn.setClickable(true);
                    playBtn.setClickable(true);
                    break;
                case 10000:
                    playPauseBtn.setClickable(true);
                    // Save path. Without a chosen music task, the text-only .content.mp3 is copied
                    // over rawPcmFileName before the record is filled.
                    if (pendingPlay) {
                        if (selectedTask != null) {
                            ttsData.bgMusicName = selectedTask.name;
                        } else {
                            try {
                                FileUtils.copyFile(new File(StoragePaths.getMusicDirPath() + ".content.mp3"), new File(ttsData.rawPcmFileName));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        fillTtsData();
                    } else {
                        // Preview path. The mix is marked current, the progress UI is reset, and
                        // .mix.mp3 is played.
                        needsRegenerate = true;
                        updatePlayState(0);
                        playMp3(getMixPath());
                    }
                    break;
            }
            return false;
        }
    });


    /**
     * Reads hasBgm first, then binds every widget and registers listeners. initData relies on
     * these views, so onCreate must call this method first.
     */
    private void initView() {
        hasBgm = VoiceSettingsStore.getInstance(this).isBackgroundMusic();
        musicChooseLayout = findViewById(R.id.ttssettings_musicchoose_layout);
        closeMusicText = findViewById(R.id.m_close_music_tv);
        bgmTitleText = findViewById(R.id.ttssettings_bgmusic_title);
        musicLine = findViewById(R.id.m_music_line);

        musicChooseLayout.setOnClickListener(this);
        closeMusicText.setOnClickListener(this);

        RelativeLayout loopLayoutRl = findViewById(R.id.m_loop_rl);
        loopLayout = findViewById(R.id.m_loop_ll);
        loopText = findViewById(R.id.m_loop_tv);
        loopCheck = findViewById(R.id.m_loop_cb);
        loopNumLayout = findViewById(R.id.m_loop_num_rl);
        loopTimesText = findViewById(R.id.textLoop_times);
        loopPlusBtn = findViewById(R.id.text_loop_time_plus);
        loopMinusBtn = findViewById(R.id.text_loop_time_minus);
        loopIntervalLayout = findViewById(R.id.m_loop_invl_rl);
        intervalText = findViewById(R.id.text_intvl_dur);
        intervalPlusBtn = findViewById(R.id.text_intvl_time_plus);
        intervalMinusBtn = findViewById(R.id.text_intvl_time_minus);
        offsetTitleText = findViewById(R.id.text_offset_title);
        offsetText = findViewById(R.id.text_offset_dur);
        offsetPlusBtn = findViewById(R.id.text_offset_time_plus);
        offsetMinusBtn = findViewById(R.id.text_offset_time_minus);
        bgmDurTitleText = findViewById(R.id.bgm_dur_title);
        bgmDurView = findViewById(R.id.bgm_dur);
        bgmDurText = findViewById(R.id.bgm_dur_dur);
        bgmDurPlusBtn = findViewById(R.id.bgm_dur_time_plus);
        bgmDurMinusBtn = findViewById(R.id.bgm_dur_time_minus);
        secondMusicLayout = findViewById(R.id.m_second_music_ll);
        voiceLayout = findViewById(R.id.m_voice_rl);
        bgmMusicLayout = findViewById(R.id.m_bg_music_ll);
        bgmLine = findViewById(R.id.m_bg_music_line);

        bgmSetTitle = findViewById(R.id.bgm_set_title);
        bgmVolTitleText = findViewById(R.id.bgm_vol__set_title);


        // The music title shows the stored music name, or the "choose music" string when no name
        // is stored.
        if (StringUtil.isEmpty(VoiceSettingsStore.getInstance(this).getBackgroundMusicName())) {
            bgmTitleText.setText(getString(R.string.tts_choose_music));
        } else {
            bgmTitleText.setText(VoiceSettingsStore.getInstance(this).getBackgroundMusicName());
        }

        titleText = findViewById(R.id.m_title_tv);
        titleText.setText("添加背景音乐");

        CommonUtils2.setStatusBarPadding(this, findViewById(R.id.m_root_ll));
        //添加状态栏高度
        loopCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning looping on shows the loop section filled with the current values.
                // Turning it off restores the defaults: 1 loop, a 2 s lead, a 5 s interval and a 2
                // s tail.
                if (isChecked) {
                    loopLayout.setVisibility(View.VISIBLE);
                    loopIntervalLayout.setVisibility(View.GONE);
                    offsetText.setText(beforeTextTime + "");
                    bgmDurText.setText(bgmContinueTime + "");
                    loopTimesText.setText(loopCount + "");
                    intervalText.setText(textInterval + "");
                    bgmVolCheck.setChecked(bgmLowVolume);
                    needsRegenerate = false;
                    bgmContinue = true;
                    loopText.setText("文本循环已开启");
                } else {
                    loopLayout.setVisibility(View.GONE);
                    loopCount = 1;
                    beforeTextTime = 2;
                    textInterval = 5;
                    bgmContinueTime = 2;
                    needsRegenerate = false;
                    bgmLowVolume = true;
                    bgmContinue = false;
                    loopText.setText("文本循环已关闭");

                }
                // Any change to the loop switch stops playback and marks the mix stale, so the
                // next play rebuilds it.
                updatePlayState(2);
            }
        });
        bgmPlayEndCheck = findViewById(R.id.bgm_play_end_btn);
        bgmPlayEndCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                bgmContinue = isChecked;
                needsRegenerate = false;
                updatePlayState(2);
                // Unchecked: loopCount is reset to 1 just before the test, so the interval row
                // ends up hidden. Checked: only the interval row stays visible.
                if (!isChecked) {
                    loopNumLayout.setVisibility(View.VISIBLE);
                    bgmDurView.setVisibility(View.VISIBLE);
                    loopCount = 1;
                    loopTimesText.setText("1");
                    if (loopCount > 1) {
                        loopIntervalLayout.setVisibility(View.VISIBLE);
                    } else {
                        loopIntervalLayout.setVisibility(View.GONE);
                    }

                } else {
                    loopIntervalLayout.setVisibility(View.VISIBLE);
                    loopNumLayout.setVisibility(View.GONE);
                    bgmDurView.setVisibility(View.GONE);
                }
                // On a trimmed clip, the delays come from recalcDelays. Otherwise the lead goes
                // back to 2 s and the tail is parsed from bgmDurText, which this class only ever
                // fills with integer strings.
                if (startTime > 0 || endTime > 0) {
                    recalcDelays();
                } else {
                    beforeTextTime = 2;
                    offsetText.setText(beforeTextTime + "");
                    offsetTitleText.setText(getString(R.string.tts_play_delay, beforeTextTime, "文本"));
                    bgmContinueTime = Integer.parseInt(bgmDurText.getText().toString());
                }
            }
        });
        TextView volumeTitle = findViewById(R.id.btts_volume_title);
        volumeTitle.setText(R.string.tts_volume);
        bgmVolCheck = findViewById(R.id.bgm_vol_check);
        bgmVolCheck.setChecked(bgmLowVolume);
        // bgmLowVolume is stored as volDec in the record and sent to the server inverted, as
        // bgMusicLow.
        bgmVolCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                bgmLowVolume = isChecked;
                needsRegenerate = false;
                updatePlayState(2);
            }
        });

        findViewById(R.id.m_back_iv).setOnClickListener(this);
        volumeHintText = findViewById(R.id.tts_volume_hint);
        playBtn = findViewById(R.id.play_btn);
        playBtn.setOnClickListener(this);

        AnimationDrawable animationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.tts_play_anim);
        playPauseBtn = (ImageView) findViewById(R.id.play_pb_btn);
        playPauseBtn.setOnClickListener(this);

        durSeekBar = (SeekBar) findViewById(R.id.dur_bar);
        durSeekBar.setOnSeekBarChangeListener(this);
        playDurText = (TextView) findViewById(R.id.play_dur);
        totalDurText = (TextView) findViewById(R.id.total_dur);


        // The type strings "music" and "text" are what onVolumeChanged branches on to decide which
        // volume to store.
        musicVolumeView = findViewById(R.id.m_music_view);
        musicVolumeView.setType("music");
        musicVolumeView.setEnbleTouch("able");
        musicVolumeView.setProgressListener(this);
        textVolumeView = findViewById(R.id.m_text_view);
        textVolumeView.setType("text");
        textVolumeView.setEnbleTouch("able");
        textVolumeView.setProgressListener(this);

        loopPlusBtn.setOnClickListener(this);
        loopMinusBtn.setOnClickListener(this);
        intervalPlusBtn.setOnClickListener(this);
        intervalMinusBtn.setOnClickListener(this);
        offsetPlusBtn.setOnClickListener(this);
        offsetMinusBtn.setOnClickListener(this);
        bgmDurPlusBtn.setOnClickListener(this);
        bgmDurMinusBtn.setOnClickListener(this);

    }


    /**
     * Works out the derived timings, names the output files from filetime, and makes sure
     * aigc_head.mp3 exists before it calls uploadAudio. Every branch ends in uploadAudio on the UI
     * thread, whether or not a download succeeds.
     */
    private void prepareMix() {
        // A record with no filetime gets fresh time stamps, so the mix file names below are never
        // built from an empty stamp.
        if (CommonUtils2.isEmpty(ttsData.filetime)) {
            ttsData.time = NameGenerator.now();
            ttsData.filetime = NameGenerator.today();
        }

        // 文本插入背景延迟时间
        beforeDelayDur = startTime + beforeTextTime;
        // Example: totalLength 3.7 with a 5 s interval gives (int) 3.7 + 5 = 8.
        totalLoopInterval = (int) totalLength +textInterval;
        afterTextTime = endTime + bgmContinueTime;


        // Hidden per-record files in the voice data directory: "." + filetime + "mix.mp3" for the
        // final mix and "oldmix.mp3" for the mix before the head clip is joined on.
        ttsData.mixPcmFileName = String.format("%s%smix.mp3", StoragePaths.getVoiceDataDir(), "." + ttsData.filetime);
        ttsData.mixOldFileName = String.format("%s%soldmix.mp3", StoragePaths.getVoiceDataDir(), "." + ttsData.filetime);

        // When the remote head version has changed, the head clip is downloaded again. The new
        // version is saved to prefs only after a successful download, so a failed download is
        // retried next time.
        if (CommonUtils2.isAigcVersionChanged()) {

            String aigcAddr = RemoteConfig.getInstance().getAigcHeadUrl();
            RxBusHelper.getInstance().exportFile(aigcAddr, StoragePaths.getMusicDirPath(), "aigc_head.mp3", new BaseShareExportVoiceDataManage.ExportStepListener() {
                @Override
                public void onSuccess() {
                    TTsSettingsActivity3.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PrefUtil.put(MyApplication.getInstance(), "aigc_head_version", RemoteConfig.getInstance()
                                    .getAigcHeadVersion());
                            uploadAudio();
                        }
                    });
                }

                @Override
                public void onError(String errorMsg) {
                    TTsSettingsActivity3.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On download failure, the bundled raw resource is copied in only when
                            // no head file exists yet, so an older downloaded head is kept.
                            String aigcHead = StoragePaths.getAigcHeadPath();
                            if (!new File(aigcHead).exists()) {
                                FileUtils.copyRawResource(TTsSettingsActivity3.this, R.raw.aigc_head, "aigc_head.mp3", StoragePaths.getMusicDirPath());
                            }
                            uploadAudio();
                        }
                    });
                }

            });

        } else {
            // Version unchanged: an existing head file is reused, and only a missing one is
            // downloaded, with the same raw-resource fallback.
            if (FileUtils.fileExists(StoragePaths.getAigcHeadPath())) {
                uploadAudio();
            } else {
                String aigcAddr = RemoteConfig.getInstance().getAigcHeadUrl();
                RxBusHelper.getInstance().exportFile(aigcAddr, StoragePaths.getMusicDirPath(), "aigc_head.mp3", new BaseShareExportVoiceDataManage.ExportStepListener() {
                    @Override
                    public void onSuccess() {
                        TTsSettingsActivity3.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                uploadAudio();
                            }
                        });
                    }

                    @Override
                    public void onError(String errorMsg) {
                        TTsSettingsActivity3.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String aigcHead = StoragePaths.getAigcHeadPath();
                                if (!new File(aigcHead).exists()) {
                                    FileUtils.copyRawResource(TTsSettingsActivity3.this, R.raw.aigc_head, "aigc_head.mp3", StoragePaths.getMusicDirPath());
                                }
                                uploadAudio();
                            }
                        });
                    }

                });
            }
        }

    }


    /**
     * 准备背景音乐和文本音频，然后提交合成或本地混音
     */
    private void uploadAudio() {
        // Chooses the mixing route. The built-in "免费音乐" entry is given a fixed URL, which is
        // stored back. If no music end time is stored, it is set from the clip length, with
        // milliseconds divided by 1000 to give seconds.
        String mBackgroundMusicAddress = VoiceSettingsStore.getInstance(this).getBackgroundMusicUrl();
        if (VoiceSettingsStore.getInstance(this).getBackgroundMusicName().equals("免费音乐")) {
            mBackgroundMusicAddress = "https://audio-cdn.example/audio/diamond.mp3";
            VoiceSettingsStore.getInstance(this).setBackgroundMusicUrl(mBackgroundMusicAddress);
            if (VoiceSettingsStore.getInstance(this).getMusicEndTime() == 0) {
                long musicDuration = AudioPlayer2.getDuration(mBackgroundMusicAddress) / 1000;
                VoiceSettingsStore.getInstance(this).setMusicEndTime((int) musicDuration);
            }
        }
        if (StringUtil.isNotEmpty(mBackgroundMusicAddress)) {
            if (ttsData.rawPcmFileName.startsWith("http")) {
                // The remote text URL is also assigned to textPath, which submitSynthesis sends as
                // "textUrl". A successful download repoints rawPcmFileName at the local copy.
                RxBusHelper.getInstance().exportFile(textPath = ttsData.rawPcmFileName, StoragePaths.getVoiceDataDir(), "." + ttsData.filetime + "raw.mp3", new BaseShareExportVoiceDataManage.ExportStepListener() {
                    @Override
                    public void onSuccess() {
                        ttsData.rawPcmFileName = StoragePaths.getVoiceDataDir() + "." + ttsData.filetime + "raw.mp3";
                    }

                    @Override
                    public void onError(String errorMsg) {
                    }
                });
            }
            // http music goes straight to server synthesis. A local music path first goes through
            // exportMp3, which then calls submitSynthesis.
            if (mBackgroundMusicAddress.startsWith("http")) {
                submitSynthesis(mBackgroundMusicAddress);
            } else {
                exportMp3(mBackgroundMusicAddress);
            }
        } else {
            // No music: the text audio must end up at .content.mp3, the input that combineAudio
            // reads. A remote text file is downloaded there and also copied to the record's raw
            // file; a local one is copied there directly.
            if (ttsData.rawPcmFileName.startsWith("http")) {
                RxBusHelper.getInstance().exportFile(textPath = ttsData.rawPcmFileName, StoragePaths.getMusicDirPath(), ".content.mp3", new BaseShareExportVoiceDataManage.ExportStepListener() {
                    @Override
                    public void onSuccess() {
                        ttsData.rawPcmFileName = StoragePaths.getVoiceDataDir() + "." + ttsData.filetime + "raw.mp3";
                        FileUtils.copyFile(StoragePaths.getMusicDirPath() + ".content.mp3", ttsData.rawPcmFileName);
                        combineAudio();
                    }

                    @Override
                    public void onError(String errorMsg) {
                        // Failure dismisses the progress dialog, re-enables the buttons (1000) and
                        // shows "合成失败" (100).
                        progressDialog.dismiss();
                        uiHandler.sendEmptyMessage(1000);
                        uiHandler.obtainMessage(100, "合成失败").sendToTarget();
                    }
                });
            } else {
                FileUtils.copyFile(ttsData.rawPcmFileName, StoragePaths.getMusicDirPath() + ".content.mp3");
                combineAudio();
            }
        }
    }

    /**
     * 更新播放进度
     */
    private void updatePlayProgress() {
        // Reposts itself every 200 ms through message 2 while isPrepared() is false, and stops on
        // the first tick where it returns true. The seek bar takes the position in milliseconds,
        // and the label takes it in seconds.
        if (!PlayerManager.getInstance().isPrepared()) {
            playDurText.setText(formatTime(PlayerManager.getInstance().getCurrentPosition() / 1000));
            totalDurText.setText(DurationFormatter.format(Math.toIntExact(PlayerManager.getInstance().getDuration())));
            durSeekBar.setProgress(PlayerManager.getInstance().getCurrentPosition());
            Message msg = uiHandler.obtainMessage(2);
            uiHandler.sendMessageDelayed(msg, 200);
        }

    }

    /**
     * Preview mix played by playMp3 and measured by fillTtsData for totaltime; initData deletes it
     * on entry.
     */
    private String getMixPath() {
        return StoragePaths.getMusicDirPath() + ".mix.mp3";
    }

    /**
     * Copies the current settings and the user into ttsData and then hands over to prepareRemark.
     * The 800 ms rapid-click guard and isBusy drop repeated calls.
     */
    private void fillTtsData() {
        if (CommonUtils2.isRapidClick(800)) {
            return;
        }
        if (isBusy) {
            return;
        }
        pendingPlay = false;
        playBtn.setClickable(true);
        if (selectedTask != null) {
            ttsData.bgMusicName = selectedTask.name;
        }
        // ID and uploadId are zeroed so the record is stored as a new entry. A zero uploadId also
        // makes refreshViews apply its default delays.
        ttsData.ID = 0;
        ttsData.uploadId = 0;

        ttsData.anchorid = VoiceSettingsStore.getInstance(this).getVoicePersonId();
        ttsData.language = VoiceSettingsStore.getInstance(this).getVoiceLanguage();

        ttsData.textInterval = textInterval;
        ttsData.beforeTextTime = beforeTextTime;
        // The record keeps the user's tail setting, not the derived afterTextTime, which also
        // includes endTime.
        ttsData.afterTextTime = bgmContinueTime;
        ttsData.loopTime = loopCount;
        ttsData.mBgmContinue = bgmContinue ? 1 : 0;
        ttsData.volDec = bgmLowVolume ? 1 : 0;
        ttsData.textVolumeRatio = getTextVolume() + "";
        ttsData.musicVolumeRatio = getMusicVolume() + "";
        ttsData.anchorVolume = getMusicVolume() + "";
        UserManager.getInstance(this);
        ttsData.authorid = UserManager.userId;
        ttsData.time = CommonUtils2.formatDateTime((System.currentTimeMillis() / 1000) + "", "yyyy-MM-dd HH:mm:ss");
        // Fee is 0 for VIP records. Otherwise it is element 0 of the price lookup for the first
        // voice id in voiceName (the part before ';') at the text length.
        ttsData.fee = ttsData.isVip ? 0 : AnchorManager.instance().getAnchorPriceById(ttsData.voiceName.split(";")[0], ttsData.textLength)[0];
        ttsData.loaclfilepath = ttsData.mixPcmFileName;

        if (selectedTask != null && hasBgm) {
            ttsData.bgMusicName = selectedTask.name;
            ttsData.musicurl = selectedTask.url;
        }
        ttsData.anchordegree = VoiceSettingsStore.getInstance(this).getVoiceDegree();
        ttsData.anchorstyle = VoiceSettingsStore.getInstance(this).getVoiceEmotion();

        // Taken from the mix file on disk. The value is divided by 1000 and stored as a
        // string.
        ttsData.totaltime = AudioPlayer2.getDuration(getMixPath()) / 1000 + "";

        prepareRemark();
    }

    /**
     * Marks VIP status, inserts the record into the local database, and posts it on "refresh" with
     * tag "save_file". This activity is registered, so its own onRefresh then opens the player.
     */
    private void postSaveEvent() {
        VipManager.getInstance().applyVipFlag(ttsData);
        TtsDbHelper.getInstance(TTsSettingsActivity3.this).insert(ttsData);
        RefreshEvent<TTSData> refreshEvent = new RefreshEvent<>("save_file");
        refreshEvent.setData(ttsData);
        RxBus.get().post("refresh", refreshEvent);


    }

    /**
     * Applies the music on/off state to the delays and sections. The default lead and tail are
     * only forced while ttsData.uploadId is 0, that is, for a record not yet uploaded.
     */
    private void refreshViews() {
        if (hasBgm) {
            if (startTime == 0) {
                if(ttsData.uploadId==0){
                    beforeTextTime = 2;
                }
                offsetText.setText(beforeTextTime + "");
                offsetTitleText.setText(getString(R.string.tts_play_delay, beforeTextTime, "文本"));
            }

            // With music, the tail defaults to 2 s, or 0 when the clip already has trailing time
            // (endTime > 0).
            if (endTime > 0) {
                bgmContinueTime = 0;
            } else {
                bgmContinueTime = 2;
            }
            bgmDurTitleText.setText(getString(R.string.bgm_continue_dur, bgmContinueTime + ""));
            bgmDurText.setText(bgmContinueTime + "");
            secondMusicLayout.setVisibility(View.VISIBLE);
            bgmMusicLayout.setVisibility(View.VISIBLE);
            voiceLayout.setVisibility(View.VISIBLE);
            bgmVolCheck.setChecked(true);
            musicVolumeView.setEnbleTouch("able");
        } else {
            // Without music, lead and tail fall to 0 unless the clip is trimmed at that end,
            // looping is forced to 1, and the music volume view gets the "enable" touch mode.
            if (startTime == 0) {
                if(ttsData.uploadId==0){
                    beforeTextTime = 0;
                }
                offsetText.setText(beforeTextTime + "");
                offsetTitleText.setText(getString(R.string.tts_play_delay, beforeTextTime, "文本"));
            }
            if (endTime == 0) {
                if(ttsData.uploadId==0){
                    bgmContinueTime = 0;
                }
                bgmDurText.setText(bgmContinueTime + "");
                bgmDurTitleText.setText(getString(R.string.bgm_continue_dur, bgmContinueTime + ""));
            }
            loopCount = 1;

            secondMusicLayout.setVisibility(View.GONE);
            bgmVolCheck.setChecked(false);
            bgmMusicLayout.setVisibility(View.GONE);
            bgmLine.setVisibility(View.GONE);
            voiceLayout.setVisibility(View.GONE);
            musicVolumeView.setEnbleTouch("enable");
        }
    }

    private AlertDialog progressDialog;

    /**
     * Starts a rebuild. It recomputes the derived timings, shows the progress dialog that every
     * success and failure path later dismisses, and asks CommonUtils2.createAudioFile for each of
     * the three durations before prepareMix runs.
     */
    private void startMixing() {

        // 文本插入背景延迟时间
        beforeDelayDur = startTime + beforeTextTime;
        totalLoopInterval = (int) totalLength + textInterval;
        afterTextTime = endTime + bgmContinueTime;
        progressDialog = DialogHelper.showProgressDialog(this, "音频处理中，请稍候");

        CommonUtils2.createAudioFile(beforeDelayDur);
        CommonUtils2.createAudioFile(totalLoopInterval);
        CommonUtils2.createAudioFile(afterTextTime);
        try {

            // && binds tighter than ||, so the first group is one condition: no music task, 1
            // loop, no lead or tail, no continue and zero music volume. That group OR an empty
            // music name clears mixPcmFileName.
            if (selectedTask == null && loopCount == 1 && beforeDelayDur <= 0f && afterTextTime <= 0f && !bgmContinue && (getMusicVolume() == 0) || VoiceSettingsStore.getInstance(this).getBackgroundMusicName().equals("")) {
                ttsData.mixPcmFileName = null;
                // Only preview runs mark the mix current at this point; save runs leave the flag
                // unchanged.
                if (!pendingPlay)
                    needsRegenerate = true;
            }
            prepareMix();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * When isPrepared() is true, the file is loaded and played with a callback. Otherwise the
     * current playback is paused or resumed, and the icon is switched to match.
     */
    private void playMp3(String filePath) {

        LogUtil.log("playMp3  path==" + filePath + "   " + PlayerManager.getInstance().isPrepared());
        if (PlayerManager.getInstance().isPrepared()) {
            LogUtil.log("playMp3  startPlayer  path==" + filePath);
            PlayerManager.getInstance().play(filePath, new PlayerManager.PlayerCallback() {
                @Override
                public boolean onCompletion() {
                    PlayerManager.getInstance().stop();
                    updatePlayState(2);
                    return false;
                }

                @Override
                public void onPrepared() {
                    // Starts the 200 ms progress ticks. The seek bar max is the duration in
                    // milliseconds; Math.toIntExact throws ArithmeticException if that exceeds the
                    // int range.
                    Message msg = uiHandler.obtainMessage(2);
                    uiHandler.sendMessageDelayed(msg, 200);
                    durSeekBar.setMax(Math.toIntExact(PlayerManager.getInstance().getDuration()));
                    totalDurText.setText(DurationFormatter.format(Math.toIntExact(PlayerManager.getInstance().getDuration())));
                    playPauseBtn.setImageResource(R.drawable.btn_pause_black);

                }

                @Override
                public void onError(ErrorInfo errorInfo) {
                    // Errors and progress go to PlayerEventDispatcher together with this callback.
                    PlayerEventDispatcher.dispatchError(this, errorInfo);
                }

                @Override
                public void onProgress(long progress) {
                    PlayerEventDispatcher.dispatchProgress(this, progress);
                }
            });
        } else {
            LogUtil.log("playMp3  startPlayer  00000000000");
            if (PlayerManager.getInstance().isPlaying()) {
                PlayerManager.getInstance().pause();
                playPauseBtn.setImageResource(R.drawable.btn_play_black);
            } else {
                PlayerManager.getInstance().start();
                playPauseBtn.setImageResource(R.drawable.btn_pause_black);
            }
        }


    }


    /**
     * Builds the FFmpeg volume expression and the music bed length, then calls runFfmpeg. mixRatio
     * is the music volume, and vol is the text gain in dB, sent as "0" when it is 0.
     */
    private void applyVolumeFilter(String MixPcmFileName, float mixRatio, float vol) {
        //获取音频文件时长 duration, 去掉小数点
        long duration = AudioPlayer2.getDuration(MixPcmFileName) / 1000;
        float musicVolume1 = mixRatio;
        String param = "\\," + musicVolume1 + "\\," + musicVolume1 + ")'";
        // Commas are escaped for FFmpeg filter syntax. For duration 125 and ratio 0.63 the result
        // is 'if(between(t\,0\,125\)\,0.63\,0.63)'. Both branches are equal, so the ratio is
        // constant over the clip.
        param = "'if(between(t\\,0\\," + duration + "\\)" + param;
        String d = DurationFormatter.format((int) duration * 1000);

        // One copy of .delay/600.mp3 (created by initData with createAudioFile(60)) per whole
        // minute. For 125 s that is 2 copies joined with "|" into bgmusic.mp3; under 60 s the
        // single clip is used directly.
        int musicDelay = (int) (duration / 60);
        if (musicDelay > 0) {
            String videoUrls = "";
            for (int i = 0; i < musicDelay; i++) {
                if (StringUtil.isEmpty(videoUrls)) {
                    videoUrls = StoragePaths.getSignDir() + ".delay/600.mp3";
                } else {
                    videoUrls = videoUrls + "|" + StoragePaths.getSignDir() + ".delay/600.mp3";
                }
            }
            FfmpgeCMD.probeMedia(videoUrls, StoragePaths.getMusicDirPath() + "bgmusic.mp3", null);
            runFfmpeg(StoragePaths.getMusicDirPath() + "bgmusic.mp3", getCombinePath(), d, param, vol == 0 ? "0" : vol + "dB", StoragePaths.getOldMixMp3Path());
        } else {
            runFfmpeg(StoragePaths.getSignDir() + ".delay/600.mp3", getCombinePath(), d, param, vol == 0 ? "0" : vol + "dB", StoragePaths.getOldMixMp3Path());
        }


    }


    /**
     * Downloads the server's result (aigcPath) as .mix.mp3 into the music directory, copies
     * StoragePaths.getMixMp3Path() to the record's mix file, and then sends 10000 to finish as a
     * preview or a save.
     */
    private void exportMix(String githubAddress) {
        RxBusHelper.getInstance().exportFile(githubAddress, StoragePaths.getMusicDirPath(), ".mix.mp3", new BaseShareExportVoiceDataManage.ExportStepListener() {
            @Override
            public void onSuccess() {
                progressDialog.dismiss();
                try {
                    FileUtils.copyFile(new File(StoragePaths.getMixMp3Path()), new File(ttsData.mixPcmFileName));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                uiHandler.sendEmptyMessage(10000);
            }

            @Override
            public void onError(String errorMsg) {
                progressDialog.dismiss();
                uiHandler.sendEmptyMessage(1000);
                uiHandler.obtainMessage(100, "合成失败").sendToTarget();
            }


        });
    }


    /**
     * Sets the record's title, file stamp, works name and duration, and writes missing lyric
     * files. prepareRemark always passes true, so the duration comes from the mix file.
     */
    private void updateFileNames(boolean hasBackgroundMusic) {
        title = StringUtil.trim(title);
        // 如果设置的有输出路径
        if (ttsData.getMp3worksPath() != null) {
            File file2 = new File(StoragePaths.getExternalAppDir());
            if (!file2.exists()) {
                file2.mkdirs();
            }
        }
        // Line breaks and all spaces are removed. For example, title "Hi there" gives works name
        // "Hithere_" + filetime + ".mp3".
        ttsData.title = title.replaceAll("\n", "").replaceAll("\r", "").replaceAll(" ", "");
        ttsData.filetime = NameGenerator.today();
        ttsData.mp3worksName = String.format("%s.mp3", ttsData.title + "_" + ttsData.filetime);

        if (hasBackgroundMusic) {
            ttsData.duration = PlayerManager.getInstance().getDuration(StoragePaths.getMixMp3Path());
        }
        // isonoff is true when the subtitle setting is "0". isOne is true when voiceName contains
        // ';', as it does for several voices.
        boolean isonoff = VoiceSettingsStore.getInstance(this).getIsSrt().equals("0");
        boolean isOne = ttsData.voiceName.contains(";");
        File file = new File(ttsData.lrcFileName);
        // 字幕开启且只有一个发音人时，按需补写字幕文件
        if (!isOne && !isonoff) {
            if ((ttsData.text != null)) {
                // "|&|" separators are removed for the length and turned into "。" for the lyric
                // text. For example, "ab|&|cd" gives length 4 and text "ab。cd".
                ttsData.textLength = ttsData.text.replaceAll("\\|&\\|", "").length();
                String desc = ttsData.text.replaceAll("\\|&\\|", "。");
                if (StringUtil.isEmpty(ttsData.lrcFileName)) {

                    // The lrc file is written with offset 2000 and the orglrc file with 0, using
                    // the same loop and delay values that the mix used.
                    LyricWriter.writeLrcWithOffsets(ttsData.lrcFileName, 2000, this.loopCount, this.beforeDelayDur, this.totalLoopInterval, this.afterTextTime, desc, ttsData.duration);
                } else {
                    File lrcfile = new File(ttsData.lrcFileName);
                    if (!lrcfile.exists()) {
                        LyricWriter.writeLrcWithOffsets(ttsData.lrcFileName, 2000, this.loopCount, this.beforeDelayDur, this.totalLoopInterval, this.afterTextTime, desc, ttsData.duration);
                    }
                }
                if (StringUtil.isEmpty(ttsData.orglrcFileName)) {
                    LyricWriter.writeLrcWithOffsets(ttsData.orglrcFileName, 0, loopCount, beforeDelayDur, totalLoopInterval, afterTextTime, desc, ttsData.duration);
                } else {
                    File lrcfile = new File(ttsData.orglrcFileName);
                    if (!lrcfile.exists()) {
                        LyricWriter.writeLrcWithOffsets(ttsData.orglrcFileName, 0, loopCount, beforeDelayDur, totalLoopInterval, afterTextTime, desc, ttsData.duration);

                    }
                }
            }
        } else {
            // In the other case, both lyric files are written, but only when the lrc file is
            // missing.
            if (ttsData.text != null && !file.exists()) {
                ttsData.textLength = ttsData.text.replaceAll("\\|&\\|", "").length();
                String desc = ttsData.text.replaceAll("\\|&\\|", "。");
                LyricWriter.writeLrcWithOffsets(ttsData.lrcFileName, 2000, this.loopCount, this.beforeDelayDur, this.totalLoopInterval, this.afterTextTime, desc, ttsData.duration);
                LyricWriter.writeLrcWithOffsets(ttsData.orglrcFileName, 0, loopCount, beforeDelayDur, totalLoopInterval, afterTextTime, desc, ttsData.duration);
            }
        }
    }


    /**
     * Exports the local music file through ExportShareManager, then submits synthesis with the URL
     * read back from VoiceSettingsStore rather than with bgmusicUrl.
     */
    private void exportMp3(String bgmusicUrl) {
        ExportShareManager.getInstance(this).exportAudio(this, bgmusicUrl.replace("\\.mp3", "mp3"), "mp3", new BaseShareExportVoiceDataManage.ExportCallback() {
            @Override
            public void onSuccess() {
                String url = VoiceSettingsStore.getInstance(TTsSettingsActivity3.this).getBackgroundMusicUrl();
                submitSynthesis(url);
            }
        });
    }

    /**
     * Writes the current delay, interval and tail values into their labels and fixed titles.
     * initData calls it after the defaults are chosen.
     */
    private void refreshLabels() {
        intervalText.setText(textInterval + "");
        offsetText.setText(beforeTextTime + "");
        bgmDurText.setText(bgmContinueTime + "");
        offsetTitleText.setText(getString(R.string.tts_play_delay, beforeTextTime, "文本"));
        bgmDurTitleText.setText(getString(R.string.bgm_continue_dur, bgmContinueTime + ""));
        bgmSetTitle.setText("文本循环至音乐结束");
        bgmVolTitleText.setText(getString(R.string.bgm_vol_decrease));
    }


    /**
     * 文本和音频背景混频
     */
    private void combineAudio() {
        // Music ratio is scaled by 0.63, so 1.0 becomes 0.63. Text volume becomes a dB gain: above
        // 1, 9 + 1.3v (2.0 → 11.6); above 0, 1 + 9v (0.5 → 5.5, 1.0 → 10); 0 stays 0.
        float musicVolume = (float) (getMusicVolume() * 0.63);
        float volume = getTextVolume();
        if (volume > 1) {
            volume = (9.0f + (volume * 1.3f));
        } else if (volume > 0) {
            volume = (1.0f + (9.0f * volume));
        }
        String aigcd = "";
        // Delay clips are named by tenths of a second. A lead of 3.5 s selects "35.mp3" from the
        // delay directory; no lead adds nothing.
        if (beforeDelayDur > 0) {
            aigcd = StoragePaths.getDelayDir() + ((int) (beforeDelayDur * 10)) + ".mp3";
        } else {
            aigcd = "";
        }
        String urls = "";
        if (StringUtil.isEmpty(aigcd)) {
            urls = getContentPath();

        } else {
            urls = aigcd + "|" + getContentPath();
        }
        // The list becomes [lead|]content[|tail], and probeMedia writes it to the combine path,
        // which applyVolumeFilter then takes as the text input.
        if (afterTextTime > 0) {
            urls = urls + "|" + StoragePaths.getDelayDir() + ((int) (afterTextTime * 10)) + ".mp3";

        }
        FfmpgeCMD.probeMedia(urls, getCombinePath(), null);
        applyVolumeFilter(getCombinePath(), musicVolume, volume);

    }

    private String getCombinePath() {
        return StoragePaths.getMusicDirPath() + ".combine.mp3";
    }

    /**
     * Clears the previous temporary mixes, makes sure the one-minute base clip exists, stamps the
     * record, chooses default delays, syncs the music flag, and resolves the music. Both volumes
     * are reset to 1.0, which is 100 % in onVolumeChanged.
     */
    private void initData() {
        //清空所有临时文件
        FileUtils.deleteFile(getMixPath());
        FileUtils.deleteFile(StoragePaths.getOldMixMp3Path());
        FileUtils.deleteFile(getCombinePath());
        if (!FileUtils.fileExists(StoragePaths.getSignDir() + ".delay/600.mp3")) {
            CommonUtils2.createAudioFile(60);
        }
        String bgmItem = VoiceSettingsStore.getInstance(this).getBackgroundMusicName();

        ttsData.time = NameGenerator.now();
        ttsData.filetime = NameGenerator.today();

        if (startTime > 0 || endTime > 0) {
            recalcDelays();
        } else {
            beforeTextTime = 2;
            bgmContinueTime = 2;
            textInterval = 5;
        }

        //当背景音乐为空时候 头尾 都为0
        if (StringUtil.isEmpty(bgmItem)) {
            // With no music name stored, lead and tail drop to 0 unless the clip is trimmed at
            // that end, and the music sections are hidden.
            if (startTime == 0) {
                beforeTextTime = 0;
            }
            if (endTime == 0) {
                bgmContinueTime = 0;
            }
            VoiceSettingsStore.getInstance(this).setBackgroundMusic(false);
            secondMusicLayout.setVisibility(View.GONE);
            bgmMusicLayout.setVisibility(View.GONE);
            bgmLine.setVisibility(View.GONE);
            voiceLayout.setVisibility(View.GONE);
        } else {
            VoiceSettingsStore.getInstance(this).setBackgroundMusic(true);
        }
        refreshLabels();

        hasBgm = VoiceSettingsStore.getInstance(this).isBackgroundMusic();

        if (hasBgm) {
            loadBgmList();
        }
        // Without a raw text file there is nothing to mix, so the user is told and the screen
        // closes.
        if (ttsData.rawPcmFileName == null) {
            ToastUtil.show(this, "合成异常，请先检查是否授予权限，然后重新合成!");
            finish();
            return;
        }
        // getDuration returns milliseconds, so 75000 becomes 75 s for formatTime.
        int offset = (int) AudioPlayer2.getDuration(ttsData.rawPcmFileName);

        totalDurText.setText(formatTime(offset / 1000));

        VoiceSettingsStore.getInstance(this).setBackgroundMusicVolume(1f);
        VoiceSettingsStore.getInstance(this).setTextVolume(1f);

    }


    /**
     * Runs two FFmpeg steps. mixAudio lays the text over the music bed into afterPcm (the old-mix
     * path), with int1 as the volume expression and int2 as the gain. concatAudio then puts the
     * aigc head in front, writing to the final mix path.
     */
    private void runFfmpeg(String DelayUrl, String TextUrl, String musicDur, String int1, String int2, String afterPcm) {
        FfmpgeCMD.mixAudio(DelayUrl, TextUrl, musicDur, int1, int2, afterPcm, new FfmpgeCMD.ExecuteCallback() {
            @Override
            public void onFinished(int resultCode, String aigcHead) {
                // The result code of the first step is not checked; its output is copied to the
                // record's oldmix file either way.
                try {
                    FileUtils.copyFile(new File(StoragePaths.getOldMixMp3Path()), new File(ttsData.mixOldFileName));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                FfmpgeCMD.concatAudio(StoragePaths.getAigcHeadPath(), StoragePaths.getOldMixMp3Path(), int2, StoragePaths.getMixMp3Path(), new FfmpgeCMD.ExecuteCallback() {
                    @Override
                    public void onFinished(int resultCode2, String hisPath) {
                        // Code 0 copies the mix to the record, closes the dialog, sends 10000 and
                        // removes temp.mp3. Any other code re-enables the buttons, logs the text
                        // and the code as analytics events, and shows "合成失败".
                        if (resultCode2 == 0) {
                            try {
                                FileUtils.copyFile(new File(StoragePaths.getMixMp3Path()), new File(ttsData.mixPcmFileName));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            progressDialog.dismiss();
                            uiHandler.sendEmptyMessage(10000);
                            FileUtils.deleteFile(StoragePaths.getMusicDirPath() + "temp.mp3");
                        } else {
                            playBtn.setClickable(true);
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            isMerging = false;
                            playPauseBtn.setClickable(true);
                            EventTracker.trackEventWithLabel(TTsSettingsActivity3.this, "sysc_text", "sysc_text: " + ttsData.text);
                            EventTracker.trackEventWithLabel(TTsSettingsActivity3.this, "sysc_fail", "sysc_fail: returnCode==" + resultCode2);
                            Message message = new Message();
                            message.what = 100;
                            message.obj = "合成失败";
                            uiHandler.sendMessage(message);
                        }
                    }

                    @Override
                    public void onProgress(int progress) {

                    }
                });
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }
    /**
     * Remote URL of the text audio, set in uploadAudio only when rawPcmFileName starts with
     * "http"; submitSynthesis sends it as "textUrl".
     */
    String textPath;

    private String getContentPath() {
        return StoragePaths.getMusicDirPath() + ".content.mp3";
    }

    boolean isMerging;

    /**
     * Derives the delays from the trim times. For example, with music, start 1.2 and end 0.8 give
     * totalLength 2.0, interval 0, lead 0 and tail 0. With start 0 and end 1.0, the last block
     * sets the lead back to 2 s, or to 0 without music.
     */
    private void recalcDelays() {
        if (startTime > 0 || endTime > 0) {
            totalLength = startTime + endTime;
            textInterval = 0;
            if (startTime > 0) {
                beforeTextTime = 0;
            }
            if (endTime > 0) {
                bgmContinueTime = 0;
            }
        } else {
            beforeTextTime = 2;
            bgmContinueTime = 2;
            textInterval = 5;
        }
        // Runs after either branch, so an untrimmed clip without music ends with a 0 s lead even
        // though the else branch set 2.
        if (startTime == 0) {
            if (hasBgm) {
                beforeTextTime = 2;
            } else {
                beforeTextTime = 0;
            }

        }
    }


    /**
     * Posts the mix request as JSON under code "12002": musicUrl and textUrl, plus an "advance"
     * map of the derived timings, the music range, both volumes and bgMusicLow. On success, the
     * old mix is downloaded and exportMix fetches the final one.
     */
    private void submitSynthesis(String backgroundMusicAddress) {

        int musicStartTime = VoiceSettingsStore.getInstance(this).getMusicStartTime();
        int musicEndTime = VoiceSettingsStore.getInstance(this).getMusicEndTime();
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("musicUrl", backgroundMusicAddress);
        paramMap.put("textUrl", textPath);
        HashMap<String, Object> paramMap2 = new HashMap<>();
        paramMap2.put("loopTime", loopCount);
        // The server gets the derived values: beforeDelayDur for the lead, afterTextTime for the
        // tail, and totalLoopInterval for the loop spacing.
        paramMap2.put("beforeTextTime", beforeDelayDur);
        paramMap2.put("afterTextTime", afterTextTime);
        paramMap2.put("textInterval", totalLoopInterval);
        if (!StringUtil.isEmpty(backgroundMusicAddress)) {
            paramMap2.put("musicStartTime", musicStartTime);
            paramMap2.put("musicEndTime", musicEndTime);
        }
        paramMap2.put("textVolumeRatio", getTextVolume());
        paramMap2.put("musicVolumeRatio", getMusicVolume());
        // Sent inverted: 1 when volume lowering is off and 0 when it is on.
        paramMap2.put("bgMusicLow", !bgmLowVolume?1:0);
        paramMap.put("advance", paramMap2);

        TtsApi.requestTtsV9(this, "12002", JsonUtil.toJson(paramMap), new ResultCallback() {

            @Override
            public void onFailed(String msg) {
                progressDialog.dismiss();
                uiHandler.sendEmptyMessage(1000);
                showToast(msg);
            }

            @Override
            public void onSuccess(String json) {
                Gson gson = new Gson();
                final SynInfos synInfos = gson.fromJson(json, SynInfos.class);
                aigcPath = synInfos.aigcPath;
                aigcSrt = synInfos.aigcSrt;

                RxBusHelper.getInstance().exportFile(synInfos.mixUrl, StoragePaths.getMusicDirPath(), ".oldmix.mp3", new BaseShareExportVoiceDataManage.ExportStepListener() {

                    @Override
                    public void onSuccess() {
                        try {
                            FileUtils.copyFile(new File(StoragePaths.getOldMixMp3Path()), new File(ttsData.mixOldFileName));
                            exportMix(synInfos.aigcPath);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        // A failed old-mix download still goes on to fetch the final mix.
                        exportMix(synInfos.aigcPath);
                    }

                });

            }

            @Override
            public void onFailed(String errorCode, String msg) {
                progressDialog.dismiss();
                uiHandler.sendEmptyMessage(1000);
                ErrorHandler.show(this, errorCode, msg);
            }

        });
    }

    /**
     * 更新播放状态
     *
     */
    private void updatePlayState(int playState) {

        // 0 = a newly loaded mix (progress reset, total from the player, pause icon); 1 = paused
        // icon; 2 = stop (player stopped, total taken from the raw text file, play icon,
        // TtsApi.dispose()). The bar is zeroed in every case.
        switch (playState) {
            case 0:
                playDurText.setText(formatTime(0));
                totalDurText.setText(DurationFormatter.format(Math.toIntExact(PlayerManager.getInstance().getDuration())));
                durSeekBar.setProgress(0);
                durSeekBar.setMax(Math.toIntExact(PlayerManager.getInstance().getDuration()));
                playPauseBtn.setImageResource(R.drawable.btn_pause_black);
                break;
            case 1: //暂停
                playPauseBtn.setImageResource(R.drawable.btn_play_black);
                break;
            case 2: //停止
                PlayerManager.getInstance().stop();
                playDurText.setText("00:00");


                // The total shown after a stop is read from the raw file,
                // not from the player, because no mix is loaded at this point.
                int offset = (int) AudioPlayer2.getDuration(ttsData.rawPcmFileName);
                totalDurText.setText(formatTime(offset / 1000));
                durSeekBar.setProgress(0);
                playPauseBtn.setImageResource(R.drawable.btn_play_black);
                TtsApi.dispose();
                break;
        }
        durSeekBar.setProgress(0);
    }

    /**
     * Empty icon and music URLs are sent as "", never null. A plain failure still saves locally
     * through postSaveEvent; a failure with an error code only shows the error, and nothing is
     * saved.
     */
    private void saveToServer() {

        if (StringUtil.isEmpty(ttsData.iconurl)) {
            ttsData.iconurl = "";
        }
        if (StringUtil.isEmpty(ttsData.musicurl)) {
            ttsData.musicurl = "";
        }
        new CloudUploader(this).add(ttsData, aigcPath, aigcSrt, new ResultCallback() {


            @Override
            public void onSuccess(String json) {
                Gson gson = new Gson();
                final SaveFileData info = gson.fromJson(json, SaveFileData.class);
                // The server id is kept in uploadId, and the title is set back from the title
                // field before the local insert.
                ttsData.uploadId = info.data;
                ttsData.title = title;
                postSaveEvent();


            }

            @Override
            public void onFailed(String msg) {
                postSaveEvent();

            }

            @Override
            public void onFailed(String errorCode, String msg) {
                ErrorHandler.show(this, errorCode, msg);
            }

        });


    }

    /**
     * Takes at most the first 10 characters of the text as the title: "hello" stays "hello" and
     * "abcdefghijkl" becomes "abcdefghij". An empty title sends the record and timing extras to
     * RemarkActivity; otherwise the file names are set and the record is uploaded.
     */
    private void prepareRemark() {
        String txt = ttsData.text;
        if (txt != null && txt.length() < 10) {
            title = txt.substring(0, txt.length());
        } else {
            title = txt.substring(0, 10);
        }
        ttsData.lrcFileName = StoragePaths.getVoiceDataDir() + ttsData.filetime + "lrc" + ".lrc";
        ttsData.orglrcFileName = StoragePaths.getVoiceDataDir() + ttsData.filetime + "oldlrc" + ".lrc";
        if (StringUtil.isEmpty(title)) {
            Intent intentR = new Intent(this, RemarkActivity.class);
            intentR.putExtra("type", "hide");
            intentR.putExtra("data", ttsData);
            intentR.putExtra("mLoopTime", loopCount);
            intentR.putExtra("mDelayDur", beforeDelayDur);
            intentR.putExtra("mLoopInvlDur", totalLoopInterval);
            intentR.putExtra("mBgmContinueDur", afterTextTime);
            startActivity(intentR);
        } else {
            title = TitleUtils.removeSpecialChars(title);

            ttsData.title = title;
            updateFileNames(true);
            saveToServer();
        }
    }

    /**
     * Splits seconds into hours, minutes and seconds, each padded to two digits. 3725 gives "01",
     * "02", "05"; 75 gives "00", "01", "15". Under 3600 s the first three characters of the
     * formatted du_format string are dropped.
     */
    private String formatTime(int i) {
        int s = i % 60;
        int f = i / 60;
        int m = f % 60;
        int h = f / 60;
        String hString = h < 10 ? "0" + h : String.valueOf(h);
        String mString = m < 10 ? "0" + m : String.valueOf(m);
        String sString = s < 10 ? "0" + s : String.valueOf(s);
        String tString = MyApplication.getInstance().getString(R.string.du_format);
        tString = String.format(tString, hString, mString, sString);
        if (i < 3600)
            tString = tString.substring(3);
        return tString;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                this.finish();        //返回
                break;
            case R.id.ttssettings_musicchoose_layout:
                needsRegenerate = false;
                updatePlayState(2);
                Intent intent = new Intent(this, SelectMusicActivity.class);
                startActivity(intent);
                break;
            // Requires login. A current mix file that exists is saved directly; otherwise
            // pendingPlay is set so the rebuild ends in a save.
            case R.id.play_btn:
                if (!UserManager.getInstance(this).isLogin()) {
                    CommonUtils2.navigateToLogin(this);
                    return;
                }
                isBusy = false;
                playBtn.setClickable(false);

                if (needsRegenerate && StringUtil.isNotEmpty(ttsData.mixPcmFileName) && new File(ttsData.mixPcmFileName).exists()) {
                    fillTtsData();
                } else {
                    pendingPlay = true;
                    startMixing();
                }
                break;
            // A stale mix is rebuilt for preview; a current one is played or paused.
            case R.id.play_pb_btn:
                if (!needsRegenerate) {
                    pendingPlay = false;
                    startMixing();
                } else {
                    playMp3(getMixPath());
                }
                break;
                // Clears the stored music and posts a "music" refresh. onRefresh then sees the
                // empty name and keeps hasBgm false.
                case R.id.m_close_music_tv:
                hasBgm = false;
                bgmContinue = false;
                needsRegenerate = false;
                VoiceSettingsStore.getInstance(this).setBackgroundMusicUrl("");
                VoiceSettingsStore.getInstance(this).setBackgroundMusicName("");
                VoiceSettingsStore.getInstance(this).setBackgroundMusic(false);
                closeMusicText.setVisibility(View.GONE);
                bgmTitleText.setText("选择背景音乐");
                selectedTask = null;
                refreshViews();
                updatePlayState(2);
                RxBus.get().post("refresh", new RefreshEvent<TTSData>("music"));
                break;

            case R.id.bgm_dur_time_minus:
                // The tail row is inactive while the text loops to the music's end. The tail stays
                // at 0 or above and has no upper limit.
                if (bgmContinue) {
                    return;
                }
                if (bgmContinueTime > 0) {
                    bgmContinueTime--;
                    if (bgmContinueTime == 0) {
                        bgmDurMinusBtn.setImageResource(R.drawable.minus_sel);
                    }
                }
                bgmDurText.setText(bgmContinueTime + "");
                bgmDurTitleText.setText(getString(R.string.bgm_continue_dur, bgmContinueTime + ""));
                needsRegenerate = false;
                updatePlayState(2);
                break;
            case R.id.bgm_dur_time_plus:
                if (bgmContinue) {
                    return;
                }
                if (bgmContinueTime == 0) {
                    bgmDurMinusBtn.setImageResource(R.drawable.minus_sel);
                }
                bgmContinueTime++;
                bgmDurText.setText(bgmContinueTime + "");
                bgmDurTitleText.setText(getString(R.string.bgm_continue_dur, bgmContinueTime + ""));
                needsRegenerate = false;
                updatePlayState(2);
                break;
            case R.id.text_intvl_time_plus:
                if (textInterval == 0) {
                    intervalMinusBtn.setImageResource(R.drawable.minus_sel);
                }
                textInterval++;
                intervalText.setText(textInterval + "");
                needsRegenerate = false;
                updatePlayState(2);
                break;
            case R.id.text_intvl_time_minus:
                // The interval never drops below 0.
                if (textInterval > 0) {
                    textInterval--;
                    if (textInterval == 0) {
                        intervalMinusBtn.setImageResource(R.drawable.minus_sel);
                    }
                }
                intervalText.setText(textInterval + "");
                needsRegenerate = false;
                updatePlayState(2);
                break;
            case R.id.text_offset_time_plus:
                if (beforeTextTime == 0) {
                    offsetMinusBtn.setImageResource(R.drawable.minus_sel);
                }
                beforeTextTime++;
                offsetText.setText(beforeTextTime + "");
                offsetTitleText.setText(getString(R.string.tts_play_delay, beforeTextTime, "文本"));
                needsRegenerate = false;
                updatePlayState(2);
                break;
            case R.id.text_offset_time_minus:
                if (beforeTextTime > 0) {
                    beforeTextTime--;
                    if (beforeTextTime == 0) {
                        offsetMinusBtn.setImageResource(R.drawable.minus_sel);
                    }
                }
                offsetTitleText.setText(getString(R.string.tts_play_delay, beforeTextTime, "文本"));
                offsetText.setText(beforeTextTime + "");
                needsRegenerate = false;
                updatePlayState(2);
                break;
            // Loop count stays within 1 to 10; pressing plus at 10 raises it to 11 and then clamps
            // it back to 10. Above 1 the interval row is shown.
            case R.id.text_loop_time_plus:
                if (loopCount == 1) {
                    loopMinusBtn.setImageResource(R.drawable.minus_nor);
                }
                loopCount++;
                if (loopCount > 1) {
                    loopMinusBtn.setImageResource(R.drawable.minus_sel);
                    loopIntervalLayout.setVisibility(View.VISIBLE);
                }
                if (loopCount >= 10) {
                    loopCount = 10;
                }
                loopTimesText.setText(loopCount + "");
                needsRegenerate = false;
                updatePlayState(2);
                break;
            case R.id.text_loop_time_minus:
                if (loopCount > 1) {
                    loopCount--;
                    if (loopCount == 1) {
                        loopMinusBtn.setImageResource(R.drawable.minus_nor);
                        loopIntervalLayout.setVisibility(View.GONE);
                    }
                }
                loopTimesText.setText(loopCount + "");
                needsRegenerate = false;
                updatePlayState(2);
                break;

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tts_settings);
        CommonUtils2.setTransparentStatusBar(this);
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        // ttsData comes from the "key_tts_data" extra; without it the screen closes before any
        // view is bound. initView must run before initData.
        RxBus.get().register(this);
        ttsData = (TTSData) getIntent().getSerializableExtra("key_tts_data");
        startTime = getIntent().getFloatExtra("start", 0);
        endTime = getIntent().getFloatExtra("end", 0);
        if (ttsData == null) {
            this.finish();
            return;
        }
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // removeCallbacksAndMessages(null) drops every pending message, including the 200 ms
        // progress ticks and any late 10000.
        super.onDestroy();
        RxBus.get().unregister(this);
        PlayerManager.getInstance().stop();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        uiHandler.removeCallbacksAndMessages(null);
    }

    /**
     * "music" arrives when the music is chosen or closed, "no_select_music" re-applies the music
     * state, and "save_file" comes from postSaveEvent and opens the player with the saved record.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("refresh")})
    public void onRefresh(RefreshEvent<TTSData> evt) {
        String tag = evt.tag;
        if (tag.equals("music")) {
            if(VoiceSettingsStore.getInstance(this).getBackgroundMusicName().equals("")) {
                hasBgm = false;
                VoiceSettingsStore.getInstance(this).setBackgroundMusic(false);
                bgmTitleText.setText("选择音乐");
            }else {
                hasBgm = true;
                closeMusicText.setVisibility(View.VISIBLE);
                bgmTitleText.setText(VoiceSettingsStore.getInstance(this).getBackgroundMusicName());
                loadBgmList();
            }
            needsRegenerate = false;
            updatePlayState(2);
        } else if (tag.equals("no_select_music")) {
            refreshViews();
        } else if (tag.equals("save_file")) {
            if (evt.getData() == null) {
                return;
            }
            EventTracker.trackEventWithLabel(this, "Click_Save", "-----saveFile-------");
            ttsData = evt.getData();
            PlayerManager.getInstance().stop();
            MusicPlayerActivity2.start(this, ttsData);


        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is re-read on each resume, because choosing music in SelectMusicActivity
        // changes the stored setting.
        hasBgm = VoiceSettingsStore.getInstance(this).isBackgroundMusic();
        if (hasBgm) {
            closeMusicText.setVisibility(View.VISIBLE);
            secondMusicLayout.setVisibility(View.VISIBLE);
            bgmMusicLayout.setVisibility(View.VISIBLE);
        } else {
            closeMusicText.setVisibility(View.GONE);
            secondMusicLayout.setVisibility(View.GONE);
            bgmMusicLayout.setVisibility(View.GONE);
        }
        refreshViews();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeks only when isPrepared() is false. The progress value is in milliseconds, because
        // the bar max is the duration in milliseconds.
        if (seekBar == durSeekBar) {
            if (!PlayerManager.getInstance().isPrepared()) {
                PlayerManager.getInstance().start();
                int progress = durSeekBar.getProgress();
                PlayerManager.getInstance().seekTo(progress);
                playPauseBtn.setImageResource(R.drawable.btn_pause_black);
            }
        }
    }

    /**
     * 获取背景音乐的音量
     *
     */
    public float getMusicVolume() {
        // Without music the volume is reported as 0, both in the request sent to the server and in
        // the local FFmpeg mix.
        if (!hasBgm) {
            return 0f;
        }
        return VoiceSettingsStore.getInstance(this).getBackgroundMusicVolume();
    }

    @Override
    public void onVolumeChanged(String type, int value) {

        // value / 10 is the stored ratio and value * 10 is the percent shown. For example, 25 is
        // stored as 2.5 and shown as 250 % with the quality warning. From 200 up, the label stays
        // at 2000 % while the stored ratio keeps rising.
        volumeHintText.setVisibility(View.VISIBLE);

        if (type.equals("music")) {
            if (value <= 10) {
                volumeHintText.setText(String.format(getString(R.string.music_volume_size), value * 10));

            } else {
                if (value < 200) {
                    volumeHintText.setText(Html.fromHtml("音乐音量" + (value * 10) + "% <br><font color='#FEE350'>音量太大会导致音质下降</font>"));
                } else {
                    volumeHintText.setText(Html.fromHtml("音乐音量" + "2000% <br><font color='#FEE350'>音量太大会导致音质下降</font>"));
                }
            }
            VoiceSettingsStore.getInstance(this).setBackgroundMusicVolume(value / 10f);
        } else {
            if (value <= 10) {
                volumeHintText.setText(String.format(getString(R.string.text_volume_size), value * 10));
            } else {
                if (value < 200) {
                    volumeHintText.setText(Html.fromHtml("文本音量" + (value * 10) + "% <br><font color='#FEE350'>音量太大会导致音质下降</font>"));
                } else {
                    volumeHintText.setText(Html.fromHtml("文本音量" + "2000% " + "<br><font color='#FEE350'>音量太大会导致音质下降</font>"));
                }
            }

            VoiceSettingsStore.getInstance(this).setTextVolume(value / 10f);
        }
    }

    @Override
    public void onVolumeHide() {
        // The mix is marked stale only when the volume popup closes, not on each step of the
        // slider.
        volumeHintText.setVisibility(View.GONE);
        needsRegenerate = false;
        updatePlayState(2);
    }

    /**
     * 获取文本的音量
     *
     */
    public float getTextVolume() {
        return VoiceSettingsStore.getInstance(this).getTextVolume();
    }

    protected void loadBgmList() {
        // Resolves the stored music name to a task. The built-in "免费音乐" entry is checked first,
        // then cached tasks, then the full task list; if none matches, the built-in entry is used
        // and its name is stored.
        ArrayList<DownloadTask> doneTasks = DownloadManage.getInstance(MyApplication.getInstance()).getCachedTasks();
        ArrayList<DownloadTask> cachedMusicList = DownloadManage.getInstance(MyApplication.getInstance()).getTaskList();
        DownloadTask audioTask = new DownloadTask();
        audioTask.name = "免费音乐";
        audioTask.score = 0;
        audioTask.taskFrom = DownloadTask.TaskFrom.Raw;
        audioTask.rawId = R.raw.diamond;
        audioTask.localPath = StoragePaths.getMusicDirPath() + "diamond.mp3";

        ArrayList<DownloadTask> musicList = new ArrayList<>();

        // Music range fields default to "0" and are filled only when the stored music path matches
        // the selected task.
        ttsData.musicStartTime = "0";
        ttsData.musicEndTime = "0";
        musicList.add(0, audioTask);
        musicList.addAll(doneTasks);

        // 按保存的背景音乐名称查找，找不到时使用免费音乐
        int musicsCount = musicList.size();
        String bgmName = VoiceSettingsStore.getInstance(this).getBackgroundMusicName();
        if (StringUtil.isNotEmpty(bgmName)) {
            boolean isCombined = false;
            for (int i = 0; i < musicsCount; i++) {
                DownloadTask item = musicList.get(i);
                if (item.name.equalsIgnoreCase(bgmName)) {
                    isCombined = true;
                    selectedTask = item;
                    break;
                }
            }

            if (!isCombined) {
                for (int k = 0; k < cachedMusicList.size(); k++) {
                    if (cachedMusicList.get(k).name.equalsIgnoreCase(bgmName)) {
                        selectedTask = cachedMusicList.get(k);
                        isCombined = true;
                        break;
                    }
                }
            }


            if (!isCombined) {
                selectedTask = audioTask;
                VoiceSettingsStore.getInstance(this).setBackgroundMusicName("免费音乐");
                bgmTitleText.setText("免费音乐");
            }
        } else {
            selectedTask = audioTask;
            VoiceSettingsStore.getInstance(this).setBackgroundMusicName("免费音乐");
            bgmTitleText.setText("免费音乐");
        }

        if (selectedTask != null) {
            // The stored path has the form "name;path". When the name matches, the path part
            // becomes localPath. For tasks that already had a path, the stored start time and
            // length are copied in, and the temp PCM is rebuilt from the temp mp3 when it exists.
            String bgmBgmPath = VoiceSettingsStore.getInstance(this).getBackgroundMusicPath();
            if (!StringUtil.isEmpty(bgmBgmPath)) {
                String[] uidArr = bgmBgmPath.split(";");
                if (selectedTask.name.equals(uidArr[0])) {
                    if (selectedTask.localPath != null) {
                        selectedTask.localPath = uidArr[1];
                        ttsData.musicStartTime = VoiceSettingsStore.getInstance(this).getMusicStartTime() + "";
                        ttsData.musicEndTime = VoiceSettingsStore.getInstance(this).getMusicLength();
                        File pcm = new File(StoragePaths.getTmpMp3Path() + ".pcm");
                        File mixmp3 = new File(StoragePaths.getTmpMp3Path());
                        if (pcm.exists()) {
                            pcm.delete();
                        }
                        if (mixmp3.exists()) {
                            FfmpgeCMD.decodeAudio(StoragePaths.getTmpMp3Path(), StoragePaths.getTmpMp3Path() + ".pcm", null);
                        } else {
                            // With no temp mp3, Store and Local tasks get a path built from their
                            // name in the music directory, with ".mp3" added unless a Store task's
                            // extension does not end in "mp3".
                            switch (selectedTask.taskFrom) {
                                case Store:
                                    if (selectedTask.extension.endsWith("mp3")) {
                                        selectedTask.localPath = StoragePaths.getMusicDirPath() + selectedTask.name + ".mp3";
                                    } else {
                                        selectedTask.localPath = StoragePaths.getMusicDirPath() + selectedTask.name;
                                    }
                                    break;
                                case Local:
                                    selectedTask.localPath = StoragePaths.getMusicDirPath() + selectedTask.name + ".mp3";
                                    break;
                                default:
                                    break;
                            }
                        }
                    } else {
                        selectedTask.localPath = uidArr[1];
                    }

                }
            }
        }
        // A resolved path whose file is missing falls back to the built-in music.
        if (!StringUtil.isEmpty(selectedTask.localPath)) {
            if (!new File(selectedTask.localPath).exists()) {
                selectedTask = audioTask;
                VoiceSettingsStore.getInstance(this).setBackgroundMusicName("免费音乐");
                bgmTitleText.setText("免费音乐");
            }
        }

    }

}
