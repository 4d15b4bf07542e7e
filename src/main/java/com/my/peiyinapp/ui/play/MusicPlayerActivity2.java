/*
 * Plays a synthesized voice work either as raw PCM through a PcmPlayer or as an MP3 through the
 * shared PlayerManager. initView picks the route once, from the raw file's extension, and the
 * usePcm flag then steers every play, pause, seek and teardown branch. PCM events arrive through
 * the PlayerListener methods, and MP3 events through the callback built in playMp3. Both routes
 * drive a main-thread Handler that polls the position every 100 ms to keep the seek bar, elapsed
 * time and scrolling lyrics in step. Around playback the screen offers single or loop play,
 * sharing, export as MP3, MP4 or link, renaming and trimming, with coin or VIP checks before paid
 * actions. RxBus "refresh" events from other screens update the held TTSData.
 */
package com.my.peiyinapp.ui.play;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aliyun.player.bean.ErrorInfo;
import com.dmcbig.mediapicker.utils.ScreenUtils;
import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.aliyunplayer.PlayerCallbackHelper;
import com.my.peiyinapp.bl.aliyunplayer.PlayerManager;
import com.my.peiyinapp.bl.common.AppLogger;
import com.my.peiyinapp.bl.common.ClipboardHelper;
import com.my.peiyinapp.bl.common.ImageLoaderBuilder;
import com.my.peiyinapp.bl.common.StoragePaths;
import com.my.peiyinapp.bl.common.ImageUtils;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.common.FileUtils;
import com.my.peiyinapp.bl.db.SettingsStore;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.bl.db.TtsDbHelper;
import com.my.peiyinapp.bl.db.UserManager;
import com.my.peiyinapp.bl.exportshare.BaseShareExportVoiceDataManage;
import com.my.peiyinapp.bl.exportshare.ShareExportManager;
import com.my.peiyinapp.bl.exportshare.VoiceExportManager;
import com.my.peiyinapp.bl.exportshare.ExportDataManager;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.peiyinapp.bl.tts.AnchorManager;
import com.my.peiyinapp.dialog.ConfirmDialog;
import com.my.peiyinapp.dialog.CoinConsumeDialog;
import com.my.peiyinapp.dialog.DialogHelper;
import com.my.peiyinapp.dialog.LoopModePopup;
import com.my.peiyinapp.dialog.ShareDialog;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ActionListener;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.CloneDialogHelper;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.CloseListener;
import com.my.peiyinapp.payment.analytics.EventTracker;
import com.my.peiyinapp.payment.analytics.RemoteConfig;
import com.my.peiyinapp.payment.consume.CoinConsumeHelper;
import com.my.peiyinapp.payment.consume.ConsumeCallback;
import com.my.peiyinapp.payment.consume.VipManager;
import com.my.peiyinapp.ui.exportshare.ExportActivity;
import com.my.peiyinapp.ui.exportshare.PayCenterActivity2;
import com.my.peiyinapp.ui.main.BaseActivity2;
import com.my.peiyinapp.ui.main.HomeActivity;
import com.my.peiyinapp.ui.tools.RemoveHeadTailActivity;
import com.my.peiyinapp.ui.usercenter.ChargeActivity;
import com.my.peiyinapp.ui.works.RemarkActivity;
import com.my.player.PcmPlayer;
import com.my.player.PlayerListener;
import com.my.player.source.PcmSource;
import com.my.utils.strings.StringUtil;
import com.my.widget.CircleImageView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.wcy.lrcview.LrcView;

import com.my.peiyinapp.util.CacheStore;
import com.my.peiyinapp.util.DurationFormatter;
import com.my.peiyinapp.util.ToastUtil;

public class MusicPlayerActivity2 extends BaseActivity2 implements PlayerListener {
    @BindView(R.id.m_back_iv)
    ImageView mBackIv;
    @BindView(R.id.m_play_btn)
    ImageView mPlayBtn;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_right_tv)
    TextView mRightTv;
    @BindView(R.id.lrc_view)
    LrcView mLrcView;
    @BindView(R.id.seekbar)
    SeekBar seekbar;
    @BindView(R.id.played_dur)
    TextView playedDur;
    @BindView(R.id.total_dur)
    TextView totalDur;
    @BindView(R.id.loop_play_tv)
    TextView mLoopPlayTv;
    @BindView(R.id.m_share_tv)
    TextView mShareTV;

    @BindView(R.id.m_anchor_iv)
    CircleImageView mAnchorIv;

    @BindView(R.id.m_anchor_name_tv)
    TextView mAnchorNameTv;

    /**
     * Created only for PCM works, in initView or on demand by the play button. MP3 playback uses
     * the PlayerManager singleton instead, so this stays null in that case.
     */
    private PcmPlayer pcmPlayer;
    /**
     * File currently fed to the player. For PCM it is the mixed PCM when that file exists,
     * otherwise the raw PCM. For MP3 it starts as the mix MP3 path, and the loop logic then
     * switches it between the head path, the mix path and old.mp3.
     */
    private String audioPath = null;
    /**
     * Shown in totalDur and used as the bound in updateProgress and as the MP3 seek bar maximum.
     * PCM takes it from ttsData.duration; MP3 asks PlayerManager for the file's duration.
     */
    private int duration;
    private boolean seeking;
    /**
     * True only when a drag began while audio was playing, so onStopTrackingTouch knows to restart
     * at the dropped position. A drag over paused audio just leaves the new progress for the next
     * press of play.
     */
    private boolean seekTracking = false;
    private TTSData ttsData;
    boolean destroyed = false;
    /**
     * Set in the MP3 onPrepared and cleared on completion, on pause and by the trim button. The
     * play button reads it to choose between pausing and opening the file again through playMp3.
     */
    boolean prepared = false;
    /**
     * Fixed in initView by whether rawPcmFileName ends with "pcm", and read by every branch that
     * must pick between the two players.
     */
    boolean usePcm = false;
    /**
     * Kept as a mirror of loopMode by updateLoopModeView: loopMode 1 gives playMode 0, and
     * loopMode 0 gives playMode 2. The MP3 completion callback tests playMode, while the PCM
     * completion tests loopMode.
     */
    int playMode = 0; //单曲播放0，循环播放2
    /**
     * Last position pushed to the lyric view. Lyric taps and updateProgress set it, and both
     * completion paths reset it to 0.
     */
    int currentPosition = 0;

    /**
     * Passes the work as the serializable "tts_data" extra that initView reads back. A failure to
     * launch is only printed, so the caller gets no signal.
     */
    public static void start(Activity context, TTSData data) {
        try {
            Intent intent = new Intent(context, MusicPlayerActivity2.class);
            intent.putExtra("tts_data", data);
            context.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_player2;
    }


    @Override
    protected void initView() {
        // Views must be bound before any of them is touched below.
        ButterKnife.bind(this);
        CommonUtils2.setStatusBarPadding(this, findViewById(R.id.m_root_ll));
        ttsData = (TTSData) getIntent().getSerializableExtra("tts_data");
        mRightTv.setVisibility(View.VISIBLE);
        mBackIv.setVisibility(View.GONE);
        mRightTv.setText("完成");
        // Registration happens before the null check, so an early finish still relies on onDestroy
        // to unregister.
        RxBus.get().register(this);
        if (ttsData == null) {
            ToastUtil.show(this, "合成异常，请重新合成");
            finish();
            return;
        }
        // Keeps a copy of the earlier mix as old.mp3 in the music directory. In MP3 loop mode,
        // every completion after the first plays this copy, and onDestroy does not delete it.
        if (StringUtil.isNotEmpty(ttsData.mixOldFileName) && FileUtils.exists(ttsData.mixOldFileName)) {
            FileUtils.copy(ttsData.mixOldFileName, StoragePaths.getMusicDirPath() + "old.mp3");
        }

        mTitleTv.setText(ttsData.title);
        // The raw file's extension alone decides the player for the rest of the screen's life.
        if (ttsData.rawPcmFileName.endsWith("pcm")) {
            usePcm = true;
            pcmPlayer = new PcmPlayer();
            pcmPlayer.init(this);
            duration = (int) ttsData.duration;
            // The mixed PCM is preferred when it is set and present on disk; otherwise the raw PCM
            // is played.
            if (StringUtil.isNotEmpty(ttsData.mixPcmFileName) && FileUtils.exists(ttsData.mixPcmFileName))
                audioPath = ttsData.mixPcmFileName;
            else
                audioPath = ttsData.rawPcmFileName;
        } else {
            usePcm = false;
            audioPath = StoragePaths.getMixMp3Path();
            // The reported duration is turned into text and parsed back into an int.
            duration = Integer.parseInt(PlayerManager.getInstance().getDurationOf(audioPath) + "");
        }
        // Normalises a name that ends in "mp3" without the dot. For example, "work01mp3" loses its
        // last three characters and gains ".mp3", giving "work01.mp3". Empty names and names
        // already ending in ".mp3" are left alone.
        if (!StringUtil.isEmpty(ttsData.mp3worksName) && !ttsData.mp3worksName.endsWith(".mp3") && ttsData.mp3worksName.endsWith("mp3")) {
            ttsData.mp3worksName = ttsData.mp3worksName.substring(0, ttsData.mp3worksName.length() - 3) + ".mp3";
        }
        // The record, possibly renamed above, is saved before any playback starts.
        TtsDbHelper.getInstance(this).save(ttsData);
        AppLogger.logDebug("mData==" + new Gson().toJson(ttsData));
        totalDur.setText(DurationFormatter.formatTime(duration));
        playedDur.setText("00:00");
        String voiceNames = ttsData.voiceName;
        // voiceName holds one or more anchor names separated by ";". Only the first name decides
        // the avatar here and the price in checkPayAndPlay.
        String[] anchorNames = voiceNames.split(";");

        // The bundled avatar is used both for an unknown anchor and for an anchor whose icon URL
        // is empty.
        if (AnchorManager.instance().getAnchorByName(anchorNames[0]) != null) {
            String iconUrl = AnchorManager.instance().getAnchorByName(anchorNames[0]).getDetail().getAnchor().getIcon();
            if (StringUtil.isEmpty(iconUrl)) {
                mAnchorIv.setImageResource(R.mipmap.woman_1);
            } else {
                ImageLoaderBuilder builder = ImageLoaderBuilder.of(this);
                builder.setPlaceholders(R.drawable.avatar_default, R.drawable.avatar_default);
                builder.setModel(iconUrl);
                builder.intoView(mAnchorIv);
            }
        } else {
            mAnchorIv.setImageResource(R.mipmap.woman_1);
        }
        StringBuilder stringBuilder = new StringBuilder();
        // Entries ending in "mp3" are left out of the displayed names, and every kept name gets a
        // trailing ";". So "A;B;bg.mp3" is shown as "A;B;".
        for (int i = 0; i < anchorNames.length; i++) {
            if (!anchorNames[i].endsWith("mp3")) {
                stringBuilder.append(anchorNames[i] + ";");
            }
        }

        mAnchorNameTv.setText(stringBuilder);
        // Applies the default loopMode of 1, which also sets playMode to 0 and shows the
        // single-play icon and label.
        updateLoopModeView();
        int dp20 = ScreenUtils.dp2px(this, 26);
        ImageUtils.setCompoundDrawable(this, mShareTV, R.mipmap.icon_share_black, dp20, dp20);
        // Runs before the share, export and loop checks read ttsData.
        VipManager.getInstance().applyVipFlag(ttsData);
        loadLocalLrc();
        // Tapping a lyric line jumps playback to that line's time, which also becomes
        // currentPosition for the next lyric update.
        mLrcView.setOnPlayClickListener(new LrcView.OnPlayClickListener() {
            @Override
            public boolean onPlayClick(long time) {
                seeking = true;
                currentPosition = (int) time;
                // A jump to 0 reloads the lyric file first.
                if (currentPosition == 0) {
                    loadLocalLrc();
                }
                // PCM stops and restarts from a fresh source positioned at the tapped time. MP3
                // pauses and opens the file again, and playMp3 seeks to the time once onPrepared
                // fires.
                if (usePcm) {
                    pcmPlayer.stop();
                    try {
                        PcmSource source = new PcmSource(audioPath, 16000, 1, 16);
                        source.setPosition(currentPosition);
                        pcmPlayer.start(source);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    pausePlayback();
                    playMp3(currentPosition);
                }
                return true;
            }
        });
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Records whether audio was playing when the drag began, and pauses it while the
                // thumb is dragged.
                if (usePcm) {
                    if (pcmPlayer.isPlaying()) {
                        seekTracking = true;
                        pcmPlayer.pause();
                    } else {
                        seekTracking = false;
                    }
                } else {
                    if (PlayerManager.getInstance().isPlaying()) {
                        seekTracking = true;
                        PlayerManager.getInstance().pause();
                    } else {
                        seekTracking = false;
                    }
                }
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only a drag that interrupted playback resumes it, at the dropped progress.
                // seekTracking is then cleared in either case.
                if (seekTracking) {
                    if (usePcm) {
                        PcmSource source = new PcmSource(audioPath, 16000, 1, 16);
                        source.setPosition(seekbar.getProgress());
                        pcmPlayer.start(source);
                    } else {
                        playMp3(seekbar.getProgress());
                    }
                }
                seekTracking = false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Completion callbacks check this flag so they leave the views alone after destruction.
        destroyed = true;
        RxBus.get().unregister(this);
        // Clears every pending poll and icon message, so none of them reaches the views after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        if (usePcm) {
            if (pcmPlayer != null) pcmPlayer.release();
        } else {
            // For MP3 the current audioPath is deleted too. Depending on the loop state, that is
            // the mix file, the head file or old.mp3.
            FileUtils.deleteFile(audioPath);
            PlayerManager.getInstance().pause();
        }
        // These fixed temporary mix files are deleted on every destroy, whichever player was used.
        FileUtils.deleteFile(StoragePaths.getMixMp3Path());
        FileUtils.deleteFile(StoragePaths.getMusicDirPath() + "mix2.mp3");
        FileUtils.deleteFile(StoragePaths.getMusicDirPath() + "combine.mp3");
        FileUtils.deleteFile(StoragePaths.getMusicDirPath() + "content.mp3");
    }

    /**
     * startTime takes effect only after the file is prepared, because the seek is issued from
     * onPrepared.
     */
    private void playMp3(int startTime) {
        PlayerManager.getInstance().play(audioPath, new PlayerManager.PlayerCallback() {
            @Override
            public boolean onCompletion() {
                prepared = false;
                // UI reset is skipped once destroyed, but the pause and the loop logic below still
                // run.
                if (!destroyed) {
                    handler.sendEmptyMessage(2);
                    handler.removeMessages(3);
                    handler.removeMessages(4);
                    seekbar.setProgress(0);
                    currentPosition = 0;
                    playedDur.setText("00:00");
                }
                PlayerManager.getInstance().pause();
                // Loop trace: choosing a mode while the player is active sets loopCount to -1 and
                // audioPath to the head file. The first completion raises loopCount to 0 and plays
                // the mix MP3. Each later completion raises it above 0 and plays old.mp3, always
                // from 0.
                if (playMode == 2) {
                    loopCount++;
                    if (loopCount == 0)
                        audioPath = StoragePaths.getMixMp3Path();
                    else
                        audioPath = StoragePaths.getMusicDirPath() + "old.mp3";
                    playMp3(0);
                }
                // Single mode resets the counter and points back at the mix MP3, so the next press
                // of play starts the full mix again.
                if (playMode==0) {
                    loopCount = 0;
                    audioPath = StoragePaths.getMixMp3Path();
                }
                return false;
            }

            @Override
            public void onPrepared() {
                // Sets prepared, then seeks, syncs the lyrics to currentPosition and starts the
                // lyric poll after 100 ms.
                prepared = true;
                PlayerManager.getInstance().seekTo(startTime);
                if (mLrcView != null) {
                    mLrcView.updateTime(currentPosition);
                    handler.sendEmptyMessageDelayed(4, 100);
                }
                // Removing pending message 3 before posting it again keeps a single seek-bar poll
                // loop instead of two chained ones.
                handler.removeMessages(3);
                handler.sendEmptyMessage(1);
                handler.sendEmptyMessageDelayed(3, 100);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                // Errors and progress are handed to PlayerCallbackHelper together with this
                // callback.
                PlayerCallbackHelper.handleError(this, errorInfo);
            }

            @Override
            public void onProgress(long time) {
                PlayerCallbackHelper.handleProgress(this, time);
            }
        });
    }


    /**
     * Starts from the seek bar's current progress. That is 0 after a completion reset and the
     * dragged spot after a drag over paused audio. A failure in creating or starting the source
     * shows a toast instead of propagating.
     */
    private void startPcmPlayer() {
        try {
            PcmSource source = new PcmSource(audioPath, 16000, 1, 16);
            source.setPosition(seekbar.getProgress());
            pcmPlayer.start(source);
            // The bar maximum is set from the stored duration each time PCM playback starts.
            seekbar.setMax((int) ttsData.duration);
        } catch (Exception e) {
            Toast.makeText(this, "播放错误", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Message codes: 1 shows the pause icon while playing, 2 shows the play icon, and 3 refreshes
     * the seek bar and elapsed time and posts itself again every 100 ms. Message 4 moves the
     * lyrics through updateProgress, and 5 reloads the lyric file and then moves them. The handler
     * is created with the activity on its thread, so all view updates happen there.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    mPlayBtn.setImageResource(R.drawable.btn_pause_black);
                    break;
                case 2:
                    mPlayBtn.setImageResource(R.drawable.btn_play_black);
                    break;

                // Message 3 always reschedules itself, so it runs until a path removes it:
                // pausePlayback, onPlayStop, either completion, exitToHome or onDestroy.
                case 3:
                    if (usePcm) {
                        seekbar.setProgress(pcmPlayer.getPosition());
                        playedDur.setText(DurationFormatter.formatTime(pcmPlayer.getPosition()));
                    } else {
                        seekbar.setProgress(PlayerManager.getInstance().getCurrentPosition());
                        playedDur.setText(DurationFormatter.formatTime(PlayerManager.getInstance().getCurrentPosition()));
                    }
                    handler.sendEmptyMessageDelayed(3, 100);
                    break;
                case 4:
                    updateProgress();
                    break;
                case 5:
                    loadLocalLrc();
                    updateProgress();
                    break;
            }
        }
    };

    /**
     * Price is the first element of the array returned for the first anchor and the text length; a
     * null array counts as free. The requested mode is applied at once when the price is 0 or, for
     * a logged-in user, when the work is VIP or already bought.
     */
    private void checkPayAndPlay(int loopMode1, int playMode1) {
        int anchorPrice = 0;
        String voiceNames = ttsData.voiceName;
        String[] anchorNames = voiceNames.split(";");
        int[] prices = AnchorManager.instance().getAnchorPriceById(anchorNames[0], ttsData.textLength);
        if (prices != null) {
            anchorPrice = prices[0];
        }
        if (UserManager.getInstance(this).isLoggedIn()) {
            if (!ttsData.isVip && !ttsData.mp3Purchased) {
                // A paid, unowned work changes mode only after the coin dialog reports a
                // selection. When isShowPayCash is off, a VIP prompt appears instead: its button
                // at index 1 opens ChargeActivity on tab 0, and the mode stays unchanged.
                if (anchorPrice > 0) {
                    if (RemoteConfig.getInstance().isShowPayCash()) {
                        CoinConsumeDialog dialog = new CoinConsumeDialog(this);
                        dialog.setData(ttsData);
                        dialog.setCoins(anchorPrice);
                        dialog.setListener(new CoinConsumeDialog.ConsumeListener() {
                            @Override
                            public void onSelected(TTSData data) {
                                // The record returned by the dialog replaces ttsData, so later
                                // checks see its purchase state.
                                ttsData = data;
                                loopMode = loopMode1;
                                playMode = playMode1;
                                updateLoopModeView();
                            }
                        });
                        dialog.show();
                    } else {
                        CommonUtils2.showTipDialogIfActive(this, "开通VIP,即可使用此功能!", "取消", "去开通", new CloseListener() {
                            @Override
                            public void onClose(int index) {
                                if (index == 1) {
                                    Intent intent = new Intent();
                                    intent.setClass(MusicPlayerActivity2.this, ChargeActivity.class);
                                    intent.putExtra("index", 0);
                                    startActivity(intent);
                                }
                            }
                        });
                    }
                } else {
                    loopMode = loopMode1;
                    playMode = playMode1;
                    updateLoopModeView();
                }
            } else {
                loopMode = loopMode1;
                playMode = playMode1;
                updateLoopModeView();
            }
        } else {
            // A user who is not logged in skips the VIP and purchase test, so any positive price
            // leads to the coin dialog or the VIP prompt.
            if (anchorPrice > 0) {
                if (RemoteConfig.getInstance().isShowPayCash()) {
                    CoinConsumeDialog dialog = new CoinConsumeDialog(this);
                    dialog.setData(ttsData);
                    dialog.setCoins(anchorPrice);
                    dialog.setListener(new CoinConsumeDialog.ConsumeListener() {
                        @Override
                        public void onSelected(TTSData data) {
                            ttsData = data;
                            loopMode = loopMode1;
                            playMode = playMode1;
                            updateLoopModeView();
                        }
                    });
                    dialog.show();
                } else {
                    CommonUtils2.showTipDialogIfActive(this, "开通VIP,即可使用此功能!", "取消", "去开通", new CloseListener() {
                        @Override
                        public void onClose(int index) {
                            if (index == 1) {
                                Intent intent = new Intent();
                                intent.setClass(MusicPlayerActivity2.this, ChargeActivity.class);
                                intent.putExtra("index", 0);
                                startActivity(intent);
                            }
                        }
                    });
                }
            } else {
                loopMode = loopMode1;
                playMode = playMode1;
                updateLoopModeView();
            }
        }
    }

    /**
     * Lookup order: an explicit lrcFileName first, then "<samples dir><ID>lrc.lrc" if that file
     * exists, and otherwise a download to that same path. Exceptions are only printed, so the
     * screen still opens without lyrics.
     */
    private void loadLocalLrc() {
        if (mLrcView != null) {
            try {

                if (StringUtil.isEmpty(ttsData.lrcFileName)) {
                    String lrcFileName = String.format("%s%slrc.lrc",
                            StoragePaths.getSamplesDir(), ttsData.ID);
                    if (new File(lrcFileName).exists()) {
                        mLrcView.loadLrc(new File(lrcFileName));
                    } else {
                        downloadLrc(ttsData);
                    }
                } else {
                    mLrcView.loadLrc(new File(ttsData.lrcFileName));
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Drives the label and, through updateLoopModeView, playMode. PCM completion restarts playback
     * only when this is 0.
     */
    private int loopMode = 1; //单曲播放1，循环播放0


    @OnClick({R.id.m_share_tv, R.id.loop_play_tv, R.id.m_play_btn, R.id.m_title_tv, R.id.mp3_download_tv,
            R.id.mp4_download_tv, R.id.link_download_tv, R.id.m_right_tv, R.id.m_remove_tv})
    public void onClick(final View view) {
        switch (view.getId()) {

            case R.id.m_share_tv:
                // Type 3 works are refused. Only type 1 continues into the share flow; every other
                // type falls through with no action.
                if (ttsData.type == 3) {
                    ToastUtil.show(MusicPlayerActivity2.this, "录音作品不支持分享");
                    break;
                }
                if (ttsData.type == 1) {
                    String voiceNames = ttsData.voiceName;
                    String[] anchorNames = voiceNames.split(";");
                    // More than one anchor name blocks sharing.
                    if (anchorNames.length > 1) {
                        ToastUtil.show(MusicPlayerActivity2.this, "多人配音作品不支持分享");
                        return;
                    }
                    AppLogger.logDebug(" isVip==" + ttsData.isVip);
                    AppLogger.logDebug(" mp3Purchased==" + ttsData.mp3Purchased);
                    // VIP or already-bought works are shared free by setting the held record's fee
                    // to 0.
                    if (ttsData.isVip || ttsData.mp3Purchased) {
                        ttsData.fee = 0;
                    }
                    AppLogger.logDebug(" fee==" + ttsData.fee);
                    if (ttsData.fee > 0) {
                        checkShareFee(ttsData);
                    } else {
                        // Without a cover icon the user first goes to RemarkActivity in share
                        // mode; with one, the share dialog opens.
                        if (StringUtil.isEmpty(ttsData.iconurl)) {
                            Intent editIntent = new Intent(this, RemarkActivity.class);
                            editIntent.putExtra("data", ttsData);
                            editIntent.putExtra("type", "share");
                            startActivity(editIntent);
                        } else {
                            showShareDialog();
                        }
                    }
                }
                break;

            case R.id.loop_play_tv:
                // The popup opens showing the current playMode. Values 0, 1 and 2 pass straight
                // through; any other value leaves the popup's own default.
                LoopModePopup popup = new LoopModePopup(this, 1);
                switch (playMode) {
                    case 0:
                        popup.setMode(0);
                        break;
                    case 1:
                        popup.setMode(1);
                        break;
                    case 2:
                        popup.setMode(2);
                        break;
                }
                popup.setOnSelectListener(new CloseListener() {
                    @Override
                    public void onClose(int index) {
                        // While PlayerManager is active, the loop sequence restarts: loopCount
                        // becomes -1 and the head file becomes the next source, so later MP3
                        // completions follow the order in onCompletion.
                        if (PlayerManager.getInstance().isActive()) {
                            loopCount = -1;
                            audioPath = StoragePaths.getMixHeadPath();
                        }

                        // Index 0 switches to single play at once, and index 2 asks
                        // checkPayAndPlay for loop mode (loopMode 0). Other indices do nothing.
                        switch (index) {
                            case 0:
                                loopMode = 1;
                                playMode = index;
                                updateLoopModeView();
                                break;
                            case 2:
                                checkPayAndPlay(0, index);
                                break;
                        }
                    }
                });
                popup.showAsDropDown(mLoopPlayTv, 50, -360);

                break;
            case R.id.m_play_btn:
                // The PCM player is created if none exists. A playing player is paused; otherwise
                // the source is chosen again (mixed PCM if present, else raw) and playback starts
                // from the seek bar position.
                if (usePcm) {
                    if (pcmPlayer == null) {
                        pcmPlayer = new PcmPlayer();
                        pcmPlayer.init(this);
                    }
                    if (pcmPlayer.isPlaying()) {
                        pcmPlayer.pause();
                    } else {
                        if (StringUtil.isNotEmpty(ttsData.mixPcmFileName) && FileUtils.exists(ttsData.mixPcmFileName)) {
                            File srcFile = new File(ttsData.mixPcmFileName);
                            if (srcFile.exists()) audioPath = ttsData.mixPcmFileName;
                        } else {
                            audioPath = ttsData.rawPcmFileName;
                        }
                        startPcmPlayer();
                    }
                } else {
                    // The MP3 toggle is keyed on prepared, and pausing clears it. The next press
                    // therefore opens the file again through playMp3 at the seek bar's position
                    // instead of resuming.
                    if (prepared) {
                        prepared = false;
                        pausePlayback();
                    } else {
                        playMp3(seekbar.getProgress());
                        seekbar.setMax(duration);
                    }

                }
                break;
            case R.id.m_title_tv:
                // An unsaved work (uploadId 0) opens the save dialog. If the save assigned an id,
                // the record is reloaded from the database so the new title shows. A saved work
                // goes straight to RemarkActivity for editing.
                if (ttsData.uploadId == 0) {
                    DialogHelper.showSaveDialog(MusicPlayerActivity2.this, ttsData, new DialogHelper.NoteCallback() {
                        @Override
                        public void onSave() {
                            if (ttsData.uploadId != 0) {
                                ttsData = TtsDbHelper.getInstance(MusicPlayerActivity2.this).findById(ttsData.uploadId + "");
                                mTitleTv.setText(ttsData.title);
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    return;
                }
                Intent editIntent = new Intent(this, RemarkActivity.class);
                editIntent.putExtra("data", ttsData);
                startActivity(editIntent);
                break;
            // MP3, MP4 and MP5 pass export types 0, 1 and 2 to exportFile.
            case R.id.mp3_download_tv:
                exportFile(MP3);
                break;
            case R.id.mp4_download_tv:
                exportFile(MP4);
                break;

            case R.id.link_download_tv:
                exportFile(MP5);
                break;
            case R.id.m_right_tv:
                exitToHome();
                break;
            case R.id.m_remove_tv:
                // Playback is paused and prepared is cleared before trimming, so on return a fresh
                // press of play opens the file again.
                prepared = false;
                pausePlayback();
                Intent intent = new Intent();
                intent.setClass(this, RemoveHeadTailActivity.class);
                intent.putExtra("data", ttsData);
                startActivity(intent);
                break;

        }
    }

    /**
     * The assignments to loopMode inside each case keep its value; the work done is setting
     * playMode and the icon and label. A loopMode other than 0 or 1 changes nothing.
     */
    private void updateLoopModeView() {
        int dp20 = ScreenUtils.dp2px(this, 26);
        switch (loopMode) {
            case 0:
                loopMode = 0;
                playMode = 2;
                ImageUtils.setCompoundDrawable(this, mLoopPlayTv, R.mipmap.icon_music_loop, dp20, dp20);
                mLoopPlayTv.setText("循环播放");
                break;
            case 1:
                loopMode = 1;
                playMode = 0;
                ImageUtils.setCompoundDrawable(this, mLoopPlayTv, R.mipmap.icon_music_single, dp20, dp20);
                mLoopPlayTv.setText("单曲播放");
                break;
        }
    }

    private static final int MP3 = 0;
    private static final int MP4 = 1;
    private static final int MP5 = 2;

    /**
     * 分享导出
     */
    private void payAndExport(TTSData data, String prefix, String operate) {
        // A VIP work is charged 0 and uses operation CODE_4 instead of the caller's code.
        // Cancelling the charge does nothing.
        if (data.isVip) {
            data.fee = 0;
            operate = CoinConsumeHelper.CODE_4;
        }
        //先扣费，扣费成功后再导出
        CoinConsumeHelper.getInstance(this).consumeCoins(data, data.fee, prefix, operate, new ConsumeCallback() {
            @Override
            public void onConsumed() {
                String filename = data.mp3worksName;
                if (data.desc != null && StringUtil.isNotEmpty(data.desc) && !StringUtil.isBlank(data.desc) && !data.desc.equals("AI配音神器-专业配音服务软件")) {
                    filename = data.desc;
                } else if (data.title != null && StringUtil.isNotEmpty(data.title) && !StringUtil.isBlank(data.title)) {
                    filename = data.title;
                } else if (data.desc != null && StringUtil.isNotEmpty(data.desc) && !StringUtil.isBlank(data.desc)) {
                    if (data.text.length() > 20) {
                        filename = StringUtil.truncate(data.text.substring(0, 20)).substring(0, 10);
                    } else {
                        filename = StringUtil.truncate(data.text);
                    }
                }
                // After a successful charge the record is marked bought with fee 0 and saved. It
                // is then submitted to ExportDataManager and shared through openShare, and an
                // event labelled with the text length is tracked.
                data.mp3Purchased = true;
                data.fee = 0;
                TtsDbHelper.getInstance(MusicPlayerActivity2.this).save(data);

                ExportDataManager.getInstance(MusicPlayerActivity2.this).submit(data);
                openShare(data);
                EventTracker.trackEventWithLabel(MusicPlayerActivity2.this, "Export_Share_MP3_File_Coin_Consume", String.format("%d", data.textLength));
            }

            @Override
            public void onCancelled() {
            }
        });
    }

    private void checkShareFee(TTSData data) {
        // VIP works skip the balance check. Otherwise the stored voice purchase balance must be at
        // least the fee, or the user is sent to pay or to log in first.
        if (!data.isVip && SettingsStore.getInstance(this).getVoicePurchaseBit() < data.fee) {
            // A logged-in user goes to PayCenterActivity2 when isShowPayCash is on, and gets the
            // VIP prompt otherwise.
            if (UserManager.getInstance(this).isLoggedIn()) {
                if (RemoteConfig.getInstance().isShowPayCash()) {
                    Intent payIntent = new Intent(this, PayCenterActivity2.class);
                    payIntent.putExtra("data", data);
                    startActivity(payIntent);
                } else {
                    CommonUtils2.showTipDialogIfActive(this, "开通VIP,即可使用此功能!", "取消", "去开通", new CloseListener() {
                        @Override
                        public void onClose(int index) {
                            if (index == 1) {
                                Intent intent = new Intent();
                                intent.setClass(MusicPlayerActivity2.this, ChargeActivity.class);
                                intent.putExtra("index", 0);
                                startActivity(intent);
                            }
                        }
                    });
                }
            } else {
                // On confirm, login is checked again: a user who has logged in since goes to
                // ChargeActivity, and anyone else to the login screen.
                ConfirmDialog confirmDialog = new ConfirmDialog(MusicPlayerActivity2.this, "温馨提示", "您还没有登录，请先去登录!", "登录", "取消");
                confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm() {
                        if (UserManager.getInstance(MusicPlayerActivity2.this).isLoggedIn()) {
                            Intent intent = new Intent(MusicPlayerActivity2.this, ChargeActivity.class);
                            intent.putExtra("index", 0);
                            startActivity(intent);
                        } else {
                            CommonUtils2.navigateToLogin(MusicPlayerActivity2.this);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                confirmDialog.show();
            }
        } else {
            // With enough balance the charge and export run with operation CODE_6.
            String desc = "分享导出";
            payAndExport(data, desc, CoinConsumeHelper.CODE_6);
        }
    }

    private void showShareDialog() {
        // An empty token shows ShareDialog first and shares only when the user agrees; with a
        // token, sharing starts at once.
        if (StringUtil.isEmpty(UserManager.getInstance(this).token)) {
            ShareDialog dialog = new ShareDialog(this);
            dialog.setActionListener(new ActionListener() {
                @Override
                public void onAgree() {
                    openShare(ttsData);
                }

                @Override
                public void onPermissionResult(int[] counts) {
                    CloneDialogHelper.handleCounts(this, counts);
                }

                @Override
                public void onCancel() {
                    CloneDialogHelper.init(this);
                }
            });
            dialog.show();
        } else {
            openShare(ttsData);
        }
    }

    /**
     * 下载、分享
     *
     * @param type
     */
    private void exportFile(int type) {
        // Without this storage permission, only an info dialog explaining how to grant it is
        // shown.
        if (!CommonUtils2.hasPermission(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            DialogHelper.showInfoDialog(this, String.format("此功能需要将合成作品存储到存储卡，您已经禁用了存储卡权限，如需使用此功能，请在\"手机设置\"->\"应用\"->\"权限管理\"里面找到%s应用，打开存储卡使用权限！", getString(R.string.app_name)));
            return;
        }
        // MP3 and MP4 exports go through ExportActivity. MP5 exports through VoiceExportManager
        // and then copies a link.
        if (type != MP5) {
            ExportActivity.start(this, "tts", type, ttsData, false);
        } else {
            // Link export needs a raw or mixed PCM file on disk, except for type 5 works.
            if (!FileUtils.exists(ttsData.rawPcmFileName) && !FileUtils.exists(ttsData.mixPcmFileName) && ttsData.type != 5) {
                DialogHelper.showSimpleDialog(MusicPlayerActivity2.this, null, getResources().getString(R.string.file_not_exist));
                return;
            }
            VoiceExportManager exportManager = VoiceExportManager.getInstance(MusicPlayerActivity2.this);
            exportManager.setData(ttsData);
            exportManager.startExport("tts2", BaseShareExportVoiceDataManage.ExportType.ExportToUStorage, new VoiceExportManager.ExportCallback() {

                @Override
                public void onFinished(boolean cloudSync) {
                    // Both callbacks post the "export" refresh and copy ossMp3Url to the
                    // clipboard, or shareUrl when that is empty; onFinished does this only when
                    // cloudSync is true. Both read ttsData rather than the callback's argument.
                    if (cloudSync) {
                        RxBus.get().post("refresh", new RefreshEvent<String>("export"));
                        if (!StringUtil.isEmpty(ttsData.ossMp3Url)) {
                            ClipboardHelper.getInstance().copyWithPermission(MusicPlayerActivity2.this, ttsData.ossMp3Url);
                        } else {
                            ClipboardHelper.getInstance().copyWithPermission(MusicPlayerActivity2.this, ttsData.shareUrl);
                        }
                    }
                }

                @Override
                public void onDataReady(TTSData data) {
                    RxBus.get().post("refresh", new RefreshEvent<String>("export"));
                    if (!StringUtil.isEmpty(ttsData.ossMp3Url)) {
                        ClipboardHelper.getInstance().copyWithPermission(MusicPlayerActivity2.this, ttsData.ossMp3Url);
                    } else {
                        ClipboardHelper.getInstance().copyWithPermission(MusicPlayerActivity2.this, ttsData.shareUrl);
                    }
                }

            });
        }
    }


    /**
     * Set to -1 by a loop choice while the player is active, and raised by each MP3 completion in
     * loop mode. Single mode resets it to 0.
     */
    int loopCount = 0;

    /**
     * Pending icon messages are cleared before 2 is posted, so a late 1 cannot flip the icon back
     * to pause. Both polls stop, and only PlayerManager is paused, so this is the MP3 pause path.
     */
    private void pausePlayback() {
        handler.removeMessages(1);
        handler.removeMessages(2);
        handler.sendEmptyMessage(2);
        handler.removeMessages(4);
        handler.removeMessages(3);
        PlayerManager.getInstance().pause();
    }


    private void openShare(TTSData data) {
        // Without a cover icon, RemarkActivity opens in share mode; with one, the work is exported
        // to the cloud, and the "share_cloud" refresh event handled in onRefresh continues from
        // there.
        if (StringUtil.isEmpty(data.iconurl)) {
            Intent editIntent = new Intent(this, RemarkActivity.class);
            editIntent.putExtra("data", data);
            editIntent.putExtra("type", "share");
            startActivity(editIntent);
        } else {
            ShareExportManager.getInstance(this).prepareAndExport(data, "cloud", 0, MusicPlayerActivity2.this);
        }
    }

    private void downloadLrc(TTSData data) {
        // Without a lyric URL, nothing happens and the view stays empty.
        if (StringUtil.isEmpty(data.ossLrcUrl)) {
            return;
        }
        // Same path that loadLocalLrc checks, so once downloaded the file is found locally.
        String lrcFileName = String.format("%s%slrc.lrc",
                StoragePaths.getSamplesDir(), data.ID);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.download(data.ossLrcUrl, lrcFileName, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> info) {
                // The file is read with timestamps stripped into the work's text and textLength,
                // and lrcFileName is set. textLength also feeds the price lookup in
                // checkPayAndPlay. Message 5 after 300 ms then reloads the lyric view from
                // lrcFileName. Read errors and download failures are ignored.
                try (FileInputStream lrcIS = new FileInputStream(lrcFileName)) {
                    String lrc = readLrcStream(lrcIS);
                    data.text = lrc;
                    data.textLength = lrc.length();
                    data.lrcFileName = lrcFileName;
                    handler.sendEmptyMessageDelayed(5, 300);
                    // The stripped text is cached under "cache_lrc_key_" followed by the work's
                    // ID.
                    CacheStore.getInstance(MusicPlayerActivity2.this).put("cache_lrc_key_" + data.ID, lrc);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });
    }

    /**
     * Runs on the main thread for "refresh" events, and the event tag picks the update.
     */
    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent event) {
        if (event.tag.equals("pay_export_success")) {
            ttsData.mp3Purchased = true;
        } else if (event.tag.equals("updatacloud3")) {
            // The record carried by the event replaces the held one.
            ttsData = (TTSData) event.getValue();
        } else if (event.tag.equals("save_file")) {
            // Only a work with an uploadId is reloaded from the database, and the title is
            // refreshed when the lookup finds it.
            if (ttsData.uploadId == 0) {
                return;
            } else {
                ttsData = TtsDbHelper.getInstance(this).findById(ttsData.uploadId + "");
                if (ttsData != null) mTitleTv.setText(ttsData.title);
            }
        } else if (event.tag.equals("share_cloud") || event.tag.equals("sharecloud2")) {
            // The shared work (openShare's or RemarkActivity's), handed to WeChat as PlayActivity2 does.
            CommonUtils2.shareMiniProgram(this, RemoteConfig.getInstance().getShareWxSmallPath() + "?workid="
                    + ttsData.uploadId + "&authorid=" + ttsData.authorid, ttsData.title, ttsData.iconurl);
        }
    }

    private void exitToHome() {
        // Pauses whichever player is in use and drops all handler messages before leaving.
        if (usePcm) {
            if (pcmPlayer != null && pcmPlayer.isPlaying()) {
                pcmPlayer.pause();
            }
        } else {
            PlayerManager.getInstance().pause();
        }
        handler.removeCallbacksAndMessages(null);
        // Posts "work_index" with value 0 and opens HomeActivity with index 3. finish then leads
        // to onDestroy's file cleanup.
        setResult(Activity.RESULT_OK);
        RefreshEvent<Integer> refreshEvent = new RefreshEvent<>("work_index");
        refreshEvent.value = 0;
        RxBus.get().post("refresh", refreshEvent);
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("index", 3);
        startActivity(intent);
        finish();
    }


    /**
     * Reads the active player's position into currentPosition, pushes it to the lyric view and
     * posts message 4 again after 100 ms while the position has not passed duration. With a
     * duration of 5000, a reading of 5000 keeps polling and 5001 stops it.
     */
    private void updateProgress() {
        if (usePcm) {
            currentPosition = pcmPlayer.getPosition();
        } else {
            currentPosition = PlayerManager.getInstance().getCurrentPosition();
        }
        mLrcView.updateTime(currentPosition);
        if (currentPosition <= duration)
            handler.sendEmptyMessageDelayed(4, 100);
    }

    /**
     * Reads line by line with the platform default charset until end of stream. The caller owns
     * the stream and closes it; in downloadLrc, try-with-resources does that.
     */
    public String readLrcStream(InputStream stream) throws IOException {
        InputStreamReader reader = new InputStreamReader(stream);
        BufferedReader bufferedReader = new BufferedReader(reader);
        StringBuilder builder = new StringBuilder();
        while (true) {
            String line = bufferedReader.readLine();
            if (line == null) {
                return builder.toString();
            }
            stripTimestamps(line, builder);
        }
    }

    // 去掉 [mm:ss.xx] 时间标签后追加到 builder，没有时间标签的行不追加
    public void stripTimestamps(String line, StringBuilder builder) {
        // "[00:01.50]Hello" matches once and appends " Hello". Each part of a tag needs exactly
        // two digits, so "[0:01.5]Hi" does not match and is dropped. No separator is added between
        // lines, so consecutive lines run together.
        Matcher matcher = Pattern.compile("\\[(\\d{2}:\\d{2}\\.\\d{2})\\]").matcher(line);
        while (matcher.find()) {
            builder.append(matcher.replaceAll(" "));
        }
    }

    /**
     * Same UI start as the MP3 onPrepared: lyric sync, lyric poll after 100 ms, pause icon and a
     * single seek-bar poll loop.
     */
    @Override
    public void onPlayStart() {
        if (mLrcView != null) {
            mLrcView.updateTime(currentPosition);
            handler.sendEmptyMessageDelayed(4, 100);
        }
        handler.removeMessages(3);
        handler.sendEmptyMessage(1);
        handler.sendEmptyMessageDelayed(3, 100);
    }

    @Override
    public void onPlayStop() {
        handler.removeMessages(1);
        handler.removeMessages(2);
        handler.sendEmptyMessage(2);
        handler.removeMessages(3);
    }

    @Override
    public void onPlayComplete() {
        // The bar is reset to 0 before startPcmPlayer, so loop mode (loopMode 0) restarts from the
        // beginning. Nothing is touched once destroyed.
        if (!destroyed) {
            handler.sendEmptyMessage(2);
            handler.removeMessages(3);
            seekbar.setProgress(0);
            currentPosition = 0;
            playedDur.setText("00:00");
            if (loopMode == 0) {
                startPcmPlayer();
            }
        }
    }

    @Override
    public void onPlayerIdle() {

    }

    @Override
    public void onBackPressed() {
        // Back press follows the same exit as the done button, so it always lands on HomeActivity
        // instead of the previous screen.
        exitToHome();
    }

}
