/*
 * Plays a list of synthesized voice works one at a time and keeps this screen in step with a
 * separate PlayerService. initView picks the current TTSData from the intent list, decides the
 * play mode from login, VIP and price state, and starts playback. Commands go to the service as
 * PlayMusicEvent posts on the "music" RxBus tag, and the service's status events come back on the
 * same tag into onRefresh, which updates progress, duration and icons. uiHandler runs the timed
 * work: a 300 ms lyric tick, the delayed start command, the lyric reload after a download, and the
 * results of asynchronous callbacks. Loop-mode changes, sharing and export all pass through price
 * checks that may open a payment or VIP dialog before they act.
 */
package com.my.peiyinapp.ui.play;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.my.peiyinapp.MyApplication;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.CloudDetails;
import com.my.peiyinapp.bl.common.ClipboardHelper;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.common.FileUtils;
import com.my.peiyinapp.bl.common.ImageLoaderBuilder;
import com.my.peiyinapp.bl.common.JsonUtil;
import com.my.peiyinapp.bl.common.ScreenUtils;
import com.my.peiyinapp.bl.common.StoragePaths;
import com.my.peiyinapp.bl.common.VoiceSettingsStore;
import com.my.peiyinapp.bl.db.SettingsStore;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.bl.db.TtsDbHelper;
import com.my.peiyinapp.bl.db.UserManager;
import com.my.peiyinapp.bl.exportshare.ExportDataManager;
import com.my.peiyinapp.bl.exportshare.ShareExportManager;
import com.my.peiyinapp.bl.rxbus.PlayMusicEvent;
import com.my.peiyinapp.bl.rxbus.PlayerService;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.peiyinapp.bl.tts.Anchor;
import com.my.peiyinapp.bl.tts.AnchorManager;
import com.my.peiyinapp.bl.tts.VoicePerson;
import com.my.peiyinapp.dialog.ConfirmDialog;
import com.my.peiyinapp.dialog.DialogHelper;
import com.my.peiyinapp.dialog.LoopModePopup;
import com.my.peiyinapp.dialog.ShareDialog;
import com.my.peiyinapp.dialog.VipPayDialog;
import com.my.peiyinapp.payment.analytics.EventTracker;
import com.my.peiyinapp.payment.analytics.RemoteConfig;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ActionListener;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.CloneDialogHelper;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.CloseListener;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ErrorHandler;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ResultCallback;
import com.my.peiyinapp.payment.consume.CoinConsumeHelper;
import com.my.peiyinapp.payment.consume.ConsumeCallback;
import com.my.peiyinapp.payment.consume.VipManager;
import com.my.peiyinapp.api.request.OrderChecker;
import com.my.peiyinapp.ui.adapter.CommentAdapter;
import com.my.peiyinapp.ui.exportshare.ExportActivity;
import com.my.peiyinapp.ui.exportshare.PayCenterActivity2;
import com.my.peiyinapp.ui.main.BaseActivity2;
import com.my.peiyinapp.ui.main.HomeActivity;
import com.my.peiyinapp.ui.tools.RemoveHeadTailActivity;
import com.my.peiyinapp.ui.tts.MultiDubbingActivity;
import com.my.peiyinapp.ui.tts.TTsSettingsActivity2;
import com.my.peiyinapp.ui.usercenter.ChargeActivity;
import com.my.peiyinapp.ui.works.RemarkActivity;
import com.my.utils.strings.StringUtil;
import com.my.widget.ListViewForScrollView;
import com.my.widget.RoundImageView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.wcy.lrcview.LrcView;

import com.my.peiyinapp.util.CacheStore;
import com.my.peiyinapp.util.PrefUtil;
import com.my.peiyinapp.util.ToastUtil;

public class PlayActivity2 extends BaseActivity2 implements SeekBar.OnSeekBarChangeListener {

    /**
     * Message codes for uiHandler. They are compared only against message.what, so LRC_TICK and
     * LIST_LOOP both being 0 never mixes the two sets of constants.
     */
    private static final int LRC_TICK = 0;
    private static final int ACTION_PCM = 4;
    private static final int ACTION_CLOUD_SHARED = 5;
    private static final int ACTION_EXPORT = 6;
    private static final int ACTION_GET_COMMENT = 7;
    private static final int ACTION_COMMENT_REPLY = 8;
    private static final int ACTION_COMMENT_REPLY2 = 9;
    private static final int UPDATE_SEEKBAR = 1;
    private static final int UPDATA_DUR = 2;
    private static final int LRC_TASK = 3;


    /**
     * Current playback mode: LIST_LOOP, SINGLE_LOOP or ORDER_PLAY. Besides choosing what playNext
     * does, it decides whether the start event asks the service to loop (only LIST_LOOP does) and
     * whether onDestroy stops the service. updateInfo recomputes it whenever the current work
     * changes.
     */
    private int playMode = 1;

    // 单曲播放
    private static final int SINGLE_LOOP = 1;

    // 循环播放
    private static final int LIST_LOOP = 0;

    // 顺序播放
    private static final int ORDER_PLAY = 2;

    /**
     * The work being shown and played. It is replaced by index in playNext, by the purchase dialog
     * callback, and by the refresh_data and updatacloud3 events. Most handlers use it without a
     * null check, so it must be set before any click or event arrives.
     */
    TTSData currentData = null;
    /**
     * Created on first use by preparePlay and kept, so a later mp3 download can cancel the earlier
     * one through downloadHandler.
     */
    private HttpUtils httpUtils;
    private HttpHandler downloadHandler;

    /**
     * True when neither the raw nor the mixed PCM file of the current work exists on disk. It
     * forces LIST_LOOP, skips the price checks in applyLoopMode, and changes how copy and edit
     * behave.
     */
    boolean pcmMissing = false;
    /**
     * Set when the user seeks, by a lyric tap or a seek bar release, so that playNext swallows
     * exactly one following finish event. It is cleared when the seek lands near the end, on
     * reset_music, or by that swallowed event.
     */
    private boolean isSeeking = false;

    /**
     * Mirrors whether the play button shows pause. It starts true because initView begins playback
     * at once.
     */
    boolean isPlaying = true;
    @BindView(R.id.play_bar)
    SeekBar mPlayBar;

    @BindView(R.id.loop_iv)
    ImageView mLoopIv;

    @BindView(R.id.m_back_iv)
    ImageView mBackIv;

    @BindView(R.id.face_iv)
    RoundImageView mFaceIv;


    @BindView(R.id.name_tv)
    TextView mNameTv;

    @BindView(R.id.anchor_name_tv)
    TextView mAnchorNameTv;

    @BindView(R.id.title_tv)
    TextView mTitleTv;

    @BindView(R.id.loop_tv)
    TextView mLoopTv;

    @BindView(R.id.m_loop_ll)
    LinearLayout mLoopLl;

    @BindView(R.id.total_dur_tv)
    TextView mTotalDurTv;

    @BindView(R.id.cur_dur_tv)
    TextView mCurDurTv;


    @BindView(R.id.m_play_iv)
    ImageView mPlayIv;

    @BindView(R.id.lrcView)
    LrcView mLrcView;

    /**
     * Playback position and total length in milliseconds, as reported by the service. formatTime
     * receives them divided by 1000, and the seek bar maximum is set to duration.
     */
    int progress;
    int duration;

    /**
     * Index of currentData inside playList. ORDER_PLAY advances it with wrap-around, and it is
     * stored as loop_index while LIST_LOOP is active.
     */
    private int position;
    /**
     * Index used by LoopModePopup, which numbers the modes differently from playMode: 0 is single,
     * 1 is order, 2 is loop. updateLoopUi keeps it in step; for example, playMode LIST_LOOP (0)
     * gives loopMode 2.
     */
    int loopMode = 0;
    @BindView(R.id.loop)
    View loop;

    @BindView(R.id.work_lv)
    ListViewForScrollView mWorkLv;

    @BindView(R.id.more_tv)
    TextView mMoreTv;

    @BindView(R.id.comment_lv)
    ListViewForScrollView mCommentLv;

    @BindView(R.id.empty_ll)
    LinearLayout mEmplyLl;

    @BindView(R.id.comment_ll)
    LinearLayout mCommentLl;

    @BindView(R.id.works_ll)
    LinearLayout mWorksLl;

    @BindView(R.id.works_iv)
    RoundImageView mWorksIv;

    @BindView(R.id.num_tv)
    TextView mNumTv;

    @BindView(R.id.line)
    View line;

    @BindView(R.id.reply_ll)
    LinearLayout mReplyLl;

    @BindView(R.id.reply_et)
    EditText mReplyEt;

    @BindView(R.id.m_share_ll)
    LinearLayout mShareLl;
    @BindView(R.id.comment_line)
    View commentLine;

    @BindView(R.id.title_ll)
    RelativeLayout mTitleLl;

    @BindView(R.id.root_ll)
    LinearLayout mRootLl;

    @BindView(R.id.root)
    RelativeLayout mRoot;
    /**
     * Works that can be played in order. The list comes from the intent extra "data", or from the
     * database for the current user when that extra is empty.
     */
    ArrayList<TTSData> playList;
    /**
     * Set when ORDER_PLAY moves to a priced work. The next finish then reaches playNext's default
     * branch, which switches to single play and offers the payment or VIP dialog.
     */
    public boolean pendingPlay = false;

    /**
     * Time of the last accepted playNext. It is static, so every instance of this activity shares
     * it and a new instance still sees the last time.
     */
    public static long lastClickTime;

    /**
     * Remembers that the reply bar was shown for an open keyboard, so watchKeyboard hides it only
     * on the change from open to closed rather than on every layout pass.
     */
    private boolean keyboardShown = false;

    /**
     * Position in replies whose reply count ACTION_COMMENT_REPLY increments.
     */
    int commentIndex;


    /**
     * Comment entries for the current work. The list is cleared when ORDER_PLAY moves to another
     * work, and whether it is empty decides what ACTION_GET_COMMENT shows.
     */
    List<CloudDetails> replies = new ArrayList<>();
    CommentAdapter commentAdapter;

    /**
     * Runs every delayed step and every callback result on the thread that built the activity.
     * Because all of them pass through here, removeCallbacksAndMessages(null) stops the lyric tick
     * and any pending start, export or share step at once.
     */
    Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                // Lyric tick: pushes the last known progress to the lyric view and schedules the
                // next tick.
                case LRC_TICK:
                    updateProgress();
                    break;
                // Sent 300 ms after a lyric file is downloaded. It loads the file, then restarts
                // the tick so the new lines jump to the current time.
                case LRC_TASK:
                    loadLrc();
                    updateProgress();
                    break;
                // Builds the command that makes PlayerService play the current work, starting at
                // message.arg1 milliseconds.
                case ACTION_PCM: {
                    PlayMusicEvent playMusicEvent = new PlayMusicEvent("play_music_pcm");
                    TTSData data = currentData;
                    playMusicEvent.mixPcmPath = data.mixPcmFileName;
                    playMusicEvent.originPath = data.mixOldFileName;
                    playMusicEvent.rawPcmPath = data.rawPcmFileName;
                    playMusicEvent.playType = 1;
                    // A shared work's shareUrl takes precedence over the uploaded mp3 address as
                    // the remote source.
                    if (StringUtil.isEmpty(data.shareUrl)) {
                        playMusicEvent.remoteUrl = currentData.ossMp3Url;
                    } else {
                        playMusicEvent.remoteUrl = currentData.shareUrl;
                    }
                    // Only LIST_LOOP asks the service to loop by itself. The other modes rely on
                    // the finish event reaching playNext.
                    if (playMode == LIST_LOOP) {
                        playMusicEvent.loop = true;
                    } else {
                        playMusicEvent.loop = false;
                    }
                    playMusicEvent.position = message.arg1;
                    playMusicEvent.uploadId = "" + currentData.uploadId;
                    // Math.toIntExact throws ArithmeticException when the long duration does not
                    // fit in an int, which aborts this message.
                    playMusicEvent.duration = Math.toIntExact(currentData.getDurationLong());
                    // This overwrites the same cache slot that initView filled with the TTSData
                    // JSON, this time with the event itself.
                    CacheStore.saveSingleCloudData(JsonUtil.toJson(playMusicEvent));
                    RxBus.get().post("music", playMusicEvent);
                    // Lyrics are reloaded only for a start from the beginning. A resume at a later
                    // position keeps the lines already loaded.
                    if (message.arg1 == 0) {
                        loadLrc();
                    }
                    break;
                }
                case ACTION_CLOUD_SHARED:
                    shareCloud();
                    break;
                // Result of queryOrderAndExport. An arg1 of 1 means the order was paid, so the
                // purchase is recorded and saved before export. With arg1 0 the export screen
                // still opens, with the work unchanged.
                case ACTION_EXPORT: {
                    TTSData data = (TTSData) message.obj;
                    if (message.arg1 == 1) {
                        data.mp3Purchased = true;
                        TtsDbHelper.getInstance(PlayActivity2.this).update(data);
                    }
                    ExportActivity.start(PlayActivity2.this, "tts", data);
                    break;
                }
                // When there are no comments, the works, comment and reply sections and their
                // dividers are hidden instead of showing an empty list.
                case ACTION_GET_COMMENT:
                    if (replies.size() != 0) {
                        commentAdapter.setCommentList(replies);
                        break;
                    }
                    mWorksLl.setVisibility(View.GONE);
                    line.setVisibility(View.GONE);
                    mCommentLl.setVisibility(View.GONE);
                    mReplyLl.setVisibility(View.GONE);
                    commentLine.setVisibility(View.GONE);
                    break;
                // After a reply is posted, this increments the reply count of the entry at
                // commentIndex and redraws only that row.
                case ACTION_COMMENT_REPLY: {
                    CloudDetails details = replies.get(commentIndex);
                    details.replaynum = replies.get(commentIndex).replaynum + 1;
                    CommonUtils2.hideKeyboard(PlayActivity2.this, mReplyEt);
                    commentAdapter.refreshItem(commentIndex);
                    break;
                }
                case ACTION_COMMENT_REPLY2: {
                    String text = (String) message.obj;
                    ToastUtil.show(PlayActivity2.this, text);
                    break;
                }
                default:
                    break;
            }
            // Returning false lets the Handler also call its own handleMessage, which does nothing
            // for a plain Handler.
            return false;
        }
    });

    @Override
    protected int getLayoutId() {
        return R.layout.activity_play2;
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        RxBus.get().register(this);
        Intent intent = getIntent();
        if (null == intent) {
            finish();
        }
        playList = (ArrayList<TTSData>) intent.getSerializableExtra("data");
        // An empty list is replaced by the current user's multi-voice works from the database.
        if (playList.size() == 0) {
            TtsDbHelper dbHelper = TtsDbHelper.getInstance(this);
            UserManager.getInstance(this);
            playList = dbHelper.getMultiVoiceList(UserManager.userId);
        }
        position = intent.getIntExtra("pos", 0);

        // Covers an empty database result and a stale "pos" extra, such as pos 3 with a two-item
        // list, before playList.get is reached.
        if (playList == null || playList.size() == 0 || position >= playList.size()) {
            ToastUtil.show(this, "数据获取失败,请稍后重试");
            finish();
            return;
        }
        currentData = playList.get(position);

        RemoteConfig.getInstance().isShareFree();
        CacheStore.saveSingleCloudData(JsonUtil.toJson(currentData));
        // Starts PlayerService. onDestroy stops it again unless the mode is LIST_LOOP.
        startService(new Intent(this, PlayerService.class));
        mLrcView.setOnPlayClickListener(new LrcView.OnPlayClickListener() {
            @Override
            public boolean onPlayClick(long time) {

                // A tap on a lyric line is treated as a seek: progress takes the line's time in
                // milliseconds, and isSeeking makes playNext ignore the next finish event. Tapping
                // a line at time 0 also reloads the lyrics.
                isSeeking = true;
                progress = (int) time;
                if (progress == 0) {
                    loadLrc();
                }

                PlayMusicEvent playMusicEvent = new PlayMusicEvent("lrc_click");
                playMusicEvent.position = progress;
                RxBus.get().post("music", playMusicEvent);

                return true;
            }
        });
        mPlayBar.setOnSeekBarChangeListener(this);
        mPlayBar.setPadding(0, 0, 0, 0);
        mPlayBar.setThumbOffset(0);

        // For example, a work that exists only as a remote mp3, with neither PCM file present,
        // gets pcmMissing and starts in LIST_LOOP.
        if (!FileUtils.exists(currentData.rawPcmFileName) && !FileUtils.exists(currentData.mixPcmFileName)) {
            playMode = LIST_LOOP;
            pcmMissing = true;
        }
        updateInfo();
        updateLoopUi();
        startPlay();
        watchKeyboard();

    }

    @Override
    public void onBackPressed() {
        // Pending handler messages are dropped, so no tick or delayed start runs against the
        // finishing activity.
        super.onBackPressed();
        uiHandler.removeCallbacksAndMessages(null);
    }

    @OnClick({R.id.m_back_iv, R.id.m_play_iv, R.id.m_share_ll, R.id.m_export_tv, R.id.m_edit_ll, R.id.m_copy_ll, R.id.m_remove_ll, R.id.m_loop_ll})
    public void onClick(View view) {

        // -1 is written as loop_index when playback pauses in LIST_LOOP. It is the same value
        // updateLoopUi writes for the modes that do not loop the list.
        Integer index = -1;
        switch (view.getId()) {
            case R.id.m_back_iv:
                uiHandler.removeCallbacksAndMessages(null);
                finish();
                break;
            case R.id.m_remove_ll:

                // Before opening the trim screen, playback is paused the same way the play button
                // pauses it, including clearing loop_index in LIST_LOOP.
                isPlaying = false;
                mPlayIv.setImageResource(R.drawable.btn_play_black);
                if (playMode == LIST_LOOP) {
                    PrefUtil.put(PlayActivity2.this, "loop_index", index);
                    RefreshEvent<Integer> loop = new RefreshEvent<>("loop_status");
                    RxBus.get().post("refresh", loop);
                }
                PlayMusicEvent stopmp3 = new PlayMusicEvent("pause_music_pcm");
                RxBus.get().post("music", stopmp3);
                Intent intent = new Intent();
                intent.setClass(this, RemoveHeadTailActivity.class);
                intent.putExtra("data", currentData);
                startActivity(intent);
                break;
            case R.id.m_copy_ll:
                // Without local PCM, the text is copied as it is, even when empty. Otherwise an
                // empty text gets a toast instead.
                if (pcmMissing) {
                    ClipboardHelper.getInstance().copyWithPermission(this, currentData.text);
                    break;
                }
                if (StringUtil.isEmpty(currentData.text)) {
                    ToastUtil.show(this, "录音没有文案可复制~");
                } else {
                    ClipboardHelper.getInstance().copyWithPermission(this, currentData.text);
                }
                break;

            case R.id.m_edit_ll:
                // There are three routes. Missing local PCM or a single voice goes to the home
                // editor through openEditor; a work with no text goes to the TTS settings editor;
                // a multi-voice work is rebuilt for the multi-dubbing screen. The activity
                // finishes after any of them.
                if (pcmMissing) {
                    openEditor();
                } else {
                    if (StringUtil.isEmpty(currentData.text)) {
                        TTsSettingsActivity2.openEditor(this, currentData);
                    } else {
                        // 如果是配音多人的
                        String[] names = currentData.voiceName.split(";");
                        // voiceName holds one name per voice, separated by ';', so one entry means
                        // a single-voice work.
                        if (names.length == 1) {
                            openEditor();
                        } else {
                            RefreshEvent refreshEvent = new RefreshEvent("home_index");
                            refreshEvent.value = 0;
                            RxBus.get().post("refresh", refreshEvent);
                            RefreshEvent refreshEvent2 = new RefreshEvent("tts_index");
                            refreshEvent2.value = 1;
                            RxBus.get().post("refresh", refreshEvent2);
                            Intent acIntent = new Intent();
                            acIntent.setClass(this, MultiDubbingActivity.class);
                            // The text holds one segment per voice, separated by the literal
                            // "|&|", and segment i is paired with names[i]. For example, voiceName
                            // "A;B" with text "hi|&|yo" gives A speaking "hi" and B speaking "yo".
                            // There must be at least as many names as segments.
                            String[] strs = currentData.text.split("\\|&\\|");
                            List<VoicePerson> persons = new ArrayList<>();
                            for (int i = 0; i < strs.length; i++) {
                                VoicePerson person = new VoicePerson();
                                person.name = names[i];
                                person.input = strs[i];
                                Anchor anchor = AnchorManager.instance().getAnchorByName(person.name);
                                // A known anchor supplies the icon, id and svip flag, and the flag
                                // is true only for the string "1". An icon of -1 falls back to the
                                // default avatar.
                                if (anchor != null) {
                                    int icon = anchor.getIcon();
                                    if (-1 != icon)
                                        person.icon = icon;
                                    else {
                                        person.icon = R.drawable.avatar_default;
                                    }
                                    person.id = anchor.getDetail().getAnchor().getId();
                                    if (anchor.getDetail().getAnchor().getIssvip().equals("1")) {
                                        person.issvip = true;
                                    } else {
                                        person.issvip = false;
                                    }

                                } else {
                                    // An unknown name ending in .mp3 is an inserted audio clip:
                                    // type 2, no icon, with its name used as the file path. Any
                                    // other unknown name gets a fixed default voice and icon.
                                    if (person.name.endsWith(".mp3")) {
                                        person.icon = -1;
                                        person.type = 2;
                                        person.setPath(person.name);
                                    } else {
                                        person.icon = R.drawable.woman_1;
                                        person.id = "al_sijia";
                                        person.issvip = false;
                                    }

                                }
                                persons.add(person);
                            }
                            // The rebuilt list is stored before txtInput2 is posted and the screen
                            // is opened, so it is already in place for them.
                            VoiceSettingsStore.getInstance(this).setMultiVoiceList(persons);
                            RefreshEvent refreshEvent3 = new RefreshEvent("txtInput2");
                            RxBus.get().post("refresh", refreshEvent3);
                            startActivity(acIntent);
                        }

                    }
                }
                finish();
                break;
            case R.id.m_share_ll:

                // The VIP flag is refreshed first. A VIP or already purchased work is then treated
                // as free by setting fee to zero in memory.
                if (!currentData.isVip) {
                    VipManager.getInstance().applyVipFlag(currentData);
                }
                if (currentData.isVip || currentData.mp3Purchased) {
                    currentData.fee = 0;
                }

                // 先判断付费逻辑
                if (currentData.fee > 0) {
                    // A priced work goes through the coin and payment checks. A free one is shared
                    // at once when a login token is stored, or after the share dialog when there
                    // is none.
                    shareWithFee();
                } else {
                    String token = UserManager.getInstance(this).token;
                    if (StringUtil.isEmpty(token)) {
                        showShareDialog();
                    } else {
                        shareCloud();
                    }
                }
                break;
            case R.id.m_export_tv:
                // Export writes to shared storage, so without MANAGE_EXTERNAL_STORAGE the user
                // only gets instructions that name this app, and nothing is exported.
                if (!CommonUtils2.hasPermission(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
                    DialogHelper.showInfoDialog(this, String.format("此功能需要将合成作品存储到存储卡，您已经禁用了存储卡权限，如需使用此功能，请在\"手机设置\"->\"应用\"->\"权限管理\"里面找到%s应用，打开存储卡使用权限！", getString(R.string.app_name)));
                    return;
                }
                // A cash-priced work not yet marked purchased checks its order with the server
                // first. Every other work opens the export screen directly.
                if (currentData.isCash && !currentData.mp3Purchased) {
                    queryOrderAndExport();
                } else {
                    ExportActivity.start(this, "tts", currentData);
                }

                break;
            case R.id.m_loop_ll:

                // The popup is opened on the popup-numbered loopMode, not on playMode.
                final LoopModePopup loopModeDialog = new LoopModePopup(this, 2);
                switch (loopMode) {
                    case LIST_LOOP:
                        loopModeDialog.setMode(LIST_LOOP);
                        break;
                    case SINGLE_LOOP:
                        loopModeDialog.setMode(SINGLE_LOOP);
                        break;
                    case ORDER_PLAY:
                        loopModeDialog.setMode(ORDER_PLAY);
                        break;
                }
                loopModeDialog.setOnSelectListener(new CloseListener() {
                    @Override
                    public void onClose(int index) {

                        // The case labels reuse playMode constants as popup numbers. Index 1 (case
                        // SINGLE_LOOP) requests ORDER_PLAY and index 2 (case ORDER_PLAY) requests
                        // LIST_LOOP, both through applyLoopMode's price check. Index 0 (case
                        // LIST_LOOP) sets SINGLE_LOOP directly with no check.
                        switch (index) {
                            case SINGLE_LOOP:
                                applyLoopMode(ORDER_PLAY, index);
                                break;
                            case LIST_LOOP:
                                playMode = SINGLE_LOOP;
                                loopMode = index;
                                updateLoopUi();
                                break;

                            case ORDER_PLAY:
                                applyLoopMode(LIST_LOOP, index);
                                break;
                        }
                    }

                });
                loopModeDialog.showAsDropDown(loop);

                break;

            case R.id.m_play_iv:
                // Pausing clears loop_index in LIST_LOOP. Resuming stores the current position
                // there again and calls startPlay, which resends the start command at the current
                // progress.
                if (isPlaying) {
                    isPlaying = false;
                    mPlayIv.setImageResource(R.drawable.btn_play_black);
                    if (playMode == LIST_LOOP) {
                        PrefUtil.put(PlayActivity2.this, "loop_index", index);
                        RefreshEvent<Integer> loop = new RefreshEvent<>("loop_status");
                        RxBus.get().post("refresh", loop);
                    }
                    PlayMusicEvent pauseEvent = new PlayMusicEvent("pause_music_pcm");
                    RxBus.get().post("music", pauseEvent);
                } else {
                    isPlaying = true;
                    if (playMode == LIST_LOOP) {
                        PrefUtil.put(PlayActivity2.this, "loop_index", position);
                        RefreshEvent<Integer> loop = new RefreshEvent<>("loop_status");
                        RxBus.get().post("refresh", loop);
                    }
                    mPlayIv.setImageResource(R.drawable.btn_pause_black);
                    startPlay();

                }

                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The service is told the screen is gone. In LIST_LOOP it is left running; any other mode
        // posts stop_play and stops it. Unregistering from RxBus and clearing the handler keep
        // later events and ticks away from the destroyed views.
        super.onDestroy();
        PlayMusicEvent existEvent = new PlayMusicEvent("activity_destroy");
        RxBus.get().post("music", existEvent);

        if (playMode != LIST_LOOP) {
            RefreshEvent restEvent = new RefreshEvent("stop_play");
            RxBus.get().post("refresh", restEvent);
            stopService(new Intent(this, PlayerService.class));
        }
        RxBus.get().unregister(this);
        uiHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int prog, boolean fromUser) {
        // Runs for programmatic setProgress as well as for drags. Once the bar is within 300 ms of
        // the end, the seek flag is cleared and the service is told to stop. For example, duration
        // 10000 and progress 9750 leave 250, so playback stops.
        if (duration > 0 && duration - prog < 300) {
            isSeeking = false;
            PlayMusicEvent stopEvent = new PlayMusicEvent("stop_music_pcm");
            RxBus.get().post("music", stopEvent);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Releasing the bar seeks the service to that position and sets isSeeking. The exception
        // is a release within 600 ms of the work's stored duration, such as 9500 of 10000, where
        // the coming finish must advance normally.
        isSeeking = true;
        int prog = mPlayBar.getProgress();
        progress = prog;
        if (currentData.duration <= prog + 600) {
            isSeeking = false;
        }
        PlayMusicEvent playMusicEvent = new PlayMusicEvent("stop_tracking_touch");
        playMusicEvent.position = prog;
        RxBus.get().post("music", playMusicEvent);
    }

    @Subscribe(tags = {@Tag("music")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(PlayMusicEvent message) {
        String action = message.action;

        // play_start carries both position and duration. Later events carry only position, so
        // duration keeps the last play_start value.
        if (action.equals("play_start")) {
            progress = message.position;
            duration = message.duration;
            onPlayStart();


        } else if (action.equals("play_finish")) {
            // Both play_finish and play_mp3_completion go through playNext, which applies the seek
            // flag and the 300 ms debounce.
            playNext();
        } else if (action.equals("play_resume")) {
            progress = message.position;
            resumePlay();
        } else if (action.equals("play_pause")) {
            showPausedUi();
        } else if (action.equals("play_stop")) {
            progress = message.position;
            // A stop within 400 ms of the end counts as finished, so the time label shows zero.
            // For example, position 9700 of 10000 gives 10100 > 10000 and resets progress.
            if (progress + 400 > duration) {
                progress = 0;
            }
            stopPlayUi();

        } else if (action.equals("update_seekbar")) {
            progress = message.position;
            updateSeekBar();
        } else if (action.equals("update_dur")) {
            progress = message.position;
            updateDurationText();

        } else if (action.equals("reset_music")) {
            // Resets the position state without touching the handler, so a running lyric tick
            // keeps going at progress 0.
            isSeeking = false;
            mCurDurTv.setText("00:00:00");
            mPlayBar.setProgress(0);
            isPlaying = false;
            progress = 0;
        } else if (action.equals("play_mp3_completion")) {
            playNext();
        } else if (action.equals("play_mp3_error")) {
            try {
                // The toast tells a playback failure apart from a missing network. Any exception
                // while updating the views is only logged.
                if (CommonUtils2.isNetworkConnected(this)) {
                    Toast.makeText(this, R.string.play_error, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, R.string.network_error, Toast.LENGTH_LONG).show();
                }
                mPlayIv.setImageResource(R.drawable.btn_play_black);
                mCurDurTv.setText("00:00:00");
                mPlayBar.setProgress(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (action.equals("refresh_data")) {
            // Reloads the current work from the database by its upload id.
            currentData = TtsDbHelper.getInstance(PlayActivity2.this).findByUploadId("" + currentData.uploadId);
        }
    }

    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent message) {
        String action = message.action;

        if (action.equals("sharecloud2")) {
            // Builds the mini-program path from the remote-config base plus workid and authorid
            // query parameters, for example base?workid=12&authorid=34.
            String url = RemoteConfig.getInstance().getShareWxSmallPath()
                    + "?workid="
                    + currentData.uploadId + "&authorid=" + currentData.authorid;


            CommonUtils2.shareMiniProgram(this, url, currentData.title, currentData.iconurl);

        } else if (action.equals("updatacloud3")) {
            // Takes the updated work carried by the event in place of the current one.
            currentData = (TTSData) message.getValue();


        }
    }

    /**
     * Appends a line with its time tags turned into spaces; for example, "[00:12.34]Hello" becomes
     * " Hello". Only tags with exactly two-digit fields match, so "[00:12.345]" or "[01:02]" stay
     * in the text. A line with no matching tag adds nothing, and no separator is put between
     * lines.
     */
    public void stripTimeTags(String rawlrc, StringBuilder out) {
        // This pattern matches time tags like [00:12.34]
        String regex = "\\[(\\d{2}:\\d{2}\\.\\d{2})\\]";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(rawlrc);
        while (matcher.find()) {
            // Replace each matched time tag with a space
            String replaced = matcher.replaceAll(" ");
            out.append(replaced);
        }
    }

    /**
     * Loads lyrics into the view from the work's own lyric file, or from the samples folder when
     * no path is stored. If that file is missing it falls back to downloadLrc, whose success sets
     * lrcFileName so the next call finds the file. Any exception is only logged.
     */
    private void loadLrc() {


        if (mLrcView != null) {
            try {

                if (StringUtil.isEmpty(currentData.lrcFileName)) {
                    // For example, ID 42 gives the samples directory string followed by 42lrc.lrc.
                    // The directory string has to supply any path separator.
                    String fileLrc = String.format("%s%slrc.lrc", StoragePaths.getSamplesDir(), currentData.ID);
                    if (new File(fileLrc).exists()) {
                        mLrcView.loadLrc(new File(fileLrc));
                    } else {
                        downloadLrc(currentData);
                    }

                } else {
                    if (new File(currentData.lrcFileName).exists()) {
                        mLrcView.loadLrc(new File(currentData.lrcFileName));
                    } else {
                        downloadLrc(currentData);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void stopPlayUi() {
        // Shows where playback stopped and switches to the play icon. The lyric tick is not
        // cancelled here.
        mCurDurTv.setText(formatTime(progress / 1000));
        mPlayIv.setImageResource(R.drawable.btn_play_black);
    }

    private void showPausedUi() {
        // 所有时间复位
        mCurDurTv.setText("00:00:00");
        mPlayIv.setImageResource(R.drawable.btn_play_black);
        // Clearing every message stops the self-rescheduling lyric tick, but it also drops any
        // pending start or export message.
        uiHandler.removeCallbacksAndMessages(null);
    }

    private void resumePlay() {
        // Puts the lyric view at the resume point and restarts the 300 ms tick. Any queued tick is
        // removed first, so only one chain runs.
        if (mLrcView != null) {
            mLrcView.updateTime(progress);
            uiHandler.removeMessages(LRC_TICK);
            uiHandler.sendEmptyMessageDelayed(LRC_TICK, 300L);
        }
        Message message = uiHandler.obtainMessage(UPDATE_SEEKBAR);
        uiHandler.sendMessageDelayed(message, 200L);
        Message message2 = uiHandler.obtainMessage(UPDATA_DUR);
        uiHandler.sendMessageDelayed(message2, 200L);
        mPlayIv.setImageResource(R.drawable.btn_pause_black);

    }

    /**
     * Chooses how to start. A raw file name ending in pcm gets the delayed start command, another
     * raw file name goes through preparePlay as local audio, and without one the remote mp3 is
     * prepared. With neither a raw file nor an mp3 URL, nothing happens.
     */
    private void startPlay() {
        if (currentData == null) return;

        String pcmFile = currentData.rawPcmFileName;
        if (StringUtil.isNotEmpty(pcmFile)) {

            if (pcmFile.endsWith("pcm")) {
                // scheduleProgressUpdate posts the start command after 500 ms, skipping the lyric
                // and download work of preparePlay.
                scheduleProgressUpdate();
            } else {
                preparePlay(true);
            }
        } else if (StringUtil.isNotEmpty(currentData.ossMp3Url)) {
            preparePlay(false);
        }

    }

    private void updateSeekBar() {

        mPlayBar.setProgress(progress);
    }

    /**
     * Keeps the tick alive only while progress is within duration. progress changes only through
     * service events, so between events every tick repeats the same time.
     */
    private void updateProgress() {
        mLrcView.updateTime(progress);
        if (progress <= duration) {
            uiHandler.removeMessages(LRC_TICK);
            uiHandler.sendEmptyMessageDelayed(LRC_TICK, 300L);
        }
    }

    private void updateDurationText() {
        mCurDurTv.setText(formatTime(progress / 1000));
    }

    /**
     * Called for play_start. The lyric tick starts at the reported position, and the bar range and
     * total label take the new duration; for example, 125000 ms passes formatTime(125), giving
     * hours 00, minutes 02, seconds 05.
     */
    private void onPlayStart() {
        if (mLrcView != null) {
            mLrcView.updateTime(progress);
            uiHandler.removeMessages(LRC_TICK);
            uiHandler.sendEmptyMessageDelayed(LRC_TICK, 300L);
        }

        mPlayBar.setMax(duration);
        mTotalDurTv.setText(formatTime(duration / 1000));
        mPlayIv.setImageResource(R.drawable.btn_pause_black);
    }

    /**
     * Sets the bar range from the stored duration and starts a background copy of a remote mp3
     * into its cache path if it is missing. It then makes sure lyrics are available and posts the
     * start command at the current progress.
     */
    private void preparePlay(boolean isPcm) {

        try {
            mPlayBar.setMax((int) currentData.duration);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!isPcm) {
            File file = new File(StoragePaths.getMp3CachePath(currentData.ossMp3Url));
            if (!file.exists()) {
                // Only one mp3 download runs at a time. The first call creates httpUtils, and
                // later calls cancel the previous handler before starting a new download.
                if (null == httpUtils) {
                    httpUtils = new HttpUtils();
                } else {
                    if (null != downloadHandler) {
                        downloadHandler.cancel();
                    }
                }

                // No callback is passed, so the completion or failure of this download is not
                // observed here.
                downloadHandler = httpUtils.download(currentData.ossMp3Url, file.getAbsolutePath(), null, true, true, null);
            }
        }
        // Lyric sources, in order: the work's own text (except for type 4), then text cached by an
        // earlier download, then a fresh download. The cache key matches the one downloadLrc
        // writes.
        String lrc = CacheStore.getInstance(this).getCacheString("cache_lrc_key_" + currentData.ID);
        if (StringUtil.isNotEmpty(currentData.text) && currentData.type != 4) {
            loadLrc();
        } else if (StringUtil.isNotEmpty(lrc)) {

            currentData.text = lrc;
            currentData.textLength = lrc.length();
            loadLrc();
        } else {
            downloadLrc(currentData);
        }

        // Sent at once, unlike the 500 ms delay used for pcm files. arg1 carries the start
        // position.
        Message msg = new Message();
        msg.what = ACTION_PCM;
        msg.arg1 = progress;
        uiHandler.sendMessage(msg);

    }

    /**
     * Downloads the lyric file into the voice data folder. On success, the tag-stripped text and
     * the file path are stored on the given work and the text is cached for preparePlay; LRC_TASK
     * then reloads the view 300 ms later. Without a lyric URL, or on failure, nothing changes.
     */
    private void downloadLrc(TTSData messageInfo) {
        if (StringUtil.isEmpty(messageInfo.ossLrcUrl)) {
            return;
        }
        String lrcPath = String.format("%s%slrc.lrc", StoragePaths.getVoiceDataDir(), messageInfo.ID);
        HttpUtils lrchttp = new HttpUtils();
        lrchttp.download(messageInfo.ossLrcUrl, lrcPath, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                try {
                    String text;
                    try (FileInputStream is = new FileInputStream(lrcPath)) {
                        text = readLrcText(is);
                    }
                    messageInfo.text = text;
                    messageInfo.textLength = text.length();
                    messageInfo.lrcFileName = lrcPath;

                    uiHandler.sendEmptyMessageDelayed(LRC_TASK, 300);
                    CacheStore.getInstance(PlayActivity2.this).putCacheString("cache_lrc_key_" + messageInfo.ID, text);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });
    }

    /**
     * Reads the stream line by line with the platform default charset and collects the stripped
     * lines. The caller closes the stream.
     */
    public String readLrcText(InputStream inputStream) throws IOException {
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);

        BufferedReader reader = new BufferedReader(inputStreamReader);
        String line;
        StringBuilder builder = new StringBuilder();


        while ((line = reader.readLine()) != null) {
            stripTimeTags(line, builder);
        }
        return builder.toString();
    }

    /**
     * Splits whole seconds into zero-padded hours, minutes and seconds for the du_format resource;
     * for example, 3725 gives "01", "02", "05". Hours are not capped, so 100 hours or more give
     * three digits.
     */
    private String formatTime(int time) {
        int n60 = 60;
        int n3600 = 60 * 60;
        int secs = time % n60;
        int mins = (time / n60) % n60;
        int hours = (time / n3600);
        String formatSecs = "";
        String formatMins = "";
        String formatHours = "";
        if (secs < 10) {
            formatSecs = "0" + secs;
        } else {
            formatSecs = String.valueOf(secs);
        }
        if (mins < 10) {
            formatMins = "0" + mins;
        } else {
            formatMins = String.valueOf(mins);
        }
        if (hours < 10) {
            formatHours = "0" + hours;
        } else {
            formatHours = String.valueOf(hours);
        }

        return String.format(MyApplication.getInstance().getString(R.string.du_format), formatHours, formatMins, formatSecs);
    }

    /**
     * Refreshes the title, anchor label, play mode and avatar for the current work. It is called
     * at start and after each ORDER_PLAY step.
     */
    private void updateInfo() {

        if (currentData != null) {
            if (!currentData.isVip) {
                VipManager.getInstance().applyVipFlag(currentData);
            }
            int fee = 0;
            int type = currentData.type;
            if (type == 3) {
                RemoteConfig.getInstance().getRecordPrice();
            } else if (type == 5) {
                int charge = currentData.coins;
            } else {
                int[] price = AnchorManager.instance().getAnchorPriceById(currentData.voiceName.split(";")[0], currentData.textLength);
                if (price != null) {
                    fee = price[0];
                }
            }

            // Title fallback: with no description and no title, the first 10 characters of the
            // text are used, so "Hello world!!" shows "Hello worl". When the text is empty too, a
            // fixed slogan is shown. With a description, the title is used as it is.
            if (StringUtil.isEmpty(currentData.desc)) {
                if (StringUtil.isEmpty(currentData.title)) {
                    if (!StringUtil.isEmpty(currentData.text)) {
                        if (currentData.text.length() > 10) {
                            mTitleTv.setText(currentData.text.substring(0, 10));
                        } else {
                            mTitleTv.setText(currentData.text);
                        }

                    } else {
                        mTitleTv.setText("语音合成助手-专业配音软件");
                    }
                } else {
                    mTitleTv.setText(currentData.title);
                }
            } else {
                mTitleTv.setText(currentData.title);
            }
            // Inserted audio clips are left out of the anchor label; for example, "A;clip.mp3;B"
            // shows "A;B;" with a trailing separator.
            String voice = currentData.voiceName;
            if (voice != null) {
                String[] voices = voice.split(";");
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < voices.length; i++) {
                    if (!voices[i].endsWith("mp3")) {
                        builder.append(voices[i] + ";");
                    }
                }
                mAnchorNameTv.setText(builder);
            }

            // Play mode by account: logged-out users get SINGLE_LOOP. Logged-in users get
            // LIST_LOOP when the work is VIP, purchased, or the first voice has no price for this
            // text length, and SINGLE_LOOP otherwise. Missing local PCM then forces LIST_LOOP.
            // ORDER_PLAY relies on this result to learn whether the next work is free.
            if (UserManager.getInstance(this).isLogin()) {
                if (!currentData.isVip && !currentData.mp3Purchased) {
                    int[] price = AnchorManager.instance().getAnchorPriceById(currentData.voiceName.split(";")[0], currentData.textLength);
                    int num = 0;
                    if (price != null) {
                        num = price[0];
                    } else {
                        num = 0;
                    }
                    if (num > 0) {
                        playMode = SINGLE_LOOP;
                    } else {
                        playMode = LIST_LOOP;
                    }
                } else {
                    playMode = LIST_LOOP;
                }
            } else {
                playMode = SINGLE_LOOP;
            }

            if (pcmMissing) {
                playMode = LIST_LOOP;
            }

            loadAvatar();
        }
    }

    /**
     * Posts the start command for a local pcm work 500 ms later, with the current progress as the
     * start position.
     */
    private void scheduleProgressUpdate() {
        Message msg = new Message();
        msg.what = ACTION_PCM;
        msg.arg1 = progress;
        uiHandler.sendMessageDelayed(msg, 500L);
    }

    private void playNext() {

        // A finish caused by a seek is consumed once and does not advance.
        if (isSeeking) {
            isSeeking = false;
            return;
        }

        // Finish notices less than 300 ms apart are ignored, so two notices for one track advance
        // only once. A zero or negative gap is accepted.
        long t = System.currentTimeMillis();
        long delta = t - lastClickTime;
        if (0 < delta && delta < 300) {
            return;
        } else {
            lastClickTime = t;
        }
        switch (playMode) {
            // LIST_LOOP restarts the same work from zero. isSeeking is set so that the next finish
            // event is swallowed once.
            case LIST_LOOP:

                isSeeking = true;
                PlayMusicEvent event = new PlayMusicEvent("pause_music_pcm");
                RxBus.get().post("music", event);
                progress = 0;
                mPlayBar.setProgress(0);
                startPlay();
                break;
            // default sits between the cases but only catches modes other than LIST_LOOP and
            // ORDER_PLAY, that is SINGLE_LOOP. Playback stops at zero with the play icon shown.
            default:
                PlayMusicEvent pauseEvent = new PlayMusicEvent("pause_music_pcm");
                RxBus.get().post("music", pauseEvent);
                progress = 0;
                isPlaying = false;
                mPlayBar.setProgress(0);
                mPlayIv.setImageResource(R.drawable.btn_play_black);
                // pendingPlay means a priced work was played under ORDER_PLAY. When it ends, the
                // mode switches to single play and the cash purchase dialog opens with the first
                // voice's price, or the VIP tip when cash pay is off.
                if (pendingPlay) {
                    pendingPlay = false;
                    int[] price = AnchorManager.instance().getAnchorPriceById(currentData.voiceName.split(";")[0], currentData.textLength);
                    int num2 = 0;
                    if (price != null) {
                        num2 = price[0];
                    } else {
                        num2 = 0;
                    }
                    playMode = SINGLE_LOOP;
                    loopMode = 0;
                    updateLoopUi();
                    if (RemoteConfig.getInstance().isShowPayCash()) {
                        VipPayDialog vipPayDialog = new VipPayDialog(this);
                        vipPayDialog.setPrice(num2);
                        vipPayDialog.setData(currentData);
                        vipPayDialog.show();
                    } else {
                        CommonUtils2.showTipDialogIfActive(this, "开通VIP,即可使用此功能!", "取消", "去开通", new CloseListener() {
                            @Override
                            public void onClose(int index) {
                                if (index == 1) {
                                    Intent intent = new Intent();
                                    intent.setClass(PlayActivity2.this, ChargeActivity.class);
                                    intent.putExtra("index", 0);
                                    startActivity(intent);
                                }
                            }
                        });
                    }
                }
                break;
            case ORDER_PLAY:
                // Advances with wrap-around; for example, with three works, position 2 goes to 0.
                position += 1;
                if (position == playList.size()) {
                    position = 0;
                }

                currentData = playList.get(position);
                if (currentData == null) {
                    position = 0;
                    currentData = playList.get(position);
                }
                replies.clear();
                // updateInfo resets playMode from the new work's price, so it is checked right
                // after. LIST_LOOP means the work is free, and ORDER_PLAY is restored. Anything
                // else plays the priced work once with pendingPlay set.
                updateInfo();
                if (playMode == LIST_LOOP) {
                    playMode = ORDER_PLAY;
                    PlayMusicEvent event6 = new PlayMusicEvent("pause_music_pcm");
                    RxBus.get().post("music", event6);
                    progress = 0;
                    mPlayBar.setProgress(0);
                    startPlay();
                } else {
                    PlayMusicEvent event5 = new PlayMusicEvent("pause_music_pcm");
                    RxBus.get().post("music", event5);

                    pendingPlay = true;
                    progress = 0;
                    mPlayBar.setProgress(0);
                    startPlay();
                }

                break;
        }

    }

    /**
     * Confirming the dialog goes through uiHandler to shareCloud, so the share starts after the
     * dialog's callback has returned.
     */
    private void showShareDialog() {
        final ShareDialog shareDialog = new ShareDialog(this);
        shareDialog.setListener(new ActionListener() {
            @Override
            public void onAgree() {
                uiHandler.sendEmptyMessage(ACTION_CLOUD_SHARED);
            }

            @Override
            public void onPermissionResult(int[] price) {

                CloneDialogHelper.show(this, price);

            }

            @Override
            public void onCancel() {
                CloneDialogHelper.close(this);
            }
        });
        shareDialog.show();
    }

    /**
     * Applies a requested mode only if it is allowed: index is the new playMode and mode is the
     * popup index stored in loopMode. Without missing PCM, VIP or purchase, a price above zero
     * opens the cash purchase dialog, whose purchase callback applies the mode, or the VIP tip
     * when cash pay is off. Logged-out users are checked by price and PCM only.
     */
    private void applyLoopMode(int index, int mode) {
        AnchorManager anchorManager = AnchorManager.instance();

        // Only the first voice's price is looked up, for the current text length.
        String name = currentData.voiceName.split(";")[0];
        int[] price = anchorManager.getAnchorPriceById(name, currentData.textLength);
        int v_price = 0;
        if (price != null) {
            v_price = price[0];
        }
        if (UserManager.getInstance(this).isLogin()) {

            if (pcmMissing || currentData.isVip || currentData.mp3Purchased) {
                playMode = index;
                loopMode = mode;
                updateLoopUi();
            } else {
                if (v_price > 0) {
                    if (RemoteConfig.getInstance().isShowPayCash()) {
                        VipPayDialog dialog = new VipPayDialog(this);
                        dialog.setData(currentData);
                        dialog.setPrice(v_price);
                        dialog.setOnPurchaseListener(new VipPayDialog.OnPurchaseListener() {
                            @Override
                            public void onPurchase(TTSData data) {

                                currentData = data;
                                playMode = index;
                                loopMode = mode;
                                updateLoopUi();
                            }
                        });
                        dialog.show();
                    } else {
                        CommonUtils2.showTipDialogIfActive(this, "开通VIP,即可使用此功能!", "取消", "去开通", new CloseListener() {
                            @Override
                            public void onClose(int index) {
                                // This index is the dialog button and shadows the method's
                                // parameter. A value of 1 opens the charge screen.
                                if (index == 1) {
                                    Intent intent = new Intent();
                                    intent.setClass(PlayActivity2.this, ChargeActivity.class);
                                    intent.putExtra("index", 0);
                                    startActivity(intent);
                                }
                            }
                        });
                    }
                } else {
                    playMode = index;
                    loopMode = mode;
                    updateLoopUi();
                }
            }
        } else {
            if (!pcmMissing) {
                if (v_price > 0) {
                    if (RemoteConfig.getInstance().isShowPayCash()) {
                        VipPayDialog dialog = new VipPayDialog(this);
                        dialog.setData(currentData);
                        dialog.setPrice(v_price);
                        dialog.setOnPurchaseListener(new VipPayDialog.OnPurchaseListener() {
                            @Override
                            public void onPurchase(TTSData data) {

                                currentData = data;
                                playMode = index;
                                loopMode = mode;
                                updateLoopUi();
                            }
                        });
                        dialog.show();
                    } else {
                        CommonUtils2.showTipDialogIfActive(this, "开通VIP,即可使用此功能!", "取消", "去开通", new CloseListener() {
                            @Override
                            public void onClose(int index) {
                                if (index == 1) {
                                    Intent intent = new Intent();
                                    intent.setClass(PlayActivity2.this, ChargeActivity.class);
                                    intent.putExtra("index", 0);
                                    startActivity(intent);
                                }
                            }
                        });
                    }
                } else {
                    playMode = index;
                    loopMode = mode;
                    updateLoopUi();
                }

            } else {
                playMode = index;
                loopMode = mode;
                updateLoopUi();
            }
        }
    }

    /**
     * Normalizes the state for playMode. It sets the matching popup index, icon and label, writes
     * loop_index (the current position for LIST_LOOP, -1 otherwise) and posts loop_status on the
     * refresh tag. Entering LIST_LOOP is also recorded as an analytics event with the anchor,
     * user, VIP flag and text length.
     */
    private void updateLoopUi() {
        switch (playMode) {

            case LIST_LOOP:
                playMode = LIST_LOOP;
                loopMode = 2;
                mLoopIv.setImageResource(R.mipmap.icon_loop);
                PrefUtil.put(PlayActivity2.this, "loop_index", position);
                mLoopTv.setText("循环播放");
                RefreshEvent<Integer> loop = new RefreshEvent<>("loop_status");
                RxBus.get().post("refresh", loop);
                String idstr = currentData.anchorid;
                String stylename = currentData.voiceName;
                UserManager.getInstance(this);
                EventTracker.trackEventWithLabel(this, "PlayLoop", "主播id:" + idstr + " 主播:" + stylename + " userid:" + UserManager.userId + " isVip:" + currentData.isVip + " 文本长度:" + currentData.textLength);

                break;

            case SINGLE_LOOP:

                playMode = SINGLE_LOOP;
                loopMode = LIST_LOOP;
                mLoopIv.setImageResource(R.mipmap.icon_single);
                PrefUtil.put(PlayActivity2.this, "loop_index", -1);
                mLoopTv.setText("单曲播放");
                RefreshEvent<Integer> loop2 = new RefreshEvent<>("loop_status");
                RxBus.get().post("refresh", loop2);
                break;

            case ORDER_PLAY:
                playMode = ORDER_PLAY;
                loopMode = SINGLE_LOOP;
                mLoopIv.setImageResource(R.mipmap.icon_sequ);
                mLoopTv.setText("顺序播放");
                PrefUtil.put(PlayActivity2.this, "loop_index", -1);
                RefreshEvent<Integer> loop3 = new RefreshEvent<>("loop_status");
                RxBus.get().post("refresh", loop3);
                break;
        }
    }

    /**
     * A work without a cover image first goes to the remark screen in share mode. Otherwise the
     * work is handed to the export manager with channel cloud2.
     */
    private void shareCloud() {
        if (StringUtil.isEmpty(currentData.iconurl)) {
            Intent intent = new Intent(this, RemarkActivity.class);
            intent.putExtra("data", currentData);
            intent.putExtra("type", "share");
            startActivity(intent);
        } else {
            ShareExportManager.getInstance(this).prepareAndExport(currentData, "cloud2", 0, this);
        }
    }

    /**
     * Charges the work's fee in coins, with VIP users charged zero under source CODE_4. On success
     * the work is marked purchased and free, saved, submitted to the export manager and shared,
     * and its text length is tracked. A cancelled charge does nothing.
     */
    private void doExport(String channel, String source) {
        if (currentData.isVip) {
            currentData.fee = 0;
            source = CoinConsumeHelper.CODE_4;
        }
        CoinConsumeHelper.getInstance(this).consumeCoins(currentData, currentData.fee, channel, source, new ConsumeCallback() {
            @Override
            public void onConsumed() {
                String name = currentData.mp3worksName;
                if (currentData.desc != null && StringUtil.isNotEmpty(currentData.desc) && !StringUtil.isBlank(currentData.desc) && !currentData.desc.equals("AI配音神器-专业配音服务软件")) {
                    name = currentData.desc;
                } else if (currentData.title != null && StringUtil.isNotEmpty(currentData.title) && !StringUtil.isBlank(currentData.title)) {
                    name = currentData.title;
                } else if (currentData.desc != null && StringUtil.isNotEmpty(currentData.desc) && !StringUtil.isBlank(currentData.desc)) {
                    if (currentData.text.length() > 20) {
                        name = StringUtil.trimText(currentData.text.substring(0, 20));
                        name = name.substring(0, 10);
                    } else {
                        name = StringUtil.trimText(currentData.text);
                    }

                }
                currentData.mp3Purchased = true;
                currentData.fee = 0;
                TtsDbHelper.getInstance(PlayActivity2.this).update(currentData);
                ExportDataManager.getInstance(PlayActivity2.this).submit(currentData);
                shareCloud();
                EventTracker.trackEventWithLabel(PlayActivity2.this, "Export_Share_MP3_File_Coin_Consume", String.format("%d", currentData.textLength));
            }

            @Override
            public void onCancelled() {

            }
        });
    }

    /**
     * Asks the server for the work's order status. The result goes to uiHandler as ACTION_EXPORT,
     * so the database write and screen change run there; status "2" means paid. Plain failures are
     * ignored, and failures with a status go to the shared error handler.
     */
    private void queryOrderAndExport() {
        OrderChecker checker = new OrderChecker(this);
        checker.checkOrder(currentData.orderId, new ResultCallback() {
            @Override
            public void onSuccess(String status) {

                Message msg = new Message();
                msg.obj = currentData;
                msg.what = ACTION_EXPORT;
                if (status.equals("2")) {//已支付
                    msg.arg1 = 1;
                } else {
                    msg.arg1 = 0;
                }
                uiHandler.sendMessage(msg);
            }

            @Override
            public void onFailed(String orderId) {

            }

            @Override
            public void onFailed(String status, String msg) {
                ErrorHandler.handle(this, status, msg);
            }
        });
    }

    /**
     * Non-VIP users whose stored value is below the fee are sent to buy. Logged in, that is the
     * pay center or the VIP tip, depending on remote config. Logged out, it is a dialog whose
     * confirm opens the charge or login screen. Otherwise the fee is charged through doExport on
     * the share channel with CODE_6.
     */
    private void shareWithFee() {
        if (!currentData.isVip) {
            long local = SettingsStore.getInstance(this).getVoicePurchaseBit();
            if (local < currentData.fee) {
                if (UserManager.getInstance(this).isLogin()) {
                    boolean showCash = RemoteConfig.getInstance().isShowPayCash();
                    Intent intent = new Intent();
                    if (showCash) {
                        intent.setClass(this, PayCenterActivity2.class);
                        intent.putExtra("data", currentData);
                        startActivity(intent);
                    } else {
                        CommonUtils2.showTipDialogIfActive(this, "开通VIP,即可使用此功能!", "取消", "去开通", new CloseListener() {
                            @Override
                            public void onClose(int index) {
                                if (index == 1) {
                                    Intent intent = new Intent();
                                    intent.setClass(PlayActivity2.this, ChargeActivity.class);
                                    intent.putExtra("index", 0);
                                    startActivity(intent);
                                }
                            }
                        });
                    }
                } else {
                    ConfirmDialog confirmDialog = new ConfirmDialog(this, getString(R.string.coin_not_enough), "请登录后购买金币", "登录", "取消");
                    confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onConfirm() {
                            // Login is checked again when the button is pressed, because it may
                            // have changed while the dialog was open.
                            if (UserManager.getInstance(PlayActivity2.this).isLogin()) {
                                Intent intent = new Intent(PlayActivity2.this, ChargeActivity.class);
                                intent.putExtra("index", 0);
                                startActivity(intent);
                            } else {
                                CommonUtils2.navigateToLogin(PlayActivity2.this);
                            }
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    confirmDialog.show();
                }
            } else {
                doExport("分享导出", CoinConsumeHelper.CODE_6);
            }
        } else {
            doExport("分享导出", CoinConsumeHelper.CODE_6);
        }

    }


    /**
     * Sets up the header for the work. An unuploaded work (uploadId 0) hides the works, comment
     * and reply sections, makes share invisible while keeping its space, and takes its avatar from
     * the first voice's anchor. An uploaded work prefers the stored anchor image, then the anchor
     * matched by the whole voiceName, then a default face.
     */
    private void loadAvatar() {

        if (currentData.uploadId == 0) {

            mWorksLl.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            commentLine.setVisibility(View.GONE);
            mCommentLl.setVisibility(View.GONE);
            mReplyLl.setVisibility(View.GONE);
            mShareLl.setVisibility(View.INVISIBLE);
            if (currentData.voiceName == null || AnchorManager.instance().getAnchorByName(currentData.voiceName.split(";")[0]) == null) {
                mFaceIv.setImageResource(R.drawable.avatar_default);
            } else {
                Anchor anchor = AnchorManager.instance().getAnchorByName(currentData.voiceName.split(";")[0]);
                if (anchor != null) {
                    ImageLoaderBuilder loader = ImageLoaderBuilder.of(this);
                    loader.loadWithPlaceholder(R.drawable.avatar_default);
                    loader.setModel(anchor.getDetail().getAnchor().getIcon());
                    loader.intoView(mFaceIv);
                } else {
                    mFaceIv.setImageResource(R.drawable.avatar_default);
                }
            }
        } else {
            mWorksLl.setVisibility(View.GONE);


            // 先从tts中取出头像
            if (!StringUtil.isEmpty(currentData.anchorImgUrl)) {
                ImageLoaderBuilder loader = ImageLoaderBuilder.of(this);
                loader.setPlaceholders(R.drawable.avatar_default, R.drawable.avatar_default);
                loader.setModel(currentData.anchorImgUrl);
                loader.intoView(mFaceIv);
            } else {
                Anchor anchor = AnchorManager.instance().getAnchorByName(currentData.voiceName);
                if (anchor != null) {
                    ImageLoaderBuilder loader = ImageLoaderBuilder.of(this);
                    loader.setPlaceholders(R.drawable.avatar_default, R.drawable.avatar_default);
                    loader.setModel(anchor.getDetail().getAnchor().getIcon());
                    loader.intoView(mFaceIv);
                } else {
                    mFaceIv.setImageResource(R.mipmap.default_face);
                }
            }
        }


    }

    /**
     * Detects the soft keyboard from layout changes: the window counts as covered when the visible
     * frame ends at least 50 dp above the decor view's bottom. For example, a decor height of 2400
     * px with a visible bottom of 1500 px leaves 900 px, so the reply bar is shown.
     */
    private void watchKeyboard() {
        final ViewTreeObserver observer = mRoot.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int hight = PlayActivity2.this.getWindow().getDecorView().getHeight();
                Rect rect = new Rect();
                PlayActivity2.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                boolean isOpen = (hight == rect.bottom) || ((hight - rect.bottom) < ScreenUtils.dpToPx(50.0F)) ? false : true;

                if (isOpen) {
                    keyboardShown = true;
                    mReplyLl.setVisibility(View.VISIBLE);
                } else {
                    if (keyboardShown) {
                        keyboardShown = false;
                        mReplyLl.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Hands the work back to the home editor. It switches the home and TTS tabs to index 0,
     * restores the first voice's anchor settings and the background music, and caches the trimmed
     * text under "cache". Only then are anchor and txtInput posted and HomeActivity opened, so the
     * settings are already in place for them.
     */
    private void openEditor() {
        RefreshEvent refreshEvent = new RefreshEvent("home_index");
        refreshEvent.value = 0;
        RxBus.get().post("refresh", refreshEvent);
        RefreshEvent refreshEvent2 = new RefreshEvent("tts_index");
        refreshEvent2.value = 0;
        RxBus.get().post("refresh", refreshEvent2);

        Intent intent = new Intent(this, HomeActivity.class);
        // text and voiceName must be non-null here. The text is trimmed before it is cached.
        String text = currentData.text.trim();

        String name = currentData.voiceName.split(";")[0];
        Anchor anchor = AnchorManager.instance().getAnchorByName(name);
        if (anchor != null) {
            VoiceSettingsStore.getInstance(this).setVoicePersonId(anchor.getDetail().getAnchor().getId());
            VoiceSettingsStore.getInstance(this).setVoicePersonName(anchor.getDetail().getAnchor().getName());
            VoiceSettingsStore.getInstance(this).setSVipVoicePerson(anchor.getDetail().getAnchor().getIssvip());
            VoiceSettingsStore.getInstance(this).setIsSrt(anchor.getDetail().getAnchor().getIssrt());
        }

        if (StringUtil.isEmpty(currentData.bgMusicName)) {
            // An empty music name is stored as an empty string, so an earlier work's music is not
            // carried over.
            VoiceSettingsStore.getInstance(this).setBackgroundMusicName("");
        } else {
            VoiceSettingsStore.getInstance(this).setBackgroundMusicName(currentData.bgMusicName);
        }

        PrefUtil.put(this, "cache", text);
        RefreshEvent refreshEvent3 = new RefreshEvent("anchor");
        RxBus.get().post("refresh", refreshEvent3);
        RefreshEvent refreshEvent4 = new RefreshEvent("txtInput");
        RxBus.get().post("refresh", refreshEvent4);
        startActivity(intent);

    }


}
