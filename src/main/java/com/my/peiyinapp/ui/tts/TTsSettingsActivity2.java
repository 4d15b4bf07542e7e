/*
 * Lets the user set how synthesized speech is combined with an optional background track, then
 * preview or save the result. The settings are lead silence, repeat count and gap, trailing music,
 * both volumes and ducking. Every control that changes a setting clears mixReady and resets
 * playback, so the next preview or save rebuilds the audio. prepareMix derives the silence lengths
 * on the main thread, then doMix on a worker thread joins silence files and speech copies, lays
 * music under them with a volume expression, and joins a head clip unless the work is type 3. A
 * successful mix ends in handleMixResult, which either plays the preview or, when mixRequested is
 * set, continues through prepareSaveData, goToRemark, uploadFile and saveAndFinish. Saving posts a
 * "save_file" RxBus event that this activity's own onRefresh turns into opening the player screen.
 */
package com.my.peiyinapp.ui.tts;

import android.app.Activity;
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
import com.my.peiyinapp.payment.analytics.EventTracker;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ErrorHandler;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ResultCallback;
import com.my.peiyinapp.api.request.CloudUploader;
import com.my.peiyinapp.payment.consume.VipManager;
import com.my.peiyinapp.base.download.DownloadManage;
import com.my.peiyinapp.base.download.DownloadTask;
import com.my.peiyinapp.bl.aliyunplayer.PlayerEventDispatcher;
import com.my.peiyinapp.bl.aliyunplayer.PlayerManager;
import com.my.peiyinapp.bl.bizinterface.model.SaveFileData;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.common.FileCipher;
import com.my.peiyinapp.bl.common.FileUtils;
import com.my.peiyinapp.bl.common.StoragePaths;
import com.my.peiyinapp.bl.common.VoiceSettingsStore;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.bl.db.TtsDbHelper;
import com.my.peiyinapp.bl.db.UserManager;
import com.my.peiyinapp.bl.ffmpeg.FfmpgeCMD;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.peiyinapp.bl.tts.AnchorManager;
import com.my.peiyinapp.bl.tts.SynthesizerManage;
import com.my.peiyinapp.dialog.DialogHelper;
import com.my.peiyinapp.ui.BaseActivity;
import com.my.peiyinapp.ui.bgmusic.SelectMusicActivity;
import com.my.peiyinapp.ui.play.MusicPlayerActivity2;
import com.my.peiyinapp.ui.works.RemarkActivity;
import com.my.utils.strings.StringUtil;
import com.my.widget.VolumeView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import com.my.peiyinapp.util.LyricWriter;
import com.my.peiyinapp.util.DurationFormatter;
import com.my.peiyinapp.util.DecimalUtil;
import com.my.peiyinapp.util.NameGenerator;
import com.my.peiyinapp.util.PcmUtils;
import com.my.peiyinapp.util.TitleUtils;
import com.my.peiyinapp.util.ToastUtil;

/**
 * Implements three listener interfaces so click, seek-bar and VolumeView events all arrive here.
 * Each handler that changes a mix setting clears mixReady and calls setPlayState(2), so the next
 * preview or save rebuilds the audio.
 */
public class TTsSettingsActivity2 extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, VolumeView.ProgressListener {
    private TextView totalDurText;
    View musicLine;
    LinearLayout bgMusicLayout;
    View bgMusicLine;
    private TextView bgMusicTitle;
    private TextView volumeHint;
    LinearLayout loopLayout;
    RelativeLayout loopNumLayout;
    RelativeLayout loopIntervalLayout;
    RelativeLayout voiceLayout;
    LinearLayout musicChooseLayout;
    LinearLayout secondMusicLayout;
    private TextView loopText;
    private View bgmDurLayout;
    private TextView closeMusicText;
    private TextView loopTimesText;
    private ImageView loopPlusBtn;
    private ImageView loopMinusBtn;
    private TextView intervalText;
    private ImageView intervalPlusBtn;
    private ImageView intervalMinusBtn;
    private TextView offsetTitle;
    private TextView offsetText;
    private ImageView offsetPlusBtn;
    private ImageView offsetMinusBtn;
    private TextView bgmDurTitle;
    private TextView bgmDurText;
    private ImageView bgmDurPlusBtn;
    private ImageView bgmDurMinusBtn;
    private CheckBox bgmPlayEndCheck;
    private CheckBox bgmVolCheck;
    private TextView bgmVolTitle;
    private CheckBox loopCheck;
    private TextView bgmSetTitle;
    private TextView headerTitle;
    private TextView playBtn;
    private ImageView playToggleBtn;
    private SeekBar seekBar;
    private TextView playDurText;
    VolumeView textVolumeView;
    VolumeView musicVolumeView;
    /**
     * The work being edited, passed in as a serializable extra. The mix, save and lyric steps fill
     * its file names and settings in place, and onRefresh replaces it with the saved copy.
     */
    private TTSData ttsData;
    /**
     * prepareSaveData returns early while this is true; the save button clears it before each
     * save.
     */
    private boolean pendingPlay = false;
    /**
     * Number of times the speech is repeated. The plus and minus buttons keep it between 1 and 10,
     * and doMix raises anything below 1 to 1.
     */
    private int loopTime = 1;
    /**
     * Seconds of silence before the first repetition, derived in prepareMix as startTime plus
     * offsetTime; for example a trim start of 0.5 and offsetTime 2 gives 2.5.
     */
    private float mDelayDur = 0.0f;
    /**
     * Seconds of silence between repetitions, derived in prepareMix as the whole part of duration2
     * plus offsetInterval.
     */
    private int mLoopInvlDur = 0;
    /**
     * Seconds of silence after the last repetition, derived in prepareMix as endTime plus
     * offsetColTime; prepareMix replaces this default before doMix reads it.
     */
    private float mBgmContinueDur = 2.0f;
    /**
     * Set by the loop-to-music-end checkbox. When on, doMix asks for the music at its full length
     * whenever the song outlasts the combined speech.
     */
    private boolean mBgmContinue = false;
    /**
     * When on, doMix builds a volume expression that plays music at full level only inside the
     * silence windows and at 0.28 of that level under speech.
     */
    private boolean volDec = true;
    /**
     * Whole seconds the user adds between repetitions, before any trim length is added.
     */
    int offsetInterval = 0;
    /**
     * Whole seconds of lead silence the user sets before the speech, shown in offsetText.
     */
    int offsetTime = 0;
    /**
     * Whole seconds of trailing music the user sets after the speech, shown in bgmDurText.
     */
    int offsetColTime = 0;
    /**
     * Copy of the stored background-music flag. It is re-read in initView, loadTtsData and
     * onResume, and changed by the close button and by onRefresh.
     */
    private boolean bgMusicEnbale = true;
    /**
     * The selected track as resolved by loadMusicList. checkUnlock reads its score, doMix reads
     * its name and paths, and closing the music sets it to null.
     */
    private DownloadTask currentMusic;
    private AlertDialog progressDialog;
    String titleString;
    boolean mixeing;
    /**
     * Trimmed lengths at start and end in seconds, from the intent extras "start" and "end".
     * Nonzero values switch the offset defaults in applyTrimOffsets.
     */
    float startTime = 0.0f;
    float endTime = 0.0f;
    /**
     * Sum of the two trim lengths, set only by applyTrimOffsets and added into the loop interval.
     */
    float duration2 = 0.0f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tts_settings);
        // Registration happens before the null check, so an early finish still reaches onDestroy,
        // which unregisters. The subscription is needed for onRefresh to receive "refresh" events,
        // including the ones this activity posts itself.
        RxBus.get().register(this);
        CommonUtils2.setTransparentStatusBar(this);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        ttsData = (TTSData) getIntent().getSerializableExtra("key_tts_data");
        startTime = getIntent().getFloatExtra("start", 0);
        endTime = getIntent().getFloatExtra("end", 0);
        // Without the work there is nothing to edit, so the screen closes before any view is
        // bound.
        if (ttsData == null) {
            finish();
            return;
        }
        // initView must run first because loadTtsData writes to the views it binds.
        initView();
        loadTtsData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        // Stops any preview so playback does not outlive the screen.
        PlayerManager.getInstance().stop();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Removes pending messages, ending the 200 ms position loop that message 2 keeps
        // re-posting.
        uiHandler.removeCallbacksAndMessages(null);
    }

    private void initView() {
        // Read before the views are bound; loadTtsData and onResume refresh it later.
        bgMusicEnbale = VoiceSettingsStore.getInstance(this).isBackgroundMusic();
        musicChooseLayout = findViewById(R.id.ttssettings_musicchoose_layout);
        closeMusicText = findViewById(R.id.m_close_music_tv);
        bgMusicTitle = findViewById((R.id.ttssettings_bgmusic_title));
        musicLine = findViewById(R.id.m_music_line);
        musicChooseLayout.setOnClickListener(this);
        closeMusicText.setOnClickListener(this);
        RelativeLayout loopRowLayout = findViewById(R.id.m_loop_rl);
        loopLayout = findViewById(R.id.m_loop_ll);
        loopText = findViewById(R.id.m_loop_tv);
        loopCheck = findViewById(R.id.m_loop_cb);
        loopNumLayout = findViewById(R.id.m_loop_num_rl);
        loopTimesText = findViewById(R.id.textLoop_times);//循环次数
        loopPlusBtn = findViewById(R.id.text_loop_time_plus);
        loopMinusBtn = findViewById(R.id.text_loop_time_minus);
        loopIntervalLayout = findViewById(R.id.m_loop_invl_rl);
        intervalText = findViewById(R.id.text_intvl_dur);//间隔多少秒
        intervalPlusBtn = findViewById(R.id.text_intvl_time_plus);
        intervalMinusBtn = findViewById(R.id.text_intvl_time_minus);
        offsetTitle = findViewById(R.id.text_offset_title);//延迟播放文本
        offsetText = findViewById(R.id.text_offset_dur);//延迟时间
        offsetPlusBtn = findViewById(R.id.text_offset_time_plus);
        offsetMinusBtn = findViewById(R.id.text_offset_time_minus);
        bgmDurTitle = findViewById(R.id.bgm_dur_title);
        bgmDurLayout = findViewById(R.id.bgm_dur);
        bgmDurText = findViewById(R.id.bgm_dur_dur);//背景音乐时间
        bgmDurPlusBtn = findViewById(R.id.bgm_dur_time_plus);
        bgmDurMinusBtn = findViewById(R.id.bgm_dur_time_minus);
        secondMusicLayout = findViewById(R.id.m_second_music_ll);
        voiceLayout = findViewById(R.id.m_voice_rl);
        bgMusicLayout = findViewById(R.id.m_bg_music_ll);
        bgMusicLine = findViewById(R.id.m_bg_music_line);
        bgmSetTitle = findViewById(R.id.bgm_set_title);
        bgmVolTitle = findViewById(R.id.bgm_vol__set_title);
        bgMusicTitle.setText(VoiceSettingsStore.getInstance(this).getBackgroundMusicName());
        headerTitle = findViewById(R.id.m_title_tv);
        headerTitle.setText("添加背景音乐");
        CommonUtils2.setStatusBarPadding(this, findViewById(R.id.m_root_ll));
        // Turning looping off restores the default values: one pass, 2 seconds lead, 5 seconds
        // interval, 2 seconds tail, and ducking on.
        loopCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    loopLayout.setVisibility(View.VISIBLE);
                    loopTimesText.setText(loopTime + "");
                    offsetText.setText(offsetTime + "");
                    bgmDurText.setText(offsetColTime + "");
                    intervalText.setText(offsetInterval + "");
                    bgmVolCheck.setChecked(volDec);
                    mixReady = false;
                    loopText.setText("文本循环已开启");
                } else {
                    loopLayout.setVisibility(View.GONE);
                    loopTime = 1;
                    offsetTime = 2;
                    offsetInterval = 5;
                    offsetColTime = 2;
                    mixReady = false;
                    volDec = true;
                    loopText.setText("文本循环已关闭");
                }
                // Any change here stops the preview and shows the raw speech length again.
                setPlayState(2);
            }
        });
        bgmPlayEndCheck = findViewById(R.id.bgm_play_end_btn);
        // This checkbox sets mBgmContinue. When on, the loop count and tail rows are hidden and
        // the interval row is shown, since the speech then fills the song rather than a fixed
        // count.
        bgmPlayEndCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mBgmContinue = isChecked;
                mixReady = false;
                setPlayState(2);
                if (!isChecked) {
                    loopNumLayout.setVisibility(View.VISIBLE);
                    bgmDurLayout.setVisibility(View.VISIBLE);
                    // loopTime is reset to 1 just above the check, so the interval row always ends
                    // hidden on this path.
                    loopTime = 1;
                    loopTimesText.setText("1");
                    if (loopTime > 1) {
                        loopIntervalLayout.setVisibility(View.VISIBLE);
                    } else {
                        loopIntervalLayout.setVisibility(View.GONE);
                    }
                } else {
                    loopIntervalLayout.setVisibility(View.VISIBLE);
                    loopNumLayout.setVisibility(View.GONE);
                    bgmDurLayout.setVisibility(View.GONE);
                }
                // A trimmed input keeps its trim-based offsets. Otherwise lead silence returns to
                // 2 seconds and the tail value is read back from its label, which only ever holds
                // an integer written by this class.
                if (startTime > 0 || endTime > 0) {
                    applyTrimOffsets();
                } else {
                    offsetTime = 2;
                    offsetText.setText(offsetTime + "");
                    offsetTitle.setText(getString(R.string.tts_play_delay, offsetTime, "文本"));
                    offsetColTime = Integer.parseInt(bgmDurText.getText().toString());
                }
            }
        });
        ((TextView) findViewById(R.id.btts_volume_title)).setText(R.string.tts_volume);
        bgmVolCheck = findViewById(R.id.bgm_vol_check);
        bgmVolCheck.setChecked(volDec);
        bgmVolCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                volDec = isChecked;
                mixReady = false;
                setPlayState(2);
            }
        });
        View mBackBtn = findViewById(R.id.m_back_iv);
        mBackBtn.setOnClickListener(this);
        volumeHint = findViewById(R.id.tts_volume_hint);
        playBtn = findViewById(R.id.play_btn);
        playBtn.setOnClickListener(this);
        AnimationDrawable drawable = (AnimationDrawable) getResources().getDrawable(R.drawable.tts_play_anim);
        playToggleBtn = findViewById(R.id.play_pb_btn);
        playToggleBtn.setOnClickListener(this);
        seekBar = findViewById(R.id.dur_bar);
        seekBar.setOnSeekBarChangeListener(this);
        playDurText = findViewById(R.id.play_dur);
        totalDurText = findViewById(R.id.total_dur);
        musicVolumeView = findViewById(R.id.m_music_view);
        // The type strings given here come back as the first argument of onVolumeChanged, which
        // picks the store key by them.
        musicVolumeView.setType("music");
        musicVolumeView.setEnbleTouch("able");
        musicVolumeView.setProgressListener(this);
        textVolumeView = (VolumeView) findViewById(R.id.m_text_view);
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
     * 加载合成参数
     */
    private void loadTtsData() {
        // Removes the preview mix and combined file from an earlier session, so stale audio cannot
        // be played before a new mix.
        FileUtils.deleteFile(getMixMp3Path());
        FileUtils.deleteFile(getCombinePath());
        // doMix names silence files by seconds times ten, the same pattern as 600.mp3 for the
        // 60-second file requested here.
        if (!FileUtils.exists(StoragePaths.getRootPath() + ".delay/600.mp3")) {
            CommonUtils2.createAudioFile(60);
        }
        String name = VoiceSettingsStore.getInstance(this).getBackgroundMusicName();
        // filetime becomes the prefix of the per-work file names that doMix and goToRemark build.
        ttsData.time = NameGenerator.currentTime();
        ttsData.filetime = NameGenerator.currentFileTime();
        if (startTime > 0 || endTime > 0) {//剪切后首尾
            applyTrimOffsets();
        } else {
            offsetTime = 2;
            offsetColTime = 2;
            offsetInterval = 5;
        }
        if (StringUtil.isEmpty(name)) {//没背景音乐时首尾留白归零并隐藏音乐设置
            if (startTime == 0) {
                offsetTime = 0;
            }
            if (endTime == 0) {
                offsetColTime = 0;
            }
            // Persisting false here makes later isBackgroundMusic reads, including the one just
            // below, agree with the hidden rows.
            VoiceSettingsStore.getInstance(this).setBackgroundMusic(false);
            secondMusicLayout.setVisibility(View.GONE);
            bgMusicLayout.setVisibility(View.GONE);
            bgMusicLine.setVisibility(View.GONE);
            voiceLayout.setVisibility(View.GONE);
        } else {
            VoiceSettingsStore.getInstance(this).setBackgroundMusic(true);
        }
        // Labels are written after all the offset decisions above, so they show the final values.
        updateLabels();
        bgMusicEnbale = VoiceSettingsStore.getInstance(this).isBackgroundMusic();
        if (bgMusicEnbale) {
            // Resolving the track now lets checkUnlock and doMix use currentMusic without a
            // further lookup.
            loadMusicList();
        }
        // A missing raw file name means synthesis produced nothing, so the user is told and the
        // screen closes.
        if (null == ttsData.rawPcmFileName) {
            ToastUtil.showToast(this, "合成异常，请先检查是否授予权限，然后重新合成!");
            finish();
            return;
        }
        // Synthesis leaves the remote URL in rawPcmFileName; the editor works on the local copy.
        if (ttsData.rawPcmFileName.startsWith("http")) {
            String local = StoragePaths.getVoiceDataDir() + "." + ttsData.filetime + "raw.mp3";
            FileUtils.copyFile(SynthesizerManage.instance(this).getSynthesizerFilePath(), local);
            ttsData.rawPcmFileName = local;
        }
        // The result is divided by 1000 before formatTime, so it is in milliseconds.
        int pcmDuration = rawDuration();
        // Example: an 83500 ms file gives 83 seconds, which formatTime renders as one minute and
        // 23 seconds.
        String dur = formatTime(pcmDuration / 1000);
        totalDurText.setText(dur);
        /**
         * 初始化默认播放音量
         */
        VoiceSettingsStore.getInstance(this).setBackgroundMusicVolume(1.0f);
        VoiceSettingsStore.getInstance(this).setTextVolume(1.0f);
    }

    /**
     * 根据剪切的首尾时长调整文本前后留白与循环间隔
     */
    private void applyTrimOffsets() {
        // Example: start 1.5 and end 2.0 give duration2 3.5, so prepareMix later sets the loop
        // interval to 3 plus offsetInterval, here 0. The trimmed side's own offset is zeroed
        // because the trimmed time already counts.
        if (startTime > 0 || endTime > 0) {
            duration2 = startTime + endTime;
            offsetInterval = 0;
            if (startTime > 0) {
                offsetTime = 0;
            }
            if (endTime > 0) {
                offsetColTime = 0;
            }
        } else {
            offsetTime = 2;
            offsetColTime = 2;
            offsetInterval = 5;
        }
        // An untrimmed start gets 2 seconds of lead silence only when music is on; with no music
        // it gets none.
        if (startTime == 0) {
            if (bgMusicEnbale) {
                offsetTime = 2;
            } else {
                offsetTime = 0;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The tail row is hidden while mBgmContinue is on, so taps are ignored then. There is
            // no upper bound on this value.
            case R.id.bgm_dur_time_plus://背景音乐时间加1
                if (mBgmContinue) {
                    return;
                }
                if (offsetColTime == 0) {
                    // The minus icon switches to its active image as soon as the value leaves
                    // zero, and back to the inactive one when it returns to zero.
                    bgmDurMinusBtn.setImageResource(R.drawable.minus_sel);
                }
                offsetColTime++;
                bgmDurText.setText(offsetColTime + "");
                bgmDurTitle.setText(getString(R.string.bgm_continue_dur, offsetColTime + ""));
                mixReady = false;
                setPlayState(2);
                break;
            case R.id.bgm_dur_time_minus:
                if (mBgmContinue) {
                    return;
                }
                // The tail value never goes below zero; a tap at zero only refreshes the labels.
                if (offsetColTime > 0) {
                    offsetColTime--;
                    if (offsetColTime == 0) {
                        bgmDurMinusBtn.setImageResource(R.drawable.minus_nor);
                    }
                }
                bgmDurText.setText(offsetColTime + "");
                bgmDurTitle.setText(getString(R.string.bgm_continue_dur, offsetColTime + ""));
                mixReady = false;
                setPlayState(2);
                break;
            case R.id.text_offset_time_plus://背景音乐文本前时间加1
                // Lead silence has the same zero floor as the tail value and likewise no upper
                // bound.
                if (offsetTime == 0) {
                    offsetMinusBtn.setImageResource(R.drawable.minus_sel);
                }
                offsetTime++;
                offsetText.setText(offsetTime + "");
                offsetTitle.setText(getString(R.string.tts_play_delay, offsetTime, "文本"));
                mixReady = false;
                setPlayState(2);
                break;
            case R.id.text_offset_time_minus:
                if (offsetTime > 0) {
                    offsetTime--;
                    if (offsetTime == 0) {
                        offsetMinusBtn.setImageResource(R.drawable.minus_nor);
                    }
                }
                offsetTitle.setText(getString(R.string.tts_play_delay, offsetTime, "文本"));
                offsetText.setText(offsetTime + "");
                mixReady = false;
                setPlayState(2);
                break;
            case R.id.text_intvl_time_plus://留声间隔加1
                // The interval row is visible only when loopTime is above 1, because the interval
                // is only used between repetitions.
                if (offsetInterval == 0) {
                    intervalMinusBtn.setImageResource(R.drawable.minus_sel);
                }
                offsetInterval++;
                intervalText.setText(offsetInterval + "");
                mixReady = false;
                setPlayState(2);
                break;
            case R.id.text_intvl_time_minus:
                if (offsetInterval > 0) {
                    offsetInterval--;
                    if (offsetInterval == 0) {
                        intervalMinusBtn.setImageResource(R.drawable.minus_nor);
                    }
                }
                intervalText.setText(offsetInterval + "");
                mixReady = false;
                setPlayState(2);
                break;
            case R.id.text_loop_time_plus:
                // The icon set here is overwritten straight away, since loopTime is above 1 after
                // the increment.
                if (loopTime == 1) {
                    loopMinusBtn.setImageResource(R.drawable.minus_nor);
                }
                loopTime++;
                if (loopTime > 1) {
                    loopMinusBtn.setImageResource(R.drawable.minus_sel);
                    loopIntervalLayout.setVisibility(View.VISIBLE);
                }
                // Clamping after the increment keeps 10 as the maximum; a tap at 10 leaves it at
                // 10.
                if (loopTime >= 10) {
                    loopTime = 10;
                }
                loopTimesText.setText(loopTime + "");
                mixReady = false;
                setPlayState(2);
                break;
            case R.id.text_loop_time_minus:
                // loopTime stays at least 1, and reaching 1 hides the interval row.
                if (loopTime > 1) {
                    loopTime--;
                    if (loopTime == 1) {
                        loopMinusBtn.setImageResource(R.drawable.minus_nor);
                        loopIntervalLayout.setVisibility(View.GONE);
                    }
                }
                loopTimesText.setText(loopTime + "");
                mixReady = false;
                setPlayState(2);
                break;
            case R.id.ttssettings_musicchoose_layout:
                // The mix is dropped before leaving, since a new track makes it stale. The new
                // choice is picked up by onResume and by the "music" refresh event.
                mixReady = false;
                setPlayState(2);
                startActivity(new Intent(this, SelectMusicActivity.class));
                break;
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_close_music_tv:
                // Clears both the flag and the stored name, then posts a "music" refresh.
                // onRefresh in this same activity sees the empty name and keeps music off.
                bgMusicEnbale = false;
                mBgmContinue = false;
                mixReady = false;
                VoiceSettingsStore.getInstance(this).setBackgroundMusic(false);
                VoiceSettingsStore.getInstance(this).setBackgroundMusicName("");
                closeMusicText.setVisibility(View.GONE);
                bgMusicTitle.setText("选择背景音乐");
                currentMusic = null;
                // updateBgMusicViews zeroes the offsets of a new work and hides the music rows now
                // that no track is chosen.
                updateBgMusicViews();
                RxBus.get().post("refresh", new RefreshEvent<>("music"));
                break;
            case R.id.play_pb_btn:
                // Preview path: with mixRequested false, handleMixResult plays the new mix instead
                // of saving. The button stays disabled until handleMixResult or message 1000
                // enables it again.
                if (!mixReady) {
                    playToggleBtn.setClickable(false);
                    mixRequested = false;
                    prepareMix();
                } else {
                    // A ready mix is toggled by playMusic between play, pause and resume.
                    if (bgMusicEnbale && !VoiceSettingsStore.getInstance(this).getBackgroundMusicName().equals("")) {
                        playMusic(getMixMp3Path());
                    } else {
                        playMusic(getMixMp3Path());
                    }
                }
                break;
            case R.id.play_btn:
                // Saving needs a logged-in user and an unlocked track. The button is off while the
                // save runs; a locked track turns it on again, to be tapped after unlocking.
                if (!UserManager.getInstance(this).isLoggedIn()) {
                    CommonUtils2.navigateToLogin(this);
                    return;
                }
                pendingPlay = false;
                playBtn.setClickable(false);
                if (!checkUnlock(currentMusic)) {
                    playBtn.setClickable(true);
                } else {
                    // An earlier mix is reused only when it is still valid and its file exists.
                    // Otherwise mixRequested makes handleMixResult go on to prepareSaveData once
                    // mixing ends.
                    if (mixReady && StringUtil.isNotEmpty(ttsData.mixPcmFileName) && new File(ttsData.mixPcmFileName).exists()) {
                        prepareSaveData();
                    } else {
                        mixRequested = true;
                        prepareMix();
                    }
                }
                break;
        }
    }

    /**
     * A null task or one with score 0 needs no unlock. Otherwise a three-button dialog shows the
     * score in coins and the method returns false, so the caller stops the save.
     */
    boolean checkUnlock(DownloadTask task) {
        if (task != null && task.score != 0) {
            DialogHelper.showThreeButtonDialog(this, "当前背景音乐未解锁，无法保存，解锁后可永久使用。", String.format("解锁(%d金币)", task.score), "选择其他音乐", "取消", new TTsSettingsActivity2$10(this, task));
            return false;
        }
        return true;
    }

    private void goToRemark() {
        // The title is the first ten characters of the text, or all of it when shorter; empty text
        // gives an empty title.
        int length = ttsData.text.length();
        titleString = ttsData.text.substring(0, Math.min(length, 10));
        // Lyric paths use the current filetime. applyTitle stamps a new filetime afterwards, so
        // these names keep this one.
        ttsData.lrcFileName = StoragePaths.getVoiceDataDir() + ttsData.filetime + "lrc.lrc";
        ttsData.orglrcFileName = StoragePaths.getVoiceDataDir() + ttsData.filetime + "oldlrc.lrc";
        // With no title to derive, RemarkActivity receives the work and the four mix parameters so
        // it can carry on from there.
        if (StringUtil.isEmpty(titleString)) {
            Intent intent = new Intent(this, RemarkActivity.class);
            intent.putExtra("type", "hide");
            intent.putExtra("data", ttsData);
            intent.putExtra("mLoopTime", loopTime);
            intent.putExtra("mDelayDur", mDelayDur);
            intent.putExtra("mLoopInvlDur", mLoopInvlDur);
            intent.putExtra("mBgmContinueDur", mBgmContinueDur);
            startActivity(intent);
        } else {
            // Otherwise TitleUtils shortens the title further, and the lyrics and upload run here.
            titleString = TitleUtils.truncate(titleString);
            ttsData.title = titleString;
            applyTitle(true);
            uploadFile();
        }
    }

    /**
     * Starts the editor with request code 1000; any failure to start is only printed.
     */
    public static void openEditor(Activity activity, TTSData ttsData) {
        try {
            Intent intent = new Intent(activity, TTsSettingsActivity2.class);
            intent.putExtra("key_tts_data", ttsData);
            activity.startActivityForResult(intent, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyTitle(boolean b) {
        // Line breaks, carriage returns and spaces are removed below so the title can form part of
        // the work file name.
        titleString = StringUtil.sanitize(titleString);
        // The app directory is created when missing, but only when a works path is already set.
        if (ttsData.getMp3worksPath() != null) {
            File file = new File(StoragePaths.getExternalAppDir());
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        ttsData.title = titleString.replaceAll("\n", "").replaceAll("\r", "").replaceAll(" ", "");
        ttsData.filetime = NameGenerator.currentFileTime();
        // Example: title "Hello" and filetime T give the works name "Hello_T.mp3".
        String mp3workFileName = ttsData.title + "_" + ttsData.filetime;
        ttsData.mp3worksName = String.format("%s.mp3", mp3workFileName);
        if (b) {
            // When requested, the duration is probed from the mix mp3 so the lyric timing below
            // can use it.
            long duration = PlayerManager.getInstance().probeDuration(StoragePaths.getMixMp3Path());
            ttsData.duration = duration;
        }
        String isSrt = VoiceSettingsStore.getInstance(this).getIsSrt();
        // A voice name containing ";" marks a work that uses several voices.
        boolean isGroup = ttsData.voiceName.contains(";");
        File file_lrc = new File(ttsData.lrcFileName);
        // For multi-voice works, or when the stored flag is "0", both lyric files are written only
        // when the main one is missing.
        if (isGroup || isSrt.equals("0")) {
            if (ttsData.text != null && !file_lrc.exists()) {
                // The "|&|" separator is dropped for the character count and turned into a full
                // stop for the lyric text. The two files differ only in the second argument passed
                // to LyricWriter.
                ttsData.textLength = ttsData.text.replaceAll("\\|&\\|", "").length();
                String lyricContent = ttsData.text.replaceAll("\\|&\\|", "。");
                LyricWriter.writeLrcWithOffsets(ttsData.lrcFileName, 2000, loopTime, mDelayDur, mLoopInvlDur, mBgmContinueDur, lyricContent, ttsData.duration);
                LyricWriter.writeLrcWithOffsets(ttsData.orglrcFileName, 0, loopTime, mDelayDur, mLoopInvlDur, mBgmContinueDur, lyricContent, ttsData.duration);
            }
        } else {
            // Otherwise each lyric file is written on its own when its name is empty or its file
            // does not exist yet.
            if (ttsData.text != null) {
                ttsData.textLength = ttsData.text.replaceAll("\\|&\\|", "").length();
                String lyricContent = ttsData.text.replaceAll("\\|&\\|", "。");
                if (StringUtil.isEmpty(ttsData.lrcFileName)) {
                    LyricWriter.writeLrcWithOffsets(ttsData.lrcFileName, 2000, loopTime, mDelayDur, mLoopInvlDur, mBgmContinueDur, lyricContent, ttsData.duration);
                } else {
                    if (!new File(ttsData.lrcFileName).exists()) {
                        LyricWriter.writeLrcWithOffsets(ttsData.lrcFileName, 2000, loopTime, mDelayDur, mLoopInvlDur, mBgmContinueDur, lyricContent, ttsData.duration);
                    }
                }
                if (StringUtil.isEmpty(ttsData.orglrcFileName)) {
                    LyricWriter.writeLrcWithOffsets(ttsData.orglrcFileName, 0, loopTime, mDelayDur, mLoopInvlDur, mBgmContinueDur, lyricContent, ttsData.duration);
                } else {
                    if (!new File(ttsData.orglrcFileName).exists()) {
                        LyricWriter.writeLrcWithOffsets(ttsData.orglrcFileName, 0, loopTime, mDelayDur, mLoopInvlDur, mBgmContinueDur, lyricContent, ttsData.duration);
                    }
                }
            }
        }
    }

    private void uploadFile() {
        // An empty icon URL and an empty music URL are both sent as empty strings.
        if (!StringUtil.isEmpty(ttsData.iconurl)) {
        } else {
            ttsData.iconurl = "";
        }
        if (!StringUtil.isEmpty(ttsData.musicurl)) {
        } else {
            ttsData.musicurl = "";
        }
        // Success and the single-argument failure both end in saveAndFinish, so the work is stored
        // locally even when the upload fails. The url-and-message failure only goes to
        // ErrorHandler.
        new CloudUploader(this).add(ttsData, "", "", new ResultCallback() {

            @Override
            public void onSuccess(String body) {
                Gson gson = new Gson();
                // The server reply is parsed as SaveFileData, and its data field becomes the
                // upload id.
                SaveFileData data = gson.fromJson(body, SaveFileData.class);
                ttsData.uploadId = data.data;
                ttsData.title = titleString;
                saveAndFinish();
            }

            @Override
            public void onFailed(String msg) {
                saveAndFinish();
            }

            @Override
            public void onFailed(String url, String msg) {
                ErrorHandler.handle(this, url, msg);
            }
        });
    }

    /**
     * mp3合成资源
     */
    private String getContentMp3Path() {
        // Working copy of the speech that doMix repeats and joins with silence; it sits in the
        // music directory under a dot-prefixed name.
        return StoragePaths.getMusicDirPath() + ".content.mp3";
    }

    /**
     * Set true by the save button and false by the preview button and by prepareSaveData.
     * handleMixResult reads it to choose between saving and playing.
     */
    private boolean mixRequested = false;//混音完成后是否进入保存流程

    /**
     * Created on the main thread with the activity, so the mix thread and the command callbacks
     * post here to touch views. Message 1000 re-enables both buttons, 100 shows the text in obj as
     * a toast, 2 refreshes the playback position and 2000 reports a successful mix.
     */
    Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    playToggleBtn.setClickable(true);
                    playBtn.setClickable(true);
                    break;
                case 100:
                    String message = (String) msg.obj;
                    ToastUtil.showToast(TTsSettingsActivity2.this, message);
                    break;
                case 2:
                    restorePlayback();
                    break;
                case 2000:
                    // A finished mix is reported as return code 0; on success handleMixResult does
                    // not inspect the output text passed along.
                    handleMixResult(0, "1111");
                    break;
            }
            return false;
        }
    });

    /**
     * True while the preview mix matches the current settings. Every setting change resets it, and
     * the play toggle reuses the mix only while it is set.
     */
    boolean mixReady = false;

    private void startMixThread() {
        // doMix runs on a new thread and reports back through uiHandler and the command callbacks.
        new Thread(new Runnable() {
            @Override
            public void run() {
                doMix();
            }
        }).start();
    }

    private void prepareMix() {
        // Example: with no trim, offsetTime 2, offsetInterval 5 and offsetColTime 2 give 2, 5 and
        // 2 seconds. With trims of 1.5 and 2.0 and zero offsets they give 1.5, 3 and 2.
        mDelayDur = startTime + offsetTime;
        mLoopInvlDur = (int) duration2 + offsetInterval;
        mBgmContinueDur = endTime + offsetColTime;
        progressDialog = DialogHelper.showProgressDialog(this, "音频处理中，请稍候");
        // The three silence files are created before the worker thread starts, so doMix can list
        // them.
        CommonUtils2.createAudioFile(mDelayDur);
        CommonUtils2.createAudioFile(mLoopInvlDur);
        CommonUtils2.createAudioFile(mBgmContinueDur);
        try {
            // && binds tighter than ||, so an empty stored music name alone is enough to pick this
            // branch. The mix thread still runs in either case.
            if (currentMusic == null && loopTime == 1 && mDelayDur <= 0 && mBgmContinueDur <= 0 && !mBgmContinue && getMusicVolume() == 0 || VoiceSettingsStore.getInstance(this).getBackgroundMusicName().equals("")) {
                //无背景音乐、无循环、无延迟、无续播
                ttsData.mixPcmFileName = null;
                // In preview mode the flag is set at once; in save mode it stays false, so a later
                // preview mixes again.
                if (!mixRequested) {
                    mixReady = true;
                }
            }
            startMixThread();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On success it runs after both the old mix and the mix mp3 exist. It copies or transcodes them
     * into the work's own file names and then either saves or plays.
     */
    private void handleMixResult(int returnCode, String output) {
        // Buttons and the progress dialog are restored first, whatever the return code.
        playBtn.setClickable(true);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        playToggleBtn.setClickable(true);
        if (returnCode == 0) {
            // A raw PCM source gets PCM outputs, decoded from the two mp3 results.
            if (ttsData.rawPcmFileName.endsWith("pcm")) {
                FfmpgeCMD.decodeAudio(getMixMp3Path(), ttsData.mixPcmFileName, null);
                FfmpgeCMD.decodeAudio(StoragePaths.getOldMixMp3Path(), ttsData.mixOldFileName, null);
            } else {
                try {
                    // doMix gives non-VIP users a mix name ending in mykj, and that file is
                    // written through FileCipher; any other name gets a plain copy.
                    if (ttsData.mixPcmFileName.endsWith("mykj")) {
                        FileCipher.encodeFileToBase64(StoragePaths.getMixMp3Path(), ttsData.mixPcmFileName);
                    } else {
                        FileUtils.copyFile(new File(StoragePaths.getMixMp3Path()), new File(ttsData.mixPcmFileName));
                    }
                    FileUtils.copyFile(new File(StoragePaths.getOldMixMp3Path()), new File(ttsData.mixOldFileName));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Save mode records the track name and continues to prepareSaveData. Preview mode
            // marks the mix ready, resets the bar and starts playback.
            if (mixRequested) {
                if (currentMusic != null) {
                    ttsData.bgMusicName = currentMusic.name;
                }
                prepareSaveData();
            } else {
                mixReady = true;
                setPlayState(0);
                playMusic(getMixMp3Path());
            }
        } else {
            // A failure sends the text, the return code and the command output to EventTracker,
            // and shows a toast through message 100. mixReady keeps its value.
            EventTracker.trackEventWithLabel(this, "sysc_text", "sysc_text: " + ttsData.text);
            EventTracker.trackEventWithLabel(this, "sysc_fail", "sysc_fail: returnCode==" + returnCode + ";;;commandOutput==" + output);
            Message message = new Message();
            message.obj = "合成失败";
            message.what = 100;
            uiHandler.sendMessage(message);
        }
    }

    private void doMix() {
        // Example: a music ratio of 1.0 gives 0.63 here. With ducking, the speech-time level is
        // 0.63 times 0.28, about 0.1764, written as 0.18.
        float bgmVol = (float) (getMusicVolume() * 0.63);
        float txtVol = getTextVolume();
        // The text ratio maps to the number passed as dB: 0.5 gives 5.5, 1.0 gives 10 and 2.0
        // gives 11.6, while 0 stays 0.
        if (txtVol > 1) {//音量调整
            txtVol = 9 + 1.3f * txtVol;
        } else if (txtVol > 0) {
            txtVol = 1 + 9 * txtVol;
        }
        // A missing timestamp is replaced, so the names below are not built from an empty stamp.
        if (CommonUtils2.isEmptyTime(ttsData.filetime)) {
            ttsData.time = NameGenerator.currentTime();
            ttsData.filetime = NameGenerator.currentFileTime();
        }
        // The mix file name depends on the raw type and VIP state. PCM input gives a PCM name, VIP
        // users get a dot-prefixed mp3 and everyone else a mykj name; the old mix is always a
        // dot-prefixed mp3.
        if (ttsData.rawPcmFileName.endsWith("pcm")) {
            ttsData.mixPcmFileName = String.format("%s%smix.pcm", StoragePaths.getVoiceDataDir(), ttsData.filetime);
        } else {
            if (VipManager.getInstance().isVip()) {
                ttsData.mixPcmFileName = String.format("%s%smix.mp3", StoragePaths.getVoiceDataDir(), "." + ttsData.filetime);
            } else {
                ttsData.mixPcmFileName = String.format("%s%smix.mykj", StoragePaths.getVoiceDataDir(), ttsData.filetime);
            }
        }
        ttsData.mixOldFileName = String.format("%s%soldmix.mp3", StoragePaths.getVoiceDataDir(), "." + ttsData.filetime);
        String music = null;
        // The stored background path has the form "name;path". When its name matches the current
        // track the stored path is used; otherwise the track's own local path is used.
        if (currentMusic != null) {
            String bgMusic = VoiceSettingsStore.getInstance(this).getBackgroundMusicPath();
            String[] split = bgMusic.split(";");
            if (split[0].equals(currentMusic.name)) {
                music = split[1];
            } else {
                if ("mp3".equalsIgnoreCase(currentMusic.extension) || (StringUtil.isNotEmpty(currentMusic.localPath) && currentMusic.localPath.endsWith("mp3"))) {
                    music = currentMusic.localPath;
                } else {
                    music = currentMusic.localPath;
                }
            }
        }
        // With no usable track, the bundled default is used, copied out of the raw resources the
        // first time it is needed.
        if (StringUtil.isEmpty(music) || music.contains("diamond.mp3") || music.contains("diamond.wav")) {
            //如果没有背景音乐
            music = StoragePaths.getMusicDirPath() + "diamond.mp3";
            File file = new File(music);
            if (!file.exists()) {
                FileUtils.copyRawFile(TTsSettingsActivity2.this, R.raw.diamond, "diamond.mp3", StoragePaths.getMusicDirPath());
            }
        }
        // The head clip joined in front of the mix is also copied from the raw resources when
        // missing.
        String aigcStr = StoragePaths.getAigcHeadPath();
        File aigcFile = new File(aigcStr);
        if (!aigcFile.exists()) {
            FileUtils.copyRawFile(TTsSettingsActivity2.this, R.raw.aigc_head, "aigc_head.mp3", StoragePaths.getMusicDirPath());
        }
        // A file whose name carries one of these format tags is decoded to tmp.pcm and converted
        // back onto the same path before use.
        if (music.contains("(flac)") || music.contains("(wav)") || music.contains("(aac)") || music.contains("(wma)") || music.contains("(m4a)") || music.contains("(ogg)")) {
            FfmpgeCMD.decodeAudio(music, StoragePaths.getMusicDirPath() + "tmp.pcm", null);
            FfmpgeCMD.convertFormat(StoragePaths.getMusicDirPath() + "tmp.pcm", music, null);
        }
        // A non-mp3 track gets a sibling with ".mp3" appended, reused when it already exists, so
        // the later steps always read an mp3.
        if (!music.endsWith("mp3")) {
            if (new File(music + ".mp3").exists()) {
                music += ".mp3";
            } else {
                FfmpgeCMD.exportMp3(music, music + ".mp3", null);
                music = music + ".mp3";
            }
        }
        // A duration of zero whole seconds means the track could not be read. The user is told,
        // the dialog is closed, both buttons are enabled through message 1000, and the mix stops.
        long songDur = PlayerManager.getInstance().probeDuration(music) / 1000;
        if (songDur == 0) {
            Message message = new Message();
            message.obj = "音乐损坏或该格式不支持，请重新导入或换首歌";
            message.what = 100;
            uiHandler.sendMessage(message);
            progressDialog.dismiss();
            mixReady = false;
            uiHandler.sendEmptyMessage(1000);
            return;
        }
        // PCM speech is converted and re-encoded into the content mp3; other input is copied as it
        // is.
        if (ttsData.rawPcmFileName.endsWith("pcm")) {
            FfmpgeCMD.convertFormat(ttsData.rawPcmFileName, StoragePaths.getMusicDirPath() + "temp.mp3", null);
            FfmpgeCMD.encodeWithQuality(StoragePaths.getMusicDirPath() + "temp.mp3", getContentMp3Path(), null);
            FileUtils.deleteFile(StoragePaths.getMusicDirPath() + "temp.mp3");
        } else {
            FileUtils.copyFileByPath(ttsData.rawPcmFileName, getContentMp3Path());
        }
        if (loopTime < 1) {
            loopTime = 1;
        }
        // Example: a 12345 ms content file gives durInd 12.345 seconds.
        String fdur = "" + PlayerManager.getInstance().probeDuration(getContentMp3Path());
        float durInd = DecimalUtil.division(fdur, "1000", 3);
        // expr starts as the four characters "'if(", so later checks for a length above 4 tell
        // whether a time window has been added and a "+" is needed.
        String expr = "'if(";
        String inputArgs = "";
        // Music branch: the input list joins silence files and speech copies with "|", while expr
        // records each silence window in whole seconds.
        if (bgMusicEnbale && !VoiceSettingsStore.getInstance(this).getBackgroundMusicName().equals("")) {
            long segStart;
            long accumDelay;
            // Example: an mDelayDur of 2 puts the file 20.mp3 first and opens the window from 0 to
            // 2. A fractional delay is cut to whole seconds in the window.
            if (mDelayDur > 0) {
                segStart = (long) mDelayDur;
                inputArgs = StoragePaths.getDelayDir() + (int) (mDelayDur * 10) + ".mp3";
                expr = "'if(between(t\\,0\\," + segStart + "\\)";
                accumDelay = segStart;
            } else {
                segStart = 0L;
                accumDelay = 0L;
            }
            int li = loopTime;
            // Each repetition except the last adds the speech and an interval silence. The last
            // adds only the speech and moves accumDelay to its end.
            for (int i = 0; i < li; i++) {
                if (i == loopTime - 1) {
                    if (StringUtil.isEmpty(inputArgs)) {
                        inputArgs = getContentMp3Path();
                        accumDelay = (long) (segStart + durInd);
                    } else {
                        // In the running example the last pass ends at 17 plus 10.4, cut to 27.
                        accumDelay = (long) (segStart + durInd);
                        inputArgs += "|" + getContentMp3Path();
                    }
                } else {
                    // Example continued with durInd 10.4, two loops and a 5-second interval: the
                    // first pass adds speech and 50.mp3, intervalStart is 12, accumDelay becomes
                    // 17, and the window from 12 to 17 is added.
                    if (mLoopInvlDur > 0) {
                        inputArgs = (StringUtil.isEmpty(inputArgs) ? "" : inputArgs + "|")
                                + getContentMp3Path() + "|" + StoragePaths.getDelayDir() + mLoopInvlDur * 10 + ".mp3";
                        long intervalStart = (long) (accumDelay + durInd);
                        accumDelay = mLoopInvlDur + intervalStart;
                        if (expr.length() > 4) {
                            expr += "+";
                        }
                        expr += "between(t\\," + intervalStart + "\\," + accumDelay + "\\)";
                        segStart = accumDelay;
                    } else {
                        // With no interval, the repetitions are joined back to back with no
                        // window. A list that is still empty starts with the file 1.mp3 from the
                        // root .delay folder.
                        accumDelay = (long) (accumDelay + durInd);
                        segStart = accumDelay;
                        inputArgs = StringUtil.isEmpty(inputArgs) ? StoragePaths.getRootPath() + ".delay/1.mp3|" + getContentMp3Path() : inputArgs + "|" + getContentMp3Path();
                    }
                }
            }
            // The tail silence adds a final window; with a 2-second tail, the example gains the
            // window from 27 to 29.
            if (mBgmContinueDur > 0) {
                inputArgs = inputArgs + "|" + StoragePaths.getDelayDir() + (int) (mBgmContinueDur * 10) + ".mp3";
                long continueEnd = (long) (accumDelay + mBgmContinueDur);
                if (expr.length() > 4) {
                    expr += "+";
                }
                expr += "between(t\\," + accumDelay + "\\," + continueEnd + "\\)";
            }
            // The list is passed with getCombinePath as output, and the combined length in whole
            // seconds is then probed from that file.
            FfmpgeCMD.probeMedia(inputArgs, getCombinePath(), null);
            long durAll = PlayerManager.getInstance().probeDuration(getCombinePath()) / 1000;
            String jz = "";
            // The closing part of the if gives the music level inside the windows and the level
            // outside them; with ducking off, both levels are the same.
            if (volDec) {
                jz = "\\," + bgmVol + "\\," + CommonUtils2.formatDecimal("#.##", bgmVol * 0.28 + "") + ")'";
            } else {
                jz = "\\," + bgmVol + "\\," + bgmVol + ")'";
            }
            // Example continued: the full expression holds the windows 0 to 2, 12 to 17 and 27 to
            // 29 with levels 0.63 and 0.18. With no window at all, a single window covering the
            // whole combined length is used.
            if (expr.length() > 4) {
                expr += jz;
            } else {
                expr = "'if(between(t\\,0\\," + durAll + "\\)" + jz;
            }
            // The music length passed on is the combined length, unless the song is longer and
            // mBgmContinue is on. For a 29-second mix and a 180-second song that gives "00:29", or
            // "00:180" when continuing.
            if (durAll > songDur) {
                String track = "00:" + durAll;
                // A text volume of 0 is passed as "0", any other value as a dB string such as
                // "10.0dB".
                mixWithFfmpeg(music, getCombinePath(), track, expr, txtVol == 0 ? "0" : txtVol + "dB", StoragePaths.getOldMixMp3Path());
            } else {
                String track = mBgmContinue ? "00:" + songDur : "00:" + durAll;
                mixWithFfmpeg(music, getCombinePath(), track, expr, txtVol == 0 ? "0" : txtVol + "dB", StoragePaths.getOldMixMp3Path());
            }
        } else {
            // Without music there are no loops or windows: only the lead silence, one speech copy
            // and the tail silence are joined.
            if (mDelayDur > 0) {
                inputArgs = StoragePaths.getDelayDir() + (int) (mDelayDur * 10) + ".mp3";
            }
            if (StringUtil.isEmpty(inputArgs)) {
                inputArgs = getContentMp3Path();
            } else {
                inputArgs += "|" + getContentMp3Path();
            }
            if (mBgmContinueDur > 0) {
                inputArgs += "|" + StoragePaths.getDelayDir() + (int) (mBgmContinueDur * 10) + ".mp3";
            }
            FfmpgeCMD.probeMedia(inputArgs, getCombinePath(), null);
            // txtVol is 10 only for a text ratio of exactly 1.0, so the combined file needs no
            // volume change and is copied to the old-mix path.
            if (txtVol == 10) {
                try {
                    FileUtils.copyFile(new File(getCombinePath()), new File(StoragePaths.getOldMixMp3Path()));
                    // Type 3 works skip the head clip: the old mix becomes the mix, and message
                    // 2000 reports success.
                    if (ttsData.type == 3) {
                        FileUtils.copyFile(new File(StoragePaths.getOldMixMp3Path()), new File(StoragePaths.getMixMp3Path()));
                        uiHandler.sendEmptyMessage(2000);
                    } else {
                        // Other works get the head clip joined in front of the old mix into the
                        // mix path. Success posts 2000; failure restores the buttons and shows a
                        // toast.
                        FfmpgeCMD.probeMedia((StoragePaths.getAigcHeadPath() + "|" + StoragePaths.getOldMixMp3Path()), StoragePaths.getMixMp3Path(), new ResultCallback() {
                            @Override
                            public void onFailed(String msg) {
                                playBtn.setClickable(true);
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                mixeing = false;
                                playToggleBtn.setClickable(true);
                                EventTracker.trackEventWithLabel(TTsSettingsActivity2.this, "sysc_text", "sysc_text: " + ttsData.text);
                                Message message = new Message();
                                message.obj = "合成失败";
                                message.what = 100;
                                uiHandler.sendMessage(message);
                            }

                            @Override
                            public void onSuccess(String body) {
                                uiHandler.sendEmptyMessage(2000);
                            }

                            @Override
                            public void onFailed(String url, String msg) {
                                ErrorHandler.handle(this, url, msg);
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // Any other ratio is applied to the combined file, using the stored ratio rather
                // than txtVol. The result is re-encoded into the old-mix path before the same
                // head-clip step.
                FfmpgeCMD.applyVolume(getCombinePath(), StoragePaths.getMusicDirPath() + "temp.mp3", getTextVolume(), null);
                FfmpgeCMD.encodeWithQuality(StoragePaths.getMusicDirPath() + "temp.mp3", StoragePaths.getOldMixMp3Path(), new FfmpgeCMD.ExecuteCallback() {
                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onFinished(int returnCode, String output) {
                        if (ttsData.type == 3) {
                            try {
                                FileUtils.copyFile(new File(StoragePaths.getOldMixMp3Path()), new File(StoragePaths.getMixMp3Path()));
                                uiHandler.sendEmptyMessage(2000);
                                FileUtils.deleteFile(StoragePaths.getMusicDirPath() + "temp.mp3");
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            FfmpgeCMD.probeMedia((StoragePaths.getAigcHeadPath() + "|" + StoragePaths.getOldMixMp3Path()), StoragePaths.getMixMp3Path(), new ResultCallback() {
                                @Override
                                public void onSuccess(String body) {
                                    uiHandler.sendEmptyMessage(2000);
                                    // temp.mp3 is deleted only after the head join succeeds.
                                    FileUtils.deleteFile(StoragePaths.getMusicDirPath() + "temp.mp3");
                                }

                                @Override
                                public void onFailed(String msg) {
                                    playBtn.setClickable(true);
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                    mixeing = false;
                                    playToggleBtn.setClickable(true);
                                    EventTracker.trackEventWithLabel(TTsSettingsActivity2.this, "sysc_text", "sysc_text: " + ttsData.text);
                                    Message message = new Message();
                                    message.obj = "合成失败";
                                    message.what = 100;
                                    uiHandler.sendMessage(message);
                                }

                                @Override
                                public void onFailed(String url, String msg) {
                                    ErrorHandler.handle(this, url, msg);
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    /**
     * Mixes the music under the combined speech into the old-mix path. Only a zero return code
     * continues to the head-join step; any other code is reported through handleMixResult.
     */
    private void mixWithFfmpeg(String music, String contentMp3Path, String musicDur, String expr, String musicVol, String mixMP3) {
        FfmpgeCMD.mixAudio(music, contentMp3Path, musicDur, expr, musicVol, mixMP3, new FfmpgeCMD.ExecuteCallback() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onFinished(int returnCode, String output) {
                // Only a zero code moves on. Type 3 copies the old mix to the mix path, and other
                // works join the head clip first; both then call handleMixResult with code 0.
                if (returnCode == 0) {
                    if (ttsData.type == 3) {
                        try {
                            FileUtils.copyFile(new File(StoragePaths.getOldMixMp3Path()), new File(StoragePaths.getMixMp3Path()));
                            handleMixResult(0, output);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        FfmpgeCMD.probeMedia(StoragePaths.getAigcHeadPath() + "|" + StoragePaths.getOldMixMp3Path(), StoragePaths.getMixMp3Path(), new ResultCallback() {
                            @Override
                            public void onSuccess(String body) {
                                handleMixResult(0, output);
                            }

                            @Override
                            public void onFailed(String msg) {
                                playBtn.setClickable(true);
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                mixeing = false;
                                playToggleBtn.setClickable(true);
                                EventTracker.trackEventWithLabel(TTsSettingsActivity2.this, "sysc_text", "sysc_text: " + ttsData.text);
                                // The failure report also carries the mix return code, which is 0
                                // on this path.
                                EventTracker.trackEventWithLabel(TTsSettingsActivity2.this, "sysc_fail", "sysc_fail: returnCode==" + returnCode);
                                Message message = new Message();
                                message.obj = "合成失败";
                                message.what = 100;
                                uiHandler.sendMessage(message);
                            }

                            @Override
                            public void onFailed(String url, String msg) {
                                ErrorHandler.handle(this, url, msg);
                            }
                        });
                    }
                } else {
                    handleMixResult(returnCode, output);
                }
            }
        });
    }

    private void prepareSaveData() {
        // Taps within 800 ms of the last one are ignored, so a double tap cannot start two saves.
        if (CommonUtils2.isRapidClick(800)) {
            return;
        }
        if (pendingPlay) {
            return;
        }
        // Clearing mixRequested here makes a later mix from the preview button play rather than
        // save.
        mixRequested = false;
        playBtn.setClickable(true);
        if (currentMusic != null) {
            ttsData.bgMusicName = currentMusic.name;
        }
        // Zero ids make the work save as a new record; uploadFile fills uploadId again on success.
        ttsData.ID = 0;
        ttsData.uploadId = 0;
        /**
         * 配音人id以及语种
         */
        if (StringUtil.isEmpty(ttsData.text)) {
            ttsData.anchorid = "";
        } else {
            ttsData.anchorid = VoiceSettingsStore.getInstance(this).getVoicePersonId();
        }
        ttsData.language = VoiceSettingsStore.getInstance(this).getVoiceLanguage();
        // The whole-second control values, not the derived silence lengths, are stored with the
        // work.
        ttsData.textInterval = offsetInterval;
        ttsData.beforeTextTime = offsetTime;
        ttsData.afterTextTime = offsetColTime;
        ttsData.loopTime = loopTime;
        ttsData.mBgmContinue = mBgmContinue ? 1 : 0;
        ttsData.volDec = volDec ? 1 : 0;
        ttsData.textVolumeRatio = getTextVolume() + "";
        ttsData.musicVolumeRatio = getMusicVolume() + "";
        // Example: a music ratio of 1.5 is stored as "1.5"; with music off, getMusicVolume gives
        // "0.0".
        ttsData.anchorVolume = getMusicVolume() + "";
        UserManager.getInstance(this);
        ttsData.authorid = UserManager.userId;
        ttsData.time = CommonUtils2.formatDateTime(System.currentTimeMillis() / 1000 + "", "yyyy-MM-dd HH:mm:ss");
        // VIP works cost nothing. Otherwise the fee is the first element of the price lookup for
        // the first voice in the ";"-separated list at the stored text length.
        ttsData.fee = ttsData.isVip ? 0 : AnchorManager.instance().getAnchorPriceById(ttsData.voiceName.split(";")[0], ttsData.textLength)[0];
        ttsData.loaclfilepath = ttsData.mixPcmFileName;
        if (currentMusic != null && bgMusicEnbale) {
            ttsData.bgMusicName = currentMusic.name;
            ttsData.musicurl = currentMusic.url;
        }
        ttsData.anchordegree = VoiceSettingsStore.getInstance(this).getVoiceDegree();
        ttsData.anchorstyle = VoiceSettingsStore.getInstance(this).getVoiceEmotion();
        // Total time is the mix length in whole seconds, kept as a string.
        ttsData.totaltime = PlayerManager.getInstance().probeDuration(StoragePaths.getMixMp3Path()) / 1000 + "";
        // goToRemark then sets the title and lyrics, and either hands off to RemarkActivity or
        // uploads and saves here.
        goToRemark();
    }

    private void saveAndFinish() {
        // Once the VIP flag is applied and the work stored, the "save_file" event reaches
        // onRefresh, which opens the player screen.
        VipManager.getInstance().applyVipFlag(ttsData);
        TtsDbHelper.getInstance(this).save(ttsData);
        RefreshEvent refreshEvent = new RefreshEvent<>("save_file");
        refreshEvent.setData(ttsData);
        RxBus.get().post("refresh", refreshEvent);
    }

    private String getMixMp3Path() {
        // Preview playback file, deleted on each open by loadTtsData.
        return StoragePaths.getMusicDirPath() + ".mix.mp3";
    }

    /**
     * Pushes the current offset values into their labels; callers change the fields first.
     */
    private void updateLabels() {
        intervalText.setText(offsetInterval + "");
        offsetText.setText(offsetTime + "");
        bgmDurText.setText(offsetColTime + "");
        offsetTitle.setText(getString(R.string.tts_play_delay, offsetTime, "文本"));
        bgmDurTitle.setText(getString(R.string.bgm_continue_dur, offsetColTime + ""));
        bgmSetTitle.setText("文本循环至音乐结束");
        bgmVolTitle.setText(getString(R.string.bgm_vol_decrease));
    }

    /**
     * State 0 shows a started preview with the player's duration, 1 a paused one, and 2 stops
     * playback and shows the raw speech length. Every state ends with the bar at zero.
     */
    final void setPlayState(int state) {
        switch (state) {
            case 0:
                playDurText.setText(formatTime(0));
                // Math.toIntExact throws ArithmeticException if a duration exceeds the int range.
                totalDurText.setText(DurationFormatter.formatMillis(Math.toIntExact(PlayerManager.getInstance().getDuration())));
                seekBar.setProgress(0);
                seekBar.setMax(Math.toIntExact(PlayerManager.getInstance().getDuration()));
                playToggleBtn.setImageResource(R.drawable.btn_pause_black);
                break;
            case 1:
                playToggleBtn.setImageResource(R.drawable.btn_play_black);
                break;
            case 2:
                PlayerManager.getInstance().stop();
                playDurText.setText("00:00");
                int pcmDuration = rawDuration();
                String dur = formatTime(pcmDuration / 1000);
                totalDurText.setText(dur);
                seekBar.setProgress(0);
                playToggleBtn.setImageResource(R.drawable.btn_play_black);
                break;
        }
        seekBar.setProgress(0);
    }


    private void playMusic(String music) {
        // One button drives three actions: an idle player is prepared with this file, a paused one
        // resumes, and a playing one pauses.
        if (PlayerManager.getInstance().isIdle()) {
            PlayerManager.getInstance().prepare(music, new PlayerManager.PlayerCallback() {

                @Override
                public boolean onCompletion() {
                    // At the end, playback stops and the bar and labels return to the raw speech
                    // length.
                    PlayerManager.getInstance().stop();
                    setPlayState(2);
                    return false;
                }

                @Override
                public void onPrepared() {
                    // Starts the position loop: message 2 runs restorePlayback, which re-posts
                    // itself every 200 ms while the player is not idle.
                    Message msg = uiHandler.obtainMessage(2);
                    uiHandler.sendMessageDelayed(msg, 200);

                    // The bar's maximum is the duration in ms, so seek-bar progress equals a
                    // position in ms.
                    seekBar.setMax(Math.toIntExact(PlayerManager.getInstance().getDuration()));
                    totalDurText.setText(DurationFormatter.formatMillis(Math.toIntExact(PlayerManager.getInstance().getDuration())));
                    playToggleBtn.setImageResource(R.drawable.btn_pause_black);
                }

                @Override
                public void onError(ErrorInfo errorInfo) {
                    PlayerEventDispatcher.dispatchError(this, errorInfo);
                }

                @Override
                public void onPositionUpdate(long positionMs) {
                    PlayerEventDispatcher.dispatchProgress(this, positionMs);
                }
            });
        } else if (PlayerManager.getInstance().isPaused()) {
            PlayerManager.getInstance().resume();
            playToggleBtn.setImageResource(R.drawable.btn_pause_black);
        } else {
            PlayerManager.getInstance().pause();
            setPlayState(1);
        }
    }

    private String getCombinePath() {
        // Holds the joined silence and speech before music is added; doMix reads its length to
        // place the music.
        return StoragePaths.getMusicDirPath() + ".combine.mp3";
    }

    /**
     * The raw file's length in ms: a raw PCM file's length is treated as 16-bit samples at
     * 16000 Hz; any other file is probed.
     */
    private int rawDuration() {
        return ttsData.rawPcmFileName.endsWith("pcm") ? PcmUtils.pcmDuration((int) new File(ttsData.rawPcmFileName).length(), 16, 16000) : (int) PlayerManager.getInstance().probeDuration(ttsData.rawPcmFileName);
    }

    private String formatTime(int sec) {
        // Example: 3725 seconds gives hours 01, minutes 02 and seconds 05 and keeps the whole
        // string. Under an hour, the first three characters of the formatted string are dropped.
        int s = sec % 60;
        int m = (sec / 60) % 60;
        int h = (sec / 60) / 60;
        String ss = s < 10 ? "0" + s : String.valueOf(s);
        String mm = m < 10 ? "0" + m : String.valueOf(m);
        String hh = h < 10 ? "0" + h : String.valueOf(h);
        String timeString = String.format(MyApplication.getInstance().getString(R.string.du_format), hh, mm, ss);
        return sec >= 3600 ? timeString : timeString.substring(3);
    }

    private void updateBgMusicViews() {
        // With music, a new untrimmed work gets 2 seconds of lead silence, while a work with an
        // upload id keeps its value. Tail music is 2 seconds unless the end was trimmed.
        if (bgMusicEnbale) {
            if (startTime == 0) {
                if (ttsData.uploadId == 0) {
                    offsetTime = 2;
                }
                offsetText.setText(offsetTime + "");
                offsetTitle.setText(getString(R.string.tts_play_delay, offsetTime, "文本"));
            }
            if (endTime <= 0) {
                offsetColTime = 2;
            } else {
                offsetColTime = 0;
            }
            bgmDurTitle.setText(getString(R.string.bgm_continue_dur, offsetColTime + ""));
            bgmDurText.setText(offsetColTime + "");
            secondMusicLayout.setVisibility(View.VISIBLE);
            bgMusicLayout.setVisibility(View.VISIBLE);
            voiceLayout.setVisibility(View.VISIBLE);
            bgmVolCheck.setChecked(true);
            musicVolumeView.setEnbleTouch("able");
        } else {
            // Without music, new untrimmed works get no lead or tail silence, the loop count
            // returns to 1, and the music rows and ducking are turned off.
            if (startTime == 0) {
                if (ttsData.uploadId == 0) {
                    offsetTime = 0;
                }
                offsetText.setText(offsetTime + "");
                offsetTitle.setText(getString(R.string.tts_play_delay, offsetTime, "文本"));
            }
            if (endTime == 0) {
                if (ttsData.uploadId == 0) {
                    offsetColTime = 0;
                }
                bgmDurText.setText(offsetColTime + "");
                bgmDurTitle.setText(getString(R.string.bgm_continue_dur, offsetColTime + ""));
            }
            loopTime = 1;
            secondMusicLayout.setVisibility(View.GONE);
            bgmVolCheck.setChecked(false);
            bgMusicLayout.setVisibility(View.GONE);
            bgMusicLine.setVisibility(View.GONE);
            voiceLayout.setVisibility(View.GONE);
            musicVolumeView.setEnbleTouch("enable");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The stored flag is read again because it may have been changed while another screen was
        // on top.
        bgMusicEnbale = VoiceSettingsStore.getInstance(this).isBackgroundMusic();
        if (bgMusicEnbale) {
            closeMusicText.setVisibility(View.VISIBLE);
            secondMusicLayout.setVisibility(View.VISIBLE);
            bgMusicLayout.setVisibility(View.VISIBLE);
        } else {
            closeMusicText.setVisibility(View.GONE);
            secondMusicLayout.setVisibility(View.GONE);
            bgMusicLayout.setVisibility(View.GONE);
        }
        // The values are saved before updateBgMusicViews, so the mix is dropped only when that
        // call changed one of them. For example, turning music off with lead silence 2 makes it 0
        // and clears mixReady.
        int prevOffset = offsetTime;
        int prevTail = offsetColTime;
        int prevLoop = loopTime;
        updateBgMusicViews();
        if (mixReady && (prevOffset != offsetTime || prevTail != offsetColTime || prevLoop != loopTime)) {
            mixReady = false;
            setPlayState(2);
        }
    }

    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent event) {
        String type = event.type;
        // An empty stored name turns music off, while a name triggers loadMusicList so
        // currentMusic follows the new choice. In both cases the mix is dropped.
        if (type.equals("music")) {
            if (VoiceSettingsStore.getInstance(this).getBackgroundMusicName().equals("")) {
                bgMusicEnbale = false;
                VoiceSettingsStore.getInstance(this).setBackgroundMusic(false);
                bgMusicTitle.setText("选择音乐");
            } else {
                bgMusicEnbale = true;
                closeMusicText.setVisibility(View.VISIBLE);
                bgMusicTitle.setText(VoiceSettingsStore.getInstance(this).getBackgroundMusicName());
                loadMusicList();
            }
            mixReady = false;
            setPlayState(2);
        } else if (type.equals("no_select_music")) {
            updateBgMusicViews();
        } else if (type.equals("save_file")) {//作品保存成功
            // A save event without data is ignored. Otherwise the saved work replaces the edited
            // one and the player screen opens with it.
            if (event.getData() == null) {
                return;
            }
            EventTracker.trackEventWithLabel(this, "Click_Save", "-----saveFile-------");
            ttsData = (TTSData) event.getData();
            PlayerManager.getInstance().stop();
            MusicPlayerActivity2.start(this, ttsData);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // After a drag, the player is paused and moved to the bar's position in ms. The icon shows
        // play, so the user resumes with the toggle.
        if (seekBar == this.seekBar) {
            if (!PlayerManager.getInstance().isIdle()) {
                PlayerManager.getInstance().pause();
                int seekBarProgress = this.seekBar.getProgress();
                PlayerManager.getInstance().seekTo(seekBarProgress);
                this.playToggleBtn.setImageResource(R.drawable.btn_play_black);
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onVolumeChanged(String type, int progress) {
        // progress maps to a ratio by dividing by 10: 5 gives 0.5, and 15 gives 1.5, shown as 150%
        // with a warning. From 200 upward the hint stays at 2000%.
        volumeHint.setVisibility(View.VISIBLE);
        if (type.equals("music")) {
            if (progress <= 10) {
                volumeHint.setText(String.format(getString(R.string.music_volume_size), progress * 10));
            } else if (progress < 200) {//自定义音量后
                volumeHint.setText(Html.fromHtml("音乐音量" + progress * 10 + "% <br><font color=\'#FEE350\'>音量太大会导致音质下降</font>"));
            } else {
                volumeHint.setText(Html.fromHtml("音乐音量2000% <br><font color=\'#FEE350\'>音量太大会导致音质下降</font>"));
            }

            VoiceSettingsStore.getInstance(this).setBackgroundMusicVolume(progress / 10f);
        } else {
            if (progress <= 10) {
                volumeHint.setText(String.format(getString(R.string.text_volume_size), progress * 10));
            } else if (progress < 200) {//自定义音量后
                volumeHint.setText(Html.fromHtml("文本音量" + progress * 10 + "% <br><font color=\'#FEE350\'>音量太大会导致音质下降</font>"));
            } else {
                volumeHint.setText(Html.fromHtml("文本音量2000% <br><font color=\'#FEE350\'>音量太大会导致音质下降</font>"));
            }
            VoiceSettingsStore.getInstance(this).setTextVolume(progress / 10f);
        }
    }

    @Override
    public void onVolumeHide() {
        // The mix is dropped once the slider closes, not on every step.
        volumeHint.setVisibility(View.GONE);
        mixReady = false;
        setPlayState(2);
    }

    public float getTextVolume() {
        return VoiceSettingsStore.getInstance(this).getTextVolume();
    }

    public float getMusicVolume() {
        // With music off the ratio is 0, which makes bgmVol 0 in doMix.
        return bgMusicEnbale ? VoiceSettingsStore.getInstance(this).getBackgroundMusicVolume() : 0f;
    }

    /**
     * //加载背景音乐
     */
    protected void loadMusicList() {
        // The bundled default track is always first in the list, followed by the cached downloads.
        final ArrayList<DownloadTask> cachedTasks = DownloadManage.getInstance(MyApplication.getInstance()).getCachedTasks();
        final ArrayList<DownloadTask> allTasks = DownloadManage.getInstance(MyApplication.getInstance()).getTaskList();
        DownloadTask diamond = new DownloadTask();
        diamond.name = "免费音乐";
        diamond.score = 0;
        diamond.taskFrom = DownloadTask.TaskFrom.Raw;
        diamond.rawId = R.raw.diamond;
        diamond.localPath = StoragePaths.getMusicDirPath() + "diamond.mp3";
        ArrayList<DownloadTask> list = new ArrayList<>();
        /**
         * 重置背景音乐起止时间
         */
        ttsData.musicStartTime = "0";
        ttsData.musicEndTime = "0";
        list.add(0, diamond);
        list.addAll(cachedTasks);
        int cachedSize = list.size();
        String curMusicName = VoiceSettingsStore.getInstance(this).getBackgroundMusicName();
        // The stored name is matched case-insensitively, first in the cached list and then in the
        // full task list. With no match, or no name, the default is chosen and its name stored.
        if (StringUtil.isNotEmpty(curMusicName)) {
            int i = 0;
            boolean include = false;
            for (i = 0; i < cachedSize; i++) {
                DownloadTask task = list.get(i);
                if (task.name.equalsIgnoreCase(curMusicName)) {
                    currentMusic = task;
                    include = true;
                    break;
                }
            }
            if (!include) {
                for (i = 0; i < allTasks.size(); i++) {
                    DownloadTask task = allTasks.get(i);
                    if (task.name.equalsIgnoreCase(curMusicName)) {
                        currentMusic = task;
                        include = true;
                        break;
                    }
                }
            }
            if (!include) {
                currentMusic = diamond;
                VoiceSettingsStore.getInstance(this).setBackgroundMusicName("免费音乐");
                bgMusicTitle.setText("免费音乐");
            }
        } else {
            currentMusic = diamond;
            VoiceSettingsStore.getInstance(this).setBackgroundMusicName("免费音乐");
            bgMusicTitle.setText("免费音乐");
        }
        // When the stored "name;path" entry belongs to the current track, its path replaces
        // localPath and the music start and length settings are copied into the work.
        if (currentMusic != null) {
            String str = VoiceSettingsStore.getInstance(this).getBackgroundMusicPath();
            if (!StringUtil.isEmpty(str)) {
                String[] webLocalPath = str.split(";");
                if (currentMusic.name.equals(webLocalPath[0])) {
                    if (currentMusic.localPath != null) {
                        currentMusic.localPath = webLocalPath[1];
                        ttsData.musicStartTime = "" + VoiceSettingsStore.getInstance(this).getMusicStartTime();
                        ttsData.musicEndTime = VoiceSettingsStore.getInstance(this).getMusicLength();
                        // Any old tmp PCM file is deleted, and a new one is decoded when the tmp
                        // mp3 exists. Without that mp3, localPath is rebuilt in the music
                        // directory according to the track's source.
                        File pcm = new File(StoragePaths.getTmpMp3Path() + ".pcm");
                        File mp3 = new File(StoragePaths.getTmpMp3Path());
                        if (pcm.exists()) {
                            pcm.delete();
                        }
                        if (mp3.exists()) {
                            FfmpgeCMD.decodeAudio(StoragePaths.getTmpMp3Path(), StoragePaths.getTmpMp3Path() + ".pcm", null);
                        } else {
                            switch (currentMusic.taskFrom) {
                                case Store:
                                    if (currentMusic.extension.endsWith("mp3")) {
                                        currentMusic.localPath = StoragePaths.getMusicDirPath() + currentMusic.name + ".mp3";
                                    } else {
                                        currentMusic.localPath = StoragePaths.getMusicDirPath() + currentMusic.name;
                                    }
                                    break;
                                case Local:
                                    currentMusic.localPath = StoragePaths.getMusicDirPath() + currentMusic.name + ".mp3";
                                    break;
                                default:
                                    break;
                            }
                        }
                    } else {
                        currentMusic.localPath = webLocalPath[1];
                    }
                }
            }
        }
        // A local path that no longer exists on disk falls back to the default track.
        if (!StringUtil.isEmpty(currentMusic.localPath) && !new File(currentMusic.localPath).exists()) {
            currentMusic = diamond;
            VoiceSettingsStore.getInstance(this).setBackgroundMusicName("免费音乐");
            bgMusicTitle.setText("免费音乐");
        }
    }

    private void restorePlayback() {
        // Runs from message 2; once the player is idle it stops re-posting, which ends the loop.
        if (!PlayerManager.getInstance().isIdle()) {
            playDurText.setText(formatTime(PlayerManager.getInstance().getCurrentPosition() / 1000));
            totalDurText.setText(DurationFormatter.formatMillis(Math.toIntExact(PlayerManager.getInstance().getDuration())));
            seekBar.setProgress(PlayerManager.getInstance().getCurrentPosition());
            Message msg = uiHandler.obtainMessage(2);
            uiHandler.sendMessageDelayed(msg, 200);
        }
    }
}
