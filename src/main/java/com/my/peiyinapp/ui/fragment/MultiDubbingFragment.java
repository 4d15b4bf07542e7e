/*
 * Builds, plays and exports a chat-style dubbing script. Each line is either text read by an
 * anchor voice, and lines may use different voices, or a downloaded sound-effect clip. Lines live
 * in voicePersons, are shown by ChatMessageAdapter and are saved to VoiceSettingsStore; the anchor
 * grid picks the voice for each new line. Single play, play-all and export share one step routine,
 * playFrom, which plays a line, starts its synthesis through SynthesizerManage, or moves past it.
 * onSynthesizeEnd re-enters playFrom when a line's audio is ready, and the PlayManager completion
 * listener advances play-all; synthMode tells these paths which run is active. When the export
 * walk passes the last line, the line files are combined into one file through FfmpgeCMD and sent
 * with the head and tail pause lengths to TTsSettingsActivity2.
 */
package com.my.peiyinapp.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyinapp.MyApplication;
import com.my.peiyinapp.R;
import com.my.peiyinapp.handler.HandlerHost;
import com.my.peiyinapp.handler.HandlerUtil;
import com.my.peiyinapp.base.download.DownloadManage;
import com.my.peiyinapp.base.download.DownloadTask;
import com.my.peiyinapp.base.play.PlayManager;
import com.my.peiyinapp.bl.bizinterface.model.AnchorDetail;
import com.my.peiyinapp.bl.common.AudioPlayer2;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.common.FileUtils;
import com.my.peiyinapp.bl.common.JsonUtil;
import com.my.peiyinapp.bl.common.StoragePaths;
import com.my.peiyinapp.bl.common.StoragePermissionUtil;
import com.my.peiyinapp.bl.common.VoiceSettingsStore;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.bl.db.UserManager;
import com.my.peiyinapp.bl.ffmpeg.FfmpgeCMD;
import com.my.peiyinapp.bl.rxbus.PlayerService;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.peiyinapp.bl.tts.Anchor;
import com.my.peiyinapp.bl.tts.AnchorManager;
import com.my.peiyinapp.bl.tts.BaseSynthesizer;
import com.my.peiyinapp.bl.tts.SynthesizerManage;
import com.my.peiyinapp.bl.tts.VoicePerson;
import com.my.peiyinapp.dialog.DialogHelper;
import com.my.peiyinapp.dialog.EditTextDialog;
import com.my.peiyinapp.dialog.InfoDialog;
import com.my.peiyinapp.dialog.LoadingDialog;
import com.my.peiyinapp.dialog.TextLimitDialog;
import com.my.peiyinapp.network.ApiRequests;
import com.my.peiyinapp.payment.analytics.EventTracker;
import com.my.peiyinapp.payment.analytics.RemoteConfig;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ActionListener;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.CloseListener;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.InputListener;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ResultCallback;
import com.my.peiyinapp.payment.consume.VipManager;
import com.my.peiyinapp.ui.adapter.BaseViewHolderAdapter;
import com.my.peiyinapp.ui.adapter.ChatMessageAdapter;
import com.my.peiyinapp.ui.adapter.UseAnchorAdapter;
import com.my.peiyinapp.ui.bgmusic.SelectMusicActivity;
import com.my.peiyinapp.ui.tts.AnchorActivity;
import com.my.peiyinapp.ui.tts.SoundEffectActivity;
import com.my.peiyinapp.ui.tts.TTsSettingsActivity2;
import com.my.peiyinapp.ui.usercenter.ChargeActivity;
import com.my.utils.strings.StringUtil;
import com.my.widget.DelayTimeView;
import com.umeng.commonsdk.stateless.UMSLEnvelopeBuild;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;

import com.my.peiyinapp.util.DecimalUtil;
import com.my.peiyinapp.util.PauseTagParser;
import com.my.peiyinapp.util.NameGenerator;
import com.my.peiyinapp.util.ToastUtil;
import com.my.peiyinapp.util.PrefUtil;
import com.my.peiyinapp.util.FileHelper;
import com.my.peiyinapp.util.LogUtil;

/**
 * Implements the click listener for the bottom controls, the pause slider listener, the
 * SynthesizerManage callbacks and HandlerHost, so HandlerUtil can post runnables keyed to this
 * fragment.
 */
public class MultiDubbingFragment extends BaseLoadingFragment implements View.OnClickListener, DelayTimeView.ProgressListener, BaseSynthesizer.SynthesizerManageListener, HandlerHost {
    private View rootView;
    private RecyclerView msgRecyclerView;
    private EditText inputEditText;
    private TextView backgroundSoundTv;
    private GridView anchorGrid;
    private TextView leftTv, rightTv, sendTv, playTv, exportTv, progressTv;
    /**
     * Slider whose progress callbacks, in onProgress, rewrite silenceTag and the pause label.
     */
    DelayTimeView pauseView;
    private ChatMessageAdapter msgAdapter;
    UseAnchorAdapter anchorAdapter;

    /**
     * Anchors shown in the grid, replaced by loadAnchorList from VoiceSettingsStore; a grid
     * position equal to its size is handled by onAnchorItemClick as the cell that opens
     * AnchorActivity.
     */
    List<AnchorDetail.AnchorBean> anchorBeans = new ArrayList<>();

    /**
     * Read from the "isShowYZS" preference in initViews; when false, loadAnchorList replaces a
     * stored voice id containing "xzs" or "yzs" with "al_sijia".
     */
    boolean showYzs;

    /**
     * Text the insert button puts at the cursor; it starts at half a second and onProgress
     * rebuilds it from the slider in the same "[n秒]" form that computeTimeOffsets reads back from
     * the first and last lines.
     */
    String silenceTag = "[0.5秒]";

    /**
     * Script lines, loaded in initViews and written back to VoiceSettingsStore after adds, edits
     * and in onDestroy; type 0 is a left-side line, 1 a right-side line, 2 a sound-effect clip
     * that is played from its file instead of synthesized.
     */
    private List<VoicePerson> voicePersons;

    LinearLayoutManager msgLayoutManager;
    private RecyclerView.SmoothScroller smoothScroller;

    /**
     * The -99 value is only set by the back key in the loading dialog and is only acted on at the
     * top of playFrom; stopAll does not change synthMode.
     */
    private int synthMode = 0;// 0 单条播放  1 全部播放  2 全部导出  -99 已取消

    /**
     * Built lazily by showSynthesizeDialog; onSynthesizeCombine sets it back to null on a code
     * other than 1, so the next show builds a fresh dialog with its key listener.
     */
    LoadingDialog synthesizeDialog;
    /**
     * One TTSData reused for every line's synthesis and for the export; created in initPlayer, so
     * playFrom and exportCombined depend on initPlayer having run.
     */
    private TTSData ttsData = null;
    /**
     * Index of the line last handed to the synthesizer; it stays -1 until the first start, and
     * onSynthesizeEnd ignores callbacks while it is -1 or not inside the list.
     */
    private int currentIndex = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_multi_dubbing, null);
        RxBus.get().register(this);
        // initViews runs before initPlayer, but no path there calls playFrom, which needs mPlayer
        // and ttsData; user clicks can only reach it after onCreateView has returned.
        initViews();
        initPlayer();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // The list is saved before playback and synthesis are stopped, so lines added or edited
        // since the last save survive the fragment.
        VoiceSettingsStore.getInstance(getActivity()).setMultiVoiceList(voicePersons);
        stopPlayback();
        stopAll();
        super.onDestroy();
        // Pairs with the register in onCreateView; refresh events reach this fragment until this
        // call, which comes after playback and synthesis were stopped.
        RxBus.get().unregister(this);
    }

    /**
     * Receives every "refresh" RxBus event on the main thread and dispatches on event.tag:
     * "anchor2" reloads the grid, "music" refreshes the background-music label and task,
     * "sound_effect" appends a clip line, and "anchor3" reloads the whole script from the store.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("refresh")})
    @SuppressLint("NotifyDataSetChanged")
    public void onRefresh(RefreshEvent event) {
        String tag = event.tag;
        if (tag.equals("anchor2")) {
            loadAnchorList();
        } else if (tag.equals("music")) {
            updateBgMusicText(VoiceSettingsStore.getInstance(getActivity()).getBackgroundMusicName());
            refreshBgMusic();
        } else if (tag.equals("stopSyscIndex")) {
            int index = event.index;
        } else if (("vip").equals(tag)) {
        } else if (("sound_effect").equals(tag)) {
            // The event data is cast to DownloadTask, so a "sound_effect" event must carry one;
            // the clip becomes a type 2 line whose name and path are the local file, whose input
            // is the task name and whose duration is the task size.
            DownloadTask downloadTask = (DownloadTask) event.getData();
            VoicePerson voicePerson = new VoicePerson();
            voicePerson.type = 2;
            voicePerson.name = downloadTask.localPath;
            voicePerson.input = downloadTask.name;
            voicePerson.duration = downloadTask.size;
            voicePerson.setPath(downloadTask.localPath);
            voicePersons.add(voicePerson);
            msgAdapter.notifyItemChanged(voicePersons.size() - 1);
            // Integer.MIN_VALUE is LinearLayoutManager's invalid-offset marker, so this acts like
            // scrollToPosition and just brings the new last line into view; with one line or none
            // there is nothing to scroll.
            if (msgAdapter != null && msgAdapter.getItemCount() > 1)
                msgLayoutManager.scrollToPositionWithOffset(msgAdapter.getItemCount() - 1, Integer.MIN_VALUE);
            VoiceSettingsStore.getInstance(getActivity()).setMultiVoiceList(voicePersons);
        } else if (("anchor3").equals(tag)) {
            // Replaces the in-memory lines with the stored list and redraws all rows, for when
            // another screen has rewritten the saved script.
            voicePersons.clear();
            voicePersons.addAll(VoiceSettingsStore.getInstance(getActivity()).getMultiVoiceList());
            msgAdapter.notifyDataSetChanged();
        }
    }

    /**
     * With no lines it only shows a toast. Otherwise it asks for confirmation, and on tag 1 it
     * deletes the synthesizer's cached parts, empties the list, stops playback and clears the
     * stored list, so nothing reloads the old lines.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void clearAll() {
        if (voicePersons.size() < 1) {
            showToast("已经清空了");
            return;
        }

        CommonUtils2.showTipDialogIfActive(requireActivity(),
                "清空将会删除所有角色",
                "取消", "删除", new CloseListener() {
                    @Override
                    public void onClose(int tag) {
                        if (tag == 1) {
                            clearSynthCache();
                            voicePersons.clear();
                            stopPlayback();
                            VoiceSettingsStore.getInstance(getActivity()).clearVoiceList();
                            msgAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    private void startExport() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            setPlayButtonState(false);
            if (mPlayer != null) {
                mPlayer.stop();
            }
        } else {
            if (!VipManager.getInstance().isVip()) {
                for (VoicePerson voicePerson : voicePersons) {
                    if (voicePerson.issvip) {
                        InfoDialog infoDialog = new InfoDialog(getActivity());
                        infoDialog.setupView("金牌主播", "开通会员后，尽情使用", 0);
                        infoDialog.show();
                        return;
                    }
                }
            }

            synthMode = 2;

            currentIndex = 0;
            playFrom(0, false, false);
        }
    }

    /**
     * Stops synthesis and playback before leaving; the "type" extra "muilt" is the same value this
     * screen sends as type in its svip tracking events.
     */
    private void openAnchorActivity() {
        stopAll();
        Intent intent = new Intent();
        intent.setClass(getActivity(), AnchorActivity.class);
        intent.putExtra("type", "muilt");
        startActivity(intent);
    }

    private PlayManager.PlayListener playListener;

    /**
     * Runs on the UI thread because synthesis callbacks also call it. The key listener returns
     * true for every key, so the back key never closes the dialog itself; it only sets synthMode
     * to -99, and the next playFrom step dismisses the dialog and stops everything. startLoading
     * is skipped while the dialog is already showing, so calls for later lines keep one dialog up.
     */
    private void showSynthesizeDialog() {
        requireActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (synthesizeDialog == null) {
                    synthesizeDialog = new LoadingDialog(requireActivity());
                    synthesizeDialog.setCanceledOnTouchOutside(false);
                    synthesizeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            // 返回键只标记取消，下次 playFrom 时生效
                            if (keyCode == KeyEvent.KEYCODE_BACK && synthesizeDialog.isShowing()) {
                                synthMode = -99;
                            }
                            return true;
                        }
                    });
                }
                if (!synthesizeDialog.isShowing()) {
                    synthesizeDialog.startLoading();
                }
            }
        });
    }

    private PlayManager.PlayListener getPlayListener() {
        if (playListener == null) {
            playListener = new PlayManager.PlayListener() {
                @Override
                public void onPrepared() {
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onStop() {
                    setPlayButtonState(false);
                }

                @Override
                public void onComplete() {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // playIndex still names the line that just finished, because only this
                            // branch and playFrom change it.
                            msgAdapter.updatePlayType(playIndex, 0);

                            // playFromUser synthesizes the next line first if it has no audio yet,
                            // so play-all alternates between synthesis and playback.
                            if (synthMode == 1 && playIndex < voicePersons.size() - 1) {
                                playIndex++;
                                playFromUser(playIndex);
                                setPlayButtonState(true);
                            } else {
                                // Releases the background music that playFrom started through
                                // AudioPlayer2 at the beginning of play-all, and closes any
                                // loading dialog left open.
                                AudioPlayer2.release();
                                if (synthesizeDialog != null && synthesizeDialog.isShowing()) {
                                    synthesizeDialog.dismiss();
                                }
                                setPlayButtonState(false);
                            }
                        }
                    }, 60);

                }
            };
        }
        return playListener;
    }

    /**
     * Line that mPlayer is playing, read by onComplete to reset its icon and to pick the next line
     * in play-all.
     */
    private int playIndex = -1;
    /**
     * Set by startPlay and cleared the first time playFrom plays a synthesized line, so background
     * music starts once per play-all run; a single-line tap clears it so no music starts.
     */
    boolean isPlayingAll = false;

    /**
     * Playback entry: isPlay is true, so a line that already has audio is played instead of
     * skipped.
     */
    private void playFromUser(int position) {
        playFrom(position, true, false);
    }

    /**
     * Label swap posted to the UI thread because callers include synthesizer and player callbacks;
     * "播放" means idle and "暂停" means playing.
     */
    private void setPlayButtonState(boolean isPlay){
        LogUtil.d(isPlay);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isPlay){
                    playTv.setText("播放");
                }else {
                    playTv.setText("暂停");
                }
            }
        });
    }

    /**
     * One step of every run. isPlay true plays a synthesized line, while false (export) skips past
     * it; isVipSelect true marks re-entry after a non-VIP user accepted trial text, which skips
     * the svip gate and keeps the truncated text already in ttsData. The branches are tried in
     * order: cancel flag, end of list, sound-effect clip, already synthesized, then synthesize.
     */
    private void playFrom(int position, boolean isPlay, boolean isVipSelect) {
        LogUtil.d("position = " + position + ";mMsgRVAdapter.getItemCount() = " + msgAdapter.getItemCount());

        PrefUtil.put(requireActivity(), "refuse_sdcard", false);
        if (msgAdapter.getItemCount() < 1) {
            showToast("请添加合成文本");
            return;
        }

        // A back press during synthesis only sets synthMode to -99. The stop happens here, on the
        // next step, and closes the dialog if it is still up. The flag stays -99 until startPlay,
        // startExport or an item click sets a new mode.
        if (synthMode == -99) {
            if (synthesizeDialog != null && synthesizeDialog.isShowing()) {
                synthesizeDialog.dismiss();
            }
            showToast("取消成功");
            stopAll();
            return;
        }

        // Past the last line: the dialog finishes its loading state, and only export mode goes on
        // to combine the files; play modes just stop here.
        if (position >= msgAdapter.getItemCount()) {
            LogUtil.d("全部合成完毕");
            if (synthesizeDialog != null && synthesizeDialog.isShowing()) {
                synthesizeDialog.finishLoading();
            }
            if (synthMode == 2) {
                exportCombined();
            }
            return;
        }

        // A snap preference of 0 is LinearSmoothScroller.SNAP_TO_ANY, so the list scrolls only as
        // far as needed to show the line being handled.
        smoothScroller = new LinearSmoothScroller(requireContext()) {
            @Override
            protected int getVerticalSnapPreference() {
                return 0;
            }
        };
        smoothScroller.setTargetPosition(position);
        msgLayoutManager.startSmoothScroll(smoothScroller);

        VoicePerson multiVoicePerson = msgAdapter.getItem(position);
        LogUtil.d(JsonUtil.toJson(multiVoicePerson));
        LogUtil.d(multiVoicePerson.isSynthesized());
        // In play modes a clip is played straight from its file with no synthesis; in export mode
        // clips fall through to the isSynthesized test like text lines.
        if (synthMode != 2 && multiVoicePerson.type == 2) {
            playIndex = position;
            msgAdapter.updatePlayType(position, 1);
            mPlayer.play(multiVoicePerson.getPath());
        } else if (multiVoicePerson.isSynthesized()) {
            if (isPlay) {
                // The first line played in a play-all run also starts the background music, so it
                // runs alongside the voices.
                if (isPlayingAll) {
                    if (bgMusicTask != null && bgMusicTask.localPath != null) {
                        // A "diamond.wav" path is swapped for "diamond.mp3" in the music folder,
                        // the same path refreshBgMusic gives its built-in fallback track.
                        if (bgMusicTask.localPath.contains("diamond.wav")) {
                            bgMusicTask.localPath = StoragePaths.getMusicDirPath() + "diamond.mp3";
                        }

                        // Music only starts if the file exists; a missing file leaves the voices
                        // playing without music.
                        if (FileUtils.exists(bgMusicTask.localPath)) {
                            AudioPlayer2.play(bgMusicTask.localPath, mediaPlayer -> {
                                mediaPlayer.start();
                            }, player -> {

                            });
                        }
                    }
                    setPlayButtonState(true);
                    isPlayingAll = false;
                }
                playIndex = position;
                mPlayer.play(multiVoicePerson.getPath());
                msgAdapter.updatePlayType(position, 1);
            } else {
                // In export mode a line that already has audio needs no work, so the walk moves
                // on; a run of such lines recurses once per line until an unsynthesized line or
                // the end is reached.
                playFrom(position + 1, false, false);
            }
        } else {
            // Svip lines: a non-VIP user gets synthesis cancelled, the button reset after 500 ms
            // and a TextLimitDialog; agreeing truncates the text and re-enters with isVipSelect
            // true. A VIP user only produces a "PLAY_SVIP" tracking event.
            if (multiVoicePerson.issvip && !isVipSelect) {
                if (!VipManager.getInstance().isVip()) {
                    SynthesizerManage.instance(getActivity()).cancel();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setPlayButtonState(false);
                        }
                    }, 500);
                    LogUtil.w("svip 限制--------------");
                    AudioPlayer2.release();
                    TextLimitDialog textLimitDialog = new TextLimitDialog(getActivity());
                    textLimitDialog.setContent(multiVoicePerson.input);
                    textLimitDialog.setType("chat");
                    textLimitDialog.setListener(new ActionListener() {
                        @Override
                        public void onAgree() {
                            // Trial text is cut to the remote limit: with a limit of 30, an
                            // 80-character line synthesizes its first 30 characters, and a
                            // 20-character line is kept whole.
                            int svipTextLimit = RemoteConfig.getInstance().getSvipTextLimit();
                            LogUtil.d("limit = " + svipTextLimit);
                            String text = "";
                            if (multiVoicePerson.input.length() > svipTextLimit) {
                                text = multiVoicePerson.input.substring(0, svipTextLimit);
                                ttsData.text = text;
                            } else {
                                text = multiVoicePerson.input;
                                ttsData.text = text;
                            }
                            ttsData.textLength = ttsData.text.length();

                            HashMap<String, String> map = new HashMap<>();
                            map.put("appid", "peiyinapp");
                            map.put("isSvip", "0");
                            map.put("userId", UserManager.getInstance().userId);
                            map.put("voiceName", multiVoicePerson.name);
                            map.put("type", "muilt");
                            map.put("textSize", ttsData.textLength + "");
                            EventTracker.trackEventWithParams(getActivity(), "PLAY_SVIP", map);
                            // Re-entry with isVipSelect true passes this gate and keeps the
                            // truncated ttsData.text.
                            playFrom(position, true, true);
                        }
                    });
                    textLimitDialog.show();

                    return;
                } else {
                    // VIP用户播放
                    HashMap<String, String> map = new HashMap<>();
                    map.put("appid", "peiyinapp");
                    map.put("isSvip", "1");
                    map.put("userId", UserManager.getInstance().userId);
                    map.put("voiceName", multiVoicePerson.name);
                    map.put("type", "muilt");
                    map.put("textSize", multiVoicePerson.input.length() + "");
                    EventTracker.trackEventWithParams(getActivity(), "PLAY_SVIP", map);
                }
            }

            // Set before starting so onSynthesizeEnd knows which line the result belongs to and
            // where to continue.
            currentIndex = position;
            // Lines can use different anchors, so the line's voice name, id, svip flag, emotion,
            // degree and style are written to VoiceSettingsStore for every line, with speed reset
            // to 50.
            VoiceSettingsStore.getInstance(getActivity()).setVoiceSpeed(50);

            VoiceSettingsStore.getInstance(getActivity()).setVoicePersonName(multiVoicePerson.name);
            VoiceSettingsStore.getInstance(getActivity()).setSVipVoicePerson(multiVoicePerson.issvip ? "1" : "0");
            VoiceSettingsStore.getInstance(getActivity()).setVoicePersonId(multiVoicePerson.id);
            // Emotion is enabled only for the string "1"; any other value, empty or null, turns it
            // off.
            if (!StringUtil.isEmpty(multiVoicePerson.emotion)) {
                VoiceSettingsStore.getInstance(getActivity()).setVoiceEmotionEnabled(multiVoicePerson.emotion.equals("1"));
            } else {
                VoiceSettingsStore.getInstance(getActivity()).setVoiceEmotionEnabled(false);
            }
            VoiceSettingsStore.getInstance(getActivity()).setVoiceDegree(multiVoicePerson.degree);
            VoiceSettingsStore.getInstance(getActivity()).setVoiceEmotion(multiVoicePerson.style);

            // The input is trimmed only here, at synthesis time; on VIP re-entry the truncated
            // trial text is kept.
            if (!isVipSelect) {
                ttsData.text = multiVoicePerson.input.trim();
            }

            ttsData.textLength = ttsData.text.length();
            ttsData.voiceName = multiVoicePerson.name;
            ttsData.voiceId = multiVoicePerson.id;

            // When showLongTipDialog returns true, no synthesis starts and the run stops at this
            // line.
            if (DialogHelper.showLongTipDialog(ttsData.text, requireActivity())) {
                return;
            }

            // Each line is a task of its own: the parts left by the line before are cleared, as the
            // dubbing screen clears them before each text.
            clearSynthCache();
            // The fragment registers itself as listener before every start, so this line's result
            // reaches onSynthesizeEnd, which continues the run.
            SynthesizerManage.instance(getActivity()).setSynthesizerManageListener(this);
            SynthesizerManage.instance(requireActivity()).isMulti = true;
            SynthesizerManage.instance(requireActivity()).mVoicePerson = multiVoicePerson;
            SynthesizerManage.instance(requireActivity()).start(ttsData);
            showSynthesizeDialog();
        }
    }

    private void startPlay() {
        if (msgAdapter.getItemCount() < 1) {
            showToast("请添加合成文本");
            return;
        }
        if (mPlayer != null && mPlayer.isPlaying()) {
            setPlayButtonState(false);
            stopAll();
        } else {
            isPlayingAll = true;
            synthMode = 1;
            currentIndex = 0;
            playIndex = 0;
            playFromUser(playIndex);
        }
    }

    /**
     * Binds views, loads the saved script into the adapter, wires row and control listeners, and
     * fills the anchor grid through loadAnchorList once anchorAdapter exists.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void initViews() {
        showYzs = (boolean) PrefUtil.get(getActivity(), "isShowYZS", false);
        msgRecyclerView = rootView.findViewById(R.id.msg_rv);
        anchorGrid = rootView.findViewById(R.id.anchor_gv);
        LinearLayoutCompat menuLl = rootView.findViewById(R.id.menu_ll);
        LinearLayoutCompat playExportLl = rootView.findViewById(R.id.play_export_ll);
        LinearLayoutCompat delayPanelLl = rootView.findViewById(R.id.delay_panel);
        leftTv = rootView.findViewById(R.id.left_tv);
        rightTv = rootView.findViewById(R.id.right_tv);
        inputEditText = rootView.findViewById(R.id.input_et);
        sendTv = rootView.findViewById(R.id.send_tv);
        playTv = rootView.findViewById(R.id.play_tv);
        exportTv = rootView.findViewById(R.id.export_tv);
        backgroundSoundTv = rootView.findViewById(R.id.background_sound_tv);
        progressTv = rootView.findViewById(R.id.m_progress_tv);
        pauseView = rootView.findViewById(R.id.pause);

        pauseView.setProgressListener(this);

        rootView.findViewById(R.id.m_insert_tv).setOnClickListener(this);
        rootView.findViewById(R.id.sound_effect_tv).setOnClickListener(this);
        leftTv.setOnClickListener(this);
        rightTv.setOnClickListener(this);
        sendTv.setOnClickListener(this);
        backgroundSoundTv.setOnClickListener(this);
        playTv.setOnClickListener(this);
        exportTv.setOnClickListener(this);

        leftTv.setSelected(true);

        voicePersons = VoiceSettingsStore.getInstance(getActivity()).getMultiVoiceList();

        msgAdapter = new        ChatMessageAdapter(requireContext());
        msgAdapter.setItems(voicePersons);

        // Long presses on the row, its text or its sound icon, and a tap on the head, all toggle
        // the row's expanded state.
        msgAdapter.setOnItemLongClickListener((recyclerView, view, position) -> onMsgItemLongClick(recyclerView, view, position));
        msgAdapter.setOnChildLongClickListener(R.id.content_tv, (recyclerView, view, position) -> onContentLongClick(recyclerView, view, position));
        msgAdapter.setOnChildLongClickListener(R.id.msg_sound_iv, (recyclerView, view, position) -> onMsgSoundLongClick(recyclerView, view, position));

        msgAdapter.setOnChildClickListener(R.id.head_iv, (recyclerView, view, position) -> onHeadClick(recyclerView, view, position));
        msgAdapter.setOnChildClickListener(R.id.up_iv, (recyclerView, view, position) -> onUpClick(recyclerView, view, position));
        msgAdapter.setOnChildClickListener(R.id.down_iv, (recyclerView, view, position) -> onDownClick(recyclerView, view, position));
        msgAdapter.setOnChildClickListener(R.id.left_iv, (recyclerView, view, position) -> onLeftClick(recyclerView, view, position));
        msgAdapter.setOnChildClickListener(R.id.right_iv, (recyclerView, view, position) -> onRightClick(recyclerView, view, position));
        msgAdapter.setOnChildClickListener(R.id.remove_iv, (recyclerView, view, position) -> onRemoveClick(recyclerView, view, position));

        // Tapping the text opens the editor for text lines only; clip lines (type 2) have no
        // editable text.
        msgAdapter.setOnChildClickListener(R.id.content_tv, new BaseViewHolderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(androidx.recyclerview.widget.RecyclerView recyclerView, View view, int position) {
                if (msgAdapter.getItems() != null){
                    VoicePerson multiVoicePerson = msgAdapter.getItems().get(position);
                    if (multiVoicePerson.type != 2){
                        showEditDialog(position, multiVoicePerson.input);
                    }
                }
            }
        });

        // Requires login and selects single mode. If the line is not marked as playing, any other
        // playback stops and this line plays, after synthesis if needed; if it is marked playing
        // and has audio, the tap acts as stop. playFrom sets playType to 1 through updatePlayType.
        msgAdapter.setOnChildClickListener(R.id.msg_sound_iv, new BaseViewHolderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(androidx.recyclerview.widget.RecyclerView recyclerView, View view, int position) {
                if (msgAdapter.getItems() != null){
                    if (!UserManager.getInstance().isLogin()) {
                        CommonUtils2.navigateToLogin(getActivity());
                        return;
                    }
                    VoicePerson multiVoicePerson = msgAdapter.getItems().get(position);
                    synthMode = 0;

                    if (multiVoicePerson.playType != 1){
                        isPlayingAll = false;
                        stopAll();
                        playFromUser(position);
                    }else if (multiVoicePerson.isSynthesized()){
                        msgAdapter.getItems().get(position).playType = 0;
                        stopAll();
                        msgAdapter.notifyItemChanged(position);
                    }
                }
            }
        });

        // The cast assumes the RecyclerView's default animator, a SimpleItemAnimator. Turning off
        // change animations lets notifyItemChanged, used for play state and edits, redraw a row in
        // place without a cross-fade.
        androidx.recyclerview.widget.SimpleItemAnimator itemAnimator = (androidx.recyclerview.widget.SimpleItemAnimator) msgRecyclerView.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
        msgRecyclerView.setAdapter(msgAdapter);

        msgLayoutManager = new LinearLayoutManager(requireContext());
        msgRecyclerView.setLayoutManager(msgLayoutManager);

        anchorAdapter = new UseAnchorAdapter(getActivity());
        anchorGrid.setAdapter(anchorAdapter);
        anchorGrid.setOnItemClickListener((parent, view, position, id) -> onAnchorItemClick(parent, view, position, id));

        // Clears the "loop_index" preference when the screen is built.
        PrefUtil.remove(MyApplication.getInstance(), "loop_index");

        // Broadcast to other subscribers; this fragment's own onRefresh has no branch for
        // "stop_play" and ignores it.
        RxBus.get().post("refresh", new RefreshEvent<>("stop_play"));

        loadAnchorList();
    }

    /**
     * Long presses only toggle expansion and return true to consume the event.
     */
    private boolean onContentLongClick(RecyclerView recyclerView, View view, int pos) {
        msgAdapter.toggleExpand(pos);
        return true;
    }

    private boolean onMsgSoundLongClick(RecyclerView recyclerView, View view, int pos) {
        msgAdapter.toggleExpand(pos);
        return true;
    }

    private boolean onMsgItemLongClick(RecyclerView recyclerView, View view, int pos) {
        msgAdapter.toggleExpand(pos);
        return true;
    }

    /**
     * The position one past the last anchor opens AnchorActivity. Tapping the selected anchor
     * while AudioPlayer2 is active only stops that audio. Any other tap selects the anchor, stores
     * it as the current voice with speed 50, stops everything and posts an "anchor" refresh.
     */
    private void onAnchorItemClick(AdapterView parent, View view, int pos, long l) {
        if (pos == anchorBeans.size()) {
            openAnchorActivity();
        } else {
            if (pos == anchorAdapter.getSelectedPosition() && !AudioPlayer2.isReleased()) {
                AudioPlayer2.release();
                return;
            }
            anchorAdapter.setSelectedPosition(pos);
            anchorAdapter.notifyDataSetChanged();
            SynthesizerManage.instance(getActivity()).mTotalBufferProgress = 0;
            VoiceSettingsStore.getInstance(getActivity()).setVoiceSpeed(50);
            VoiceSettingsStore.getInstance(getActivity()).setVoicePersonName(anchorBeans.get(pos).getName());
            VoiceSettingsStore.getInstance(getActivity()).setSVipVoicePerson(anchorBeans.get(pos).getIssvip());
            VoiceSettingsStore.getInstance(getActivity()).setVoicePersonId(anchorBeans.get(pos).getId());
            VoiceSettingsStore.getInstance(getActivity()).setVoiceLanguage(anchorBeans.get(pos).getLg());

            stopAll();

            RxBus.get().post("refresh", new RefreshEvent<>("anchor"));
        }
    }

    private void onHeadClick(RecyclerView recyclerView, View view, int pos) {
        msgAdapter.toggleExpand(pos);
    }

    private void onUpClick(RecyclerView recyclerView, View view, int pos) {
        if (msgAdapter.moveUp(pos)) {
            smoothScroller = new LinearSmoothScroller(requireContext()) {
                @Override
                protected int getVerticalSnapPreference() {
                    return 0;
                }
            };
            smoothScroller.setTargetPosition(pos - 1);
            msgLayoutManager.startSmoothScroll(smoothScroller);
        }
    }

    /**
     * Same as onUpClick in the other direction: the moved line is now at pos + 1.
     */
    private void onDownClick(RecyclerView recyclerView, View view, int pos) {
        if (msgAdapter.moveDown(pos)) {
            smoothScroller = new LinearSmoothScroller(requireContext()) {
                @Override
                protected int getVerticalSnapPreference() {
                    return 0;
                }
            };
            smoothScroller.setTargetPosition(pos + 1);
            msgLayoutManager.startSmoothScroll(smoothScroller);
        }
    }

    /**
     * Type 0 puts the line on the left; a line already on the left only gets a toast.
     */
    private void onLeftClick(RecyclerView recyclerView, View view, int pos) {
        if (voicePersons.get(pos).type == 0) {
            ToastUtil.show(getActivity(), "已经居左啦");
        } else {
            voicePersons.get(pos).type = 0;
            msgAdapter.notifyItemChanged(pos);
        }
    }

    private void onRightClick(RecyclerView recyclerView, View view, int pos) {
        if (voicePersons.get(pos).type == 1) {
            ToastUtil.show(getActivity(), "已经居右啦");
        } else {
            voicePersons.get(pos).type = 1;
            msgAdapter.notifyItemChanged(pos);
        }
    }

    /**
     * Stops playback before deleting the line's audio files, so a file still being played is
     * closed first, then removes the row and redraws the list.
     */
    private void onRemoveClick(RecyclerView recyclerView, View view, int pos) {
        if (msgAdapter.getItems() != null) {
            stopPlayback();
            voicePersons.get(pos).clearPathFiles();
            msgAdapter.getItems().remove(pos);
            msgAdapter.notifyDataSetChanged();
        }
    }

    private PlayManager mPlayer;
    /**
     * Must run before any playFrom: it creates the player with the shared completion listener and
     * the TTSData reused for every line and for the export.
     */
    private void initPlayer(){
        mPlayer = new PlayManager();
        mPlayer.setListener(getPlayListener());
        ttsData = new TTSData();
        ttsData.type = 1;
        VipManager.getInstance().applyVipFlag(ttsData);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_insert_tv: {
                // Inserts the current pause tag at the cursor, "[0.5秒]" until the slider is moved.
                int selectionStart = inputEditText.getSelectionStart();
                inputEditText.getText().insert(selectionStart, silenceTag);
                break;
            }
            case R.id.sound_effect_tv: {
                startActivity(new Intent(requireActivity(), SoundEffectActivity.class));
                break;
            }
            case R.id.background_sound_tv: {
                startActivity(new Intent(requireActivity(), SelectMusicActivity.class));
                break;
            }
            case R.id.left_tv: {
                setTabSelected(true);
                break;
            }
            case R.id.right_tv: {
                setTabSelected(false);
                break;
            }
            case R.id.send_tv: {
                if (!UserManager.getInstance().isLogin()) {
                    CommonUtils2.navigateToLogin(requireActivity());
                    return;
                }

                String inputStr = inputEditText.getText().toString();
                // Blank input is rejected, but the stored line keeps its original spacing;
                // trimming happens only when it is synthesized.
                if (StringUtil.isEmpty(inputStr) || inputStr.trim().isEmpty()) {
                    showToast("请输入内容");
                    return;
                }

                if (anchorAdapter == null) {
                    return;
                }

                // The new line copies the selected anchor's voice, icon, emotion, degree and
                // style; the right tab makes it a right-side line (type 1), and the svip flag is
                // set only when the anchor's flag is the string "1".
                AnchorDetail.AnchorBean anchorBean = anchorAdapter.getSelectedItem();
                VoicePerson multiVoicePerson = new VoicePerson();
                multiVoicePerson.name = anchorBean.getName();

                multiVoicePerson.id = anchorBean.getId();
                multiVoicePerson.iconUrl = anchorBean.getIcon();
                multiVoicePerson.degree = anchorBean.getDegree();
                multiVoicePerson.emotion = anchorBean.getIsEmotion();
                multiVoicePerson.style = anchorBean.getStyle();
                multiVoicePerson.input = inputStr;

                if (rightTv.isSelected()) {
                    multiVoicePerson.type = 1;
                } else {
                    multiVoicePerson.type = 0;
                }

                if (anchorBean.getIssvip().equals("1")) {
                    multiVoicePerson.issvip = true;
                } else {
                    multiVoicePerson.issvip = false;
                }

                msgAdapter.getItems().add(multiVoicePerson);
                msgAdapter.notifyItemChanged(msgAdapter.getItems().size() - 1);
                int messageCount = msgAdapter.getItemCount();
                if (messageCount > 1) {
                    msgLayoutManager.scrollToPositionWithOffset(messageCount - 1, Integer.MIN_VALUE);
                }

                // The list is saved at once, so the new line survives without waiting for
                // onDestroy.
                VoiceSettingsStore.getInstance(getActivity()).setMultiVoiceList(voicePersons);

                inputEditText.setText("");
                break;
            }
            case R.id.export_tv: {
                if (!UserManager.getInstance().isLogin()) {
                    CommonUtils2.navigateToLogin(getActivity());
                    return;
                }
                // Export and play both need the manage-storage permission; without it the
                // permission page opens and nothing else happens.
                if (!StoragePermissionUtil.hasPermission(getActivity(), Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                    ArrayList<String> detailStrings = new ArrayList<>();
                    detailStrings.add("存储权限用于临时存储用户作品");
                    ArrayList<String> permissions = new ArrayList<>();
                    permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                    CommonUtils2.openPermissionPage(getActivity(), detailStrings, permissions);
                    return;
                }
                startExport();
                break;
            }
            case R.id.play_tv: {
                if (!UserManager.getInstance().isLogin()) {
                    CommonUtils2.navigateToLogin(getActivity());
                    return;
                }
                if (!StoragePermissionUtil.hasPermission(getActivity(), Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                    ArrayList<String> detailStrings = new ArrayList<>();
                    detailStrings.add("存储权限用于保存用户合成作品");
                    ArrayList<String> permissions = new ArrayList<>();
                    permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                    CommonUtils2.openPermissionPage(getActivity(), detailStrings, permissions);
                    return;
                }
                startPlay();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onSynthesizePlaying() {

    }

    @Override
    public void onSynthesizePlayProgress(int i) {

    }

    @Override
    public void onSynthesizeBufferProgress(int i) {

    }

    @Override
    public void onSynthesizeFlameEnd(int i, String s) {

    }

    @Override
    public void onSynthesizeFile(TTSData ttsData, int i) throws IOException {

    }

    @Override
    public void onSynthesizePause() {
    }

    /**
     * Full stop: cancels synthesis, releases AudioPlayer2 (background music and anchor previews),
     * stops mPlayer, resets the play label and clears play state on the rows. synthMode is left
     * unchanged.
     */
    private void stopAll() {
        SynthesizerManage.instance(getActivity()).cancel();
        AudioPlayer2.release();
        stopPlayback();
        setPlayButtonState(false);
        if (msgAdapter!=null){
            msgAdapter.updatePlayType(-1,0);
        }
    }

    /**
     * Any code other than 1 closes the loading dialog and drops it, so showSynthesizeDialog builds
     * a new one next time.
     */
    @Override
    public void onSynthesizeCombine(int errorCode) {
        if (errorCode != 1) {
            if (synthesizeDialog != null) {
                synthesizeDialog.dismiss();
            }
            synthesizeDialog = null;
        }
    }

    //头尾多余时间
    float startOffset, endOffset;

    /**
     * Sums leading pause tags of the first line into startOffset and trailing tags of the last
     * line into endOffset. For "[0.5秒][1秒]你好", the matches are 0.5 and 1, both are peeled off the
     * front, and startOffset is 1.5. The first line must be non-null; exportCombined only runs
     * after playFrom checked the list is not empty.
     */
    private void computeTimeOffsets() {
        String tvTxtInputFirst = voicePersons.get(0).input;
        if (!StringUtil.isEmpty(tvTxtInputFirst)) {
            List<String> times = new ArrayList<>();
            Matcher matcher = PauseTagParser.matcher(tvTxtInputFirst);
            while (matcher.find()) {
                String time = matcher.group(1);
                times.add(time);
            }

            startOffset = 0.0f;
            for (int i = 0; i < times.size(); i++) {
                // The tag is the number plus three characters, "[", "秒" and "]", so "[0.5秒]"
                // strips 3 + 3 = 6 characters; the loop stops at the first match that is not at
                // the current front.
                if (tvTxtInputFirst.startsWith("[" + times.get(i) + "秒]")) {
                    tvTxtInputFirst = tvTxtInputFirst.substring(times.get(i).length() + 3);
                    float 静音秒数 = Float.parseFloat(times.get(i));
                    startOffset += 静音秒数;
                } else {
                    break;
                }
            }
        }

        //尾部静音秒数
        String tvTxtInputLast = voicePersons.get(voicePersons.size() - 1).input;
        if (!StringUtil.isEmpty(tvTxtInputLast)) {
            List<String> times2 = new ArrayList<>();
            Matcher matcher2 = PauseTagParser.matcher(tvTxtInputLast);
            while (matcher2.find()) {
                String time = matcher2.group(1);
                times2.add(time);
            }

            endOffset = 0.0f;

            // The tail walks the matches from the last one backwards: "你好[1秒][2秒]" strips "[2秒]"
            // then "[1秒]", so endOffset is 3.
            for (int i = times2.size() - 1; i > -1; i--) {
                if (tvTxtInputLast.endsWith("[" + times2.get(i) + "秒]")) {
                    tvTxtInputLast = tvTxtInputLast.substring(0, tvTxtInputLast.length() - times2.get(i).length() - 3);
                    float 静音秒数 = Float.parseFloat(times2.get(i));
                    endOffset += 静音秒数;
                } else {
                    break;
                }
            }
        }
    }

    /**
     * Runs after export mode has synthesized every line. It builds a combined voice name and text
     * in ttsData, collects the line files, combines them through FfmpgeCMD into a temporary file,
     * then copies the result to a timestamped file and opens TTsSettingsActivity2.
     */
    private void exportCombined() {
        showLoading("处理中，请稍后...");
        computeTimeOffsets();
        ttsData.voiceName = "";
        ttsData.text = "";
        // Lines with empty input are skipped. Voice names are joined with ";", texts with "|&|",
        // and "。" is added first unless the text so far ends with one of . , ; : ! ?: "Hi." then
        // "你好" gives "Hi.|&|你好", while "你好" then "再见" gives "你好。|&|再见".
        for (int i = 0; i < voicePersons.size(); i++) {
            if (StringUtil.isEmpty(ttsData.text)) {
                if (!StringUtil.isEmpty(voicePersons.get(i).input)) {
                    ttsData.voiceName = voicePersons.get(i).name;
                    ttsData.text = voicePersons.get(i).input;
                } else {
                    ttsData.voiceName = "";
                    ttsData.text = "";
                }
            } else {
                if (!StringUtil.isEmpty(voicePersons.get(i).input)) {
                    ttsData.voiceName = ttsData.voiceName + ";" + voicePersons.get(i).name;
                    if (ttsData.text.matches(".*[.,;:!?]$")) {
                        ttsData.text = ttsData.text + "|&|" + voicePersons.get(i).input;
                    } else {
                        ttsData.text = ttsData.text + "。|&|" + voicePersons.get(i).input;
                    }
                }
            }
        }

        LogUtil.d(ttsData.text);

        // Only lines whose file size is above zero are added, in list order; a line with no audio
        // file is left out of the combined result.
        int pathLength = voicePersons.size();
        ArrayList<String> pathlist = new ArrayList<>();
        for (int i = 0; i < pathLength; i++) {
            VoicePerson multiVoicePerson = voicePersons.get(i);
            long fileSize = FileUtils.getFileSize(UMSLEnvelopeBuild.mContext, multiVoicePerson.getPath());
            if (fileSize > 0) {
                LogUtil.d(multiVoicePerson.getPath());
                pathlist.add(multiVoicePerson.getPath());
            }
        }
        // The combine output path is fixed and reused by every export; each success copies it to
        // its own timestamped file in the delay folder.
        FileHelper.deleteFile(StoragePaths.getTmpMixDir() + ".synthesizer.mp3");
        FfmpgeCMD.runWithArgList(pathlist, StoragePaths.getTmpMixDir() + ".synthesizer.mp3", new ResultCallback() {
            @Override
            public void onSuccess(String message) {
                // The output and lrc file names both come from filetime, so the two files of one
                // export share a prefix.
                ttsData.time = NameGenerator.getTime();
                ttsData.filetime = NameGenerator.getFileTime();
                ttsData.rawPcmFileName = StoragePaths.getDelayDir() + ttsData.filetime + ".mp3";
                ttsData.lrcFileName = StoragePaths.getDelayDir() + ttsData.filetime + "lrc.lrc";
                FileUtils.copyFile(StoragePaths.getTmpMixDir() + ".synthesizer.mp3", ttsData.rawPcmFileName);

                if (synthesizeDialog != null && !synthesizeDialog.isShowing()) {
                    synthesizeDialog.dismiss();
                }
                // The export's anchor id is the first line's voice id.
                ttsData.anchorid = voicePersons.get(0).id;
                Intent intent = new Intent();
                intent.setClass(requireActivity(), TTsSettingsActivity2.class);
                intent.putExtra("key_tts_data", ttsData);
                intent.putExtra("start", startOffset);
                intent.putExtra("end", endOffset);
                startActivity(intent);
                // stopAll runs after the new screen has been started, which cancels anything still
                // active here.
                stopAll();
                hideLoading();
            }

            @Override
            public void onFailed(String message) {
                if (synthesizeDialog != null && !synthesizeDialog.isShowing()) {
                    synthesizeDialog.dismiss();
                }

                showToast(message);
                hideLoading();
            }
        });
    }

    /**
     * Continues the run once a line's synthesis ends, on the UI thread. Special codes -99999 and
     * -99998 show purchase or membership prompts, and any other nonzero code shows an error
     * dialog; all three stop the run. Code 0 re-enters playFrom at the same line, now with audio,
     * so play modes play it and export moves on. A result is ignored without an activity, with an
     * empty list, or when currentIndex is -1 or outside the list.
     */
    @Override
    public void onSynthesizeEnd(int errorCode, String s) {
        LogUtil.d("errorCode = " + errorCode + ";msg = " + s + ";mType = " + synthMode);
        if (getActivity() != null && voicePersons.size() >= 1 && currentIndex != -1) {
            if (currentIndex < voicePersons.size()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // During play-all and export the dialog stays up between lines and
                            // closes only after the last line; single play closes it at once.
                            if (synthMode == 0 || currentIndex == voicePersons.size() - 1) {
                                if (synthesizeDialog != null) {
                                    synthesizeDialog.dismiss();
                                }
                            }

                            if (errorCode == -99999) {
                                ApiRequests.showBuyCharsDialog(requireActivity());
                                return;
                            } else if (errorCode == -99998) {
                                CommonUtils2.showTipDialogIfActive(requireActivity(),"试听次数已用完，请开通会员","取消","去开通", new CloseListener() {
                                    @Override
                                    public void onClose(int tag) {
                                        if (tag == 1) {
                                            Intent intentCharge = new Intent();
                                            intentCharge.setClass(requireActivity(), ChargeActivity.class);
                                            requireActivity().startActivity(intentCharge);
                                        }
                                    }
                                });
                                return;
                            } else if (errorCode != 0) {

                                // An empty message from the synthesizer is replaced by a generic
                                // network/voice error text.
                                String errorMsg = s;
                                if (StringUtil.isEmpty(errorMsg)) {
                                    errorMsg = "合成异常，请检查网络后重试或者切换其他发音人后重试！";
                                }

                                new AlertDialog.Builder(requireActivity())
                                        .setTitle(null).setMessage(errorMsg).setPositiveButton(getString(R.string.OK),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int whichButton) {
                                                        if (synthesizeDialog != null) {
                                                            synthesizeDialog.dismiss();
                                                        }

                                                        // Pressing OK cancels the synthesizer and deletes
                                                        // its cached parts, so the next attempt starts
                                                        // clean.
                                                        onSynthesizePause();
                                                        SynthesizerManage.instance(requireActivity()).cancel();
                                                        LogUtil.d("clearCache()");
                                                        clearSynthCache();

                                                        // A message naming expired clone rights also opens
                                                        // the charge page.
                                                        if (s != null && s.contains("克隆权益已到期")) {
                                                            CommonUtils2.openChargePage(getActivity(), 1);
                                                        }
                                                    }
                                                }).show();
                                return;
                            } else if (errorCode == 0) {
                                SynthesizerManage.instance(requireActivity()).isMulti = true;
                                SynthesizerManage.instance(getActivity()).mVoicePerson = null;
                                SynthesizerManage.instance(requireActivity()).mTotalBufferProgress = 100;
                                playFrom(currentIndex, synthMode == 2 ? false : true, false);
                            }

                            // Only reached on code 0. 600 ms later the dialog closes and the row
                            // redraws to show its new audio state; showSynthesizeDialog shows it
                            // again if another line needs synthesis.
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (synthesizeDialog != null) {
                                        synthesizeDialog.dismiss();
                                    }
                                    msgAdapter.notifyItemChanged(currentIndex);
                                }
                            }, 600);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * Closes the dialog and always deletes cached parts; only an auth error also cancels the
     * synthesizer and resets the play label.
     */
    @Override
    public void onSynthesizeFailed(String s) {
        LogUtil.d("code = " + s);

        if (synthesizeDialog != null) {
            synthesizeDialog.dismiss();
        }

        if (ApiRequests.isAuthErrorCode(s)) {
            SynthesizerManage.instance(requireActivity()).cancel();
            setPlayButtonState(false);
        }

        clearSynthCache();
    }

    @Override
    public void onSynthesizeRange(int start, int end) {

    }

    /**
     * Edits one line. Confirm saves and then plays the line in single mode; Save only stores the
     * text. A changed text deletes the line's old audio, so it is synthesized again next time.
     * Empty text keeps the dialog open with a toast.
     */
    public void showEditDialog(int pos, String input) {
        EditTextDialog dialog = new EditTextDialog(getActivity());
        dialog.setInitialText(input);
        dialog.setListener(new InputListener() {
            @Override
            public void onConfirm(String text) {
                // Only a real change clears the audio, resets the synthesizer task id and stops
                // PlayerService; confirming unchanged text keeps the existing audio.
                if (text != null && !text.equals(voicePersons.get(pos).input)) {
                    voicePersons.get(pos).clearPathFiles();
                    SynthesizerManage.instance(requireActivity()).mTaskId = "";
                    voicePersons.get(pos).input = text;
                    msgAdapter.notifyItemChanged(pos);
                    RxBus.get().post("refresh", new RefreshEvent<>("stop_play"));
                    Intent intent = new Intent(getActivity(), PlayerService.class);
                    getActivity().stopService(intent);
                    setPlayButtonState(false);
                }
                // Returning before dismiss keeps the dialog open until some text is entered.
                if (StringUtil.isEmpty(voicePersons.get(pos).input)) {
                    showToast("请先输入文本!");
                    return;
                }
                VoiceSettingsStore.getInstance(getActivity()).setMultiVoiceList(voicePersons);
                if (msgAdapter.getItems() != null) {
                    VoicePerson multiVoicePerson = msgAdapter.getItems().get(pos);
                    synthMode = 0;

                    // Same toggle as tapping the sound icon: play the line unless it is marked
                    // playing and has audio, in which case stop.
                    if (multiVoicePerson.playType != 1){
                        playFromUser(pos);
                    }else if (multiVoicePerson.isSynthesized()){
                        msgAdapter.getItems().get(pos).playType = 0;
                        stopAll();
                        msgAdapter.notifyItemChanged(pos);
                    }
                }

                dialog.dismiss();
            }

            @Override
            public void onSave(String text) {
                if (text != null && !text.equals(voicePersons.get(pos).input)) {
                    voicePersons.get(pos).clearPathFiles();
                    voicePersons.get(pos).input = text;

                    msgAdapter.notifyItemChanged(pos);
                }
                if (StringUtil.isEmpty(voicePersons.get(pos).input)) {
                    showToast("请先输入文本!");
                    return;
                }
                VoiceSettingsStore.getInstance(getActivity()).setMultiVoiceList(voicePersons);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Left and right tabs are exclusive; the selected one decides the side of the next sent line.
     */
    private void setTabSelected(boolean isSync) {
        leftTv.setSelected(isSync);
        rightTv.setSelected(!isSync);
    }

    /**
     * Posted to the UI thread. An empty name, or one equal to the R.string.empty label, shows that
     * label and turns background music off; any other name turns it on and is shown.
     */
    private void updateBgMusicText(String backgroundSound) {
        requireActivity().runOnUiThread(new Runnable() {
            public void run() {

                if (StringUtil.isEmpty(backgroundSound)
                        || getString(R.string.empty).equals(backgroundSound)) {
                    backgroundSoundTv.setText(getString(R.string.empty));
                    VoiceSettingsStore.getInstance(getActivity()).setBackgroundMusic(false);
                } else {
                    VoiceSettingsStore.getInstance(getActivity()).setBackgroundMusic(true);
                    backgroundSoundTv.setText(backgroundSound);
                }
            }
        });
    }

    /**
     * Puts the stored current voice into the grid. Voice ids the app may not offer are first
     * replaced with "al_sijia". If the current anchor is not in the saved list, it takes the first
     * slot and the grid selects it. Ends by refreshing background music.
     */
    private void loadAnchorList() {
        SynthesizerManage.instance(requireActivity()).isMulti = true;
        SynthesizerManage.instance(getActivity()).isOnlySync = false;

        if (!showYzs) {
            String voicePersonId = VoiceSettingsStore.getInstance(getActivity()).getVoicePersonId();
            if (voicePersonId.contains("xzs") || voicePersonId.contains("yzs")) {
                VoiceSettingsStore.getInstance(getActivity()).setVoicePersonId("al_sijia");
            }
        }

        // "sbc" voices fall back to "al_sijia" while the remote config has them off.
        if (!RemoteConfig.getInstance().isSbcEnable() &&
                VoiceSettingsStore.getInstance(getActivity()).getVoicePersonId().contains("sbc")) {
            VoiceSettingsStore.getInstance(getActivity()).setVoicePersonId("al_sijia");
        }

        int position = 0;
        String name = "";
        // With no anchor found by the stored name, the grid uses position 0 and the local anchor
        // set is loaded.
        Anchor anchor = AnchorManager.instance().getAnchorByName(VoiceSettingsStore.getInstance(getActivity()).getVoicePersonName());
        if (anchor != null) {
            name = anchor.getDetail().getAnchor().getName();
            anchorBeans = VoiceSettingsStore.getInstance(getActivity()).getAnchorList();

            // 未在列表中找到时为 -1，下面会把该主播插到首位
            position = -1;
            // The loop does not break, so with duplicate names the last match is selected.
            for (int i = 0; i < anchorBeans.size(); i++) {
                if (name.equals(anchorBeans.get(i).getName())) {
                    position = i;
                }
            }
        } else {
            position = 0;
            name = "思佳";
            AnchorManager.instance().loadLocalAnchor();
        }

        LogUtil.d(JsonUtil.toJson(anchorBeans));

        SynthesizerManage.instance(getActivity()).mTotalBufferProgress = 0;
        VoiceSettingsStore.getInstance(getActivity()).setVoiceSpeed(50);

        // Only reached when the anchor was found, so anchor is non-null here. Removing index 4
        // before inserting at 0 keeps the list length unchanged, which requires at least five
        // saved anchors; the new list is saved and its first entry selected.
        if (position == -1) {
            anchorBeans.remove(4);
            AnchorDetail.AnchorBean anchorBean = new AnchorDetail.AnchorBean();
            anchorBean.setId(VoiceSettingsStore.getInstance(getActivity()).getVoicePersonId());
            anchorBean.setName(name);
            anchorBean.setUrl(anchor.getDetail().getAnchor().getUrl());
            anchorBean.setIssvip(anchor.getDetail().getAnchor().getIssvip());
            anchorBean.setLg(anchor.getDetail().getAnchor().getLg());

            // Emotion, degree and style come from the current settings only for emotion anchors;
            // others get "0" for all three.
            if (anchor.isEmotion()) {
                anchorBean.setIsEmotion(VoiceSettingsStore.getInstance(getActivity()).isVoiceEmotionEnabled() ? "1" : "0");
                anchorBean.setDegree(VoiceSettingsStore.getInstance(getActivity()).getVoiceDegree());
                anchorBean.setStyle(VoiceSettingsStore.getInstance(getActivity()).getVoiceEmotion());
            } else {
                anchorBean.setIsEmotion("0");
                anchorBean.setDegree("0");
                anchorBean.setStyle("0");
            }

            anchorBeans.add(0, anchorBean);
            VoiceSettingsStore.getInstance(getActivity()).setAnchorList(anchorBeans);

            anchorAdapter.setSelectedPosition(0);
        } else {
            anchorAdapter.setSelectedPosition(position);
        }

        // Covers the case where no anchor was found and the field was still empty.
        if (anchorBeans == null || anchorBeans.isEmpty()) {
            anchorBeans = VoiceSettingsStore.getInstance(getActivity()).getAnchorList();
        }

        LogUtil.d(JsonUtil.toJson(anchorBeans));
        anchorAdapter.setAnchors(anchorBeans);
        anchorAdapter.notifyDataSetChanged();

        if (VoiceSettingsStore.getInstance(getActivity()).isVoiceEmotionEnabled()) {
            SynthesizerManage.instance(getActivity()).mTotalBufferProgress = 0;
            VoiceSettingsStore.getInstance(getActivity()).setVoiceSpeed(50);
        }
        updateBgMusicText(VoiceSettingsStore.getInstance(getActivity()).getBackgroundMusicName());
        refreshBgMusic();
    }

    @Override
    public void onProgressHidden() {
        progressTv.setVisibility(View.GONE);
    }

    private DownloadTask bgMusicTask;

    /**
     * Resolves bgMusicTask from the stored music name: first among cached downloads, then in the
     * task list, both matched ignoring case. A name that matches neither, and is not empty or the
     * R.string.empty label, falls back to the bundled diamond track labelled "免费音乐". No name means
     * no music.
     */
    protected void refreshBgMusic() {
        ArrayList<DownloadTask> cachedList = DownloadManage.getInstance(getActivity()).getCachedTasks();
        ArrayList<DownloadTask> taskList = DownloadManage.getInstance(getActivity()).getTaskList();

        int length = cachedList.size();
        boolean isSelected = false;
        String musicName = VoiceSettingsStore.getInstance(getActivity()).getBackgroundMusicName();
        if (!StringUtil.isNotNull(musicName) || "".equals(musicName)) {
            bgMusicTask = null;
            VoiceSettingsStore.getInstance(getActivity()).setBackgroundMusic(false);
        } else {
            for (int i = 0; i < length; i++) {
                DownloadTask task = cachedList.get(i);
                if (task.name.equalsIgnoreCase(musicName)) {
                    bgMusicTask = task;
                    isSelected = true;
                    break;
                }
            }

            if (!isSelected) {
                int taskLength = taskList.size();
                for (int i = 0; i < taskLength; i++) {
                    DownloadTask task = taskList.get(i);
                    if (task.name.equalsIgnoreCase(musicName)) {
                        bgMusicTask = task;
                        isSelected = true;
                        break;
                    }
                }
            }

            if (!isSelected && !StringUtil.isEmpty(musicName) && !musicName.equals(getString(R.string.empty))) {
                DownloadTask task = new DownloadTask();
                task.name = "免费音乐";
                task.score = 0;
                task.taskFrom = DownloadTask.TaskFrom.Raw;
                task.rawId = R.raw.diamond;
                task.localPath = StoragePaths.getMusicDirPath() + "diamond.mp3";
                bgMusicTask = task;
                isSelected = true;
                backgroundSoundTv.setText("免费音乐");
            }

            if (!isSelected) {
                bgMusicTask = null;
                VoiceSettingsStore.getInstance(getActivity()).setBackgroundMusic(false);
            } else {
                VoiceSettingsStore.getInstance(getActivity()).setBackgroundMusic(true);
            }
        }

        // The stored music path is read as "name;path"; when the name matches, its path wins, and
        // if the temporary mp3 is missing the path is rebuilt in the music folder from the task's
        // source (Store or Local).
        if (bgMusicTask != null && bgMusicTask.localPath != null) {
            String[] as = VoiceSettingsStore.getInstance(getActivity()).getBackgroundMusicPath().split(";");
            if (bgMusicTask.name.equals(as[0])) {
                bgMusicTask.localPath = as[1];
                if (!(new File(StoragePaths.getTmpMp3Path())).exists()) {
                    switch (bgMusicTask.taskFrom) {
                        case Store:
                            // Store tracks get ".mp3" added only when their extension ends in
                            // "mp3"; Local tracks always get it.
                            if (bgMusicTask.extension.endsWith("mp3")) {
                               bgMusicTask.localPath = StoragePaths.getMusicDirPath() + bgMusicTask.name + ".mp3";
                            } else {
                                bgMusicTask.localPath = StoragePaths.getMusicDirPath() + bgMusicTask.name;
                            }

                            break;
                        case Local:
                            bgMusicTask.localPath = StoragePaths.getMusicDirPath() + bgMusicTask.name + ".mp3";
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * isMulti is set before clearing so the synthesizer clears in multi-line mode; playFrom calls
     * this before each line's synthesis, so parts from the previous line are gone.
     */
    private void clearSynthCache() {
        SynthesizerManage.instance(requireActivity()).isMulti = true;
        SynthesizerManage.instance(getActivity()).clearPcmFile();
    }

    /**
     * Turns slider progress into a pause of progress / 10 seconds with two decimals. Values above
     * 97 snap to 100, i.e. 10 s. For example, 25 gives tag "[2.5秒]" and label "停顿2.5秒"; 98 gives
     * "[10秒]" and "停顿10秒".
     */
    @Override
    public void onProgress(int progress) {
        LogUtil.d("progress = " + progress);
        if (progress > 97) {
            progress = 100;
        }

        progressTv.setVisibility(View.VISIBLE);
        float dou = DecimalUtil.divide(progress + "", "10", 2);
        silenceTag = "[" + CommonUtils2.formatDecimal("#.##", dou + "") + "秒]";
        if (dou < 10) {
            progressTv.setText("停顿" + CommonUtils2.formatDecimal("0.0", dou + "") + "秒");
        } else {
            progressTv.setText("停顿10秒");
        }

    }

    /**
     * Stops the line player and releases AudioPlayer2; both checks allow calls before initPlayer
     * or after an earlier stop.
     */
    private void stopPlayback() {
        if (mPlayer != null) {
            mPlayer.stop();
        }
        AudioPlayer2.release();
    }

    /**
     * HandlerHost methods delegate to HandlerUtil with this fragment as key, so removeAllCallbacks
     * drops only runnables posted here, such as the 60 ms completion step and the 600 ms dialog
     * close.
     */
    @Override
    public boolean post(Runnable r) {
        return HandlerUtil.post(this, r);
    }

    @Override 
    public boolean postDelayed(Runnable r, long delayMillis) {
        return HandlerUtil.postDelayed(this, r, delayMillis);
    }

    @Override
    public boolean postDelayedOnMain(Runnable r, long delayMillis) {
        return HandlerUtil.postDelayedOnMain(this, r, delayMillis);
    }

    @Override
    public void removeAllCallbacks() {
        HandlerUtil.removeAllCallbacks(this);
    }
}
