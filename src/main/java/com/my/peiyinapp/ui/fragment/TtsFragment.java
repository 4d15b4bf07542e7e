/*
 * Turns the typed text into speech with the currently chosen voice settings, plays the result
 * while it is still being synthesized, and passes the finished work to the editor. The play and
 * next buttons both go through prepare, which applies the text checks and calls synthesize.
 * synthesize builds a TTSData and starts the shared SynthesizerManage with this fragment as its
 * listener. Each frame that finishes is added to framePaths, and playNext plays the frames one
 * after another. The manager's callbacks are moved to the main thread through onUi, where they
 * update the progress text, the flags and the button label. A key made from the text and the voice
 * settings lets a repeated play or next reuse the last result instead of synthesizing again.
 */
package com.my.peiyinapp.ui.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ActionListener;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.common.AudioPlayer2;
import com.my.peiyinapp.bl.common.VoiceSettingsStore;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.peiyinapp.bl.tts.Anchor;
import com.my.peiyinapp.bl.tts.AnchorManager;
import com.my.peiyinapp.bl.tts.BaseSynthesizer;
import com.my.peiyinapp.bl.tts.SynthesizerManage;
import com.my.peiyinapp.dialog.DialogHelper;
import com.my.peiyinapp.dialog.TextLimitDialog;
import com.my.peiyinapp.network.ApiRequests;
import com.my.peiyinapp.payment.analytics.RemoteConfig;
import com.my.peiyinapp.payment.consume.VipManager;
import com.my.peiyinapp.ui.ai.AICreateActivity;
import com.my.peiyinapp.ui.tts.AnchorActivity;
import com.my.peiyinapp.ui.tts.ExampleTxtActivity;
import com.my.peiyinapp.ui.tts.SpeedActivity;
import com.my.peiyinapp.ui.tts.TTsSettingsActivity2;
import com.my.peiyinapp.util.NameGenerator;
import com.my.peiyinapp.util.PrefUtil;
import com.my.utils.strings.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The dubbing screen (home tab 0): a text, typed or handed over through the "cache" preference,
 * is synthesized with the chosen voice and speed, its frames are played as they arrive, and the
 * finished work goes on to the editor.
 */
public class TtsFragment extends BaseLoadingFragment implements View.OnClickListener,
        BaseSynthesizer.SynthesizerManageListener {

    private EditText mInputEt;
    private ImageView mAnchorIv;
    private TextView mAnchorNameTv;
    private TextView mSpeedTv;
    private TextView mProgressTv;
    private TextView mPlayBtn;

    /**
     * Holds the main-thread handler that onUi and the playback-completion callback post through.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The work being synthesized or last synthesized. */
    private TTSData ttsData;
    /** Text, voice and speed of ttsData; a change means synthesizing again. */
    private String synthesizedKey;
    /**
     * True from the start of synthesis until onSynthesizeEnd, onSynthesizeFailed or stopAll.
     */
    private boolean isSynthesizing;
    /**
     * True only after a synthesis ended with error code 0; together with synthesizedKey it decides
     * whether a result can be reused.
     */
    private boolean isSynthesized;
    /**
     * True while a frame is playing; the completion callback checks it, so a stop stays in effect.
     */
    private boolean isPlaying;
    /**
     * Set only when synthesis was started for playback; stopPlayback clears it, which ends the
     * frame chain in playNext.
     */
    private boolean playFrames;
    /**
     * Set when the editor should open once synthesis succeeds, either by prepare(false, true) or
     * by pressing next while synthesis is running.
     */
    private boolean openEditorWhenDone;
    /** Ready frame files in order, and the one playing. */
    private final List<String> framePaths = new ArrayList<>();
    /**
     * Indexes framePaths, moves up by one after each frame completes, and is reset to 0 by
     * synthesize.
     */
    private int playIndex;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tts, container, false);
        mInputEt = view.findViewById(R.id.m_input_et);
        mAnchorIv = view.findViewById(R.id.m_anchor_iv);
        mAnchorNameTv = view.findViewById(R.id.m_anchor_name_tv);
        mSpeedTv = view.findViewById(R.id.m_speed_tv);
        mProgressTv = view.findViewById(R.id.m_progress_tv);
        mPlayBtn = view.findViewById(R.id.m_play_btn);
        view.findViewById(R.id.m_anchor_ll).setOnClickListener(this);
        mSpeedTv.setOnClickListener(this);
        mPlayBtn.setOnClickListener(this);
        view.findViewById(R.id.m_example_tv).setOnClickListener(this);
        view.findViewById(R.id.m_clear_tv).setOnClickListener(this);
        view.findViewById(R.id.m_ai_tv).setOnClickListener(this);
        view.findViewById(R.id.m_next_tv).setOnClickListener(this);

        // The text from the last session, or text that another screen saved under "cache", is
        // restored before the watcher is attached.
        mInputEt.setText((String) PrefUtil.get(requireActivity(), "cache", ""));
        mInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit is saved straight away, so the "cache" preference always holds the
                // current text.
                PrefUtil.put(requireActivity(), "cache", s.toString());
            }
        });
        updateAnchor();
        updateSpeed();
        RxBus.get().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RxBus.get().unregister(this);
        stopAll();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.m_anchor_ll) {
            Intent intent = new Intent(getActivity(), AnchorActivity.class);
            intent.putExtra("type", "tts");
            startActivity(intent);
        } else if (id == R.id.m_speed_tv) {
            SpeedActivity.start(requireActivity());
        } else if (id == R.id.m_example_tv) {
            startActivity(new Intent(getActivity(), ExampleTxtActivity.class));
        } else if (id == R.id.m_clear_tv) {
            stopAll();
            mInputEt.setText("");
        } else if (id == R.id.m_ai_tv) {
            startActivity(new Intent(getActivity(), AICreateActivity.class));
        } else if (id == R.id.m_play_btn) {
            // The same button stops whatever is running, synthesis and playback together, or
            // starts a new run.
            if (isSynthesizing || isPlaying) {
                stopAll();
            } else {
                prepare(true, false);
            }
        } else if (id == R.id.m_next_tv) {
            // The result can be reused only when the current text and voice settings give the same
            // key as the finished run; otherwise the text is synthesized again with the editor
            // opening at the end.
            if (isSynthesized && getKey(mInputEt.getText().toString().trim()).equals(synthesizedKey)) {
                openEditor();
            } else if (isSynthesizing) {
                // If synthesis is already running, the editor opens when it ends successfully and
                // is not restarted.
                openEditorWhenDone = true;
            } else {
                prepare(false, true);
            }
        }
    }

    /**
     * Checks the text before synthesis: it must not be empty; an SVIP voice for a non-VIP user
     * only gets a trial of RemoteConfig's SVIP text limit; long texts of non-VIP users meet the
     * login tip. With {@code edit} the editor opens once the text is synthesized.
     */
    private void prepare(boolean play, boolean edit) {
        String text = mInputEt.getText().toString().trim();
        // The text was trimmed above, so text made only of spaces also counts as empty.
        if (StringUtil.isEmpty(text)) {
            showToast("请先输入文本!");
            return;
        }
        // This branch returns either way, so an SVIP text never reaches the long-text tip below.
        if (VoiceSettingsStore.getInstance(getActivity()).isSVipVoicePerson() && !VipManager.getInstance().isVip()) {
            TextLimitDialog textLimitDialog = new TextLimitDialog(getActivity());
            textLimitDialog.setContent(text);
            textLimitDialog.setListener(new ActionListener() {
                @Override
                public void onAgree() {
                    int limit = RemoteConfig.getInstance().getSvipTextLimit();
                    // With a limit of 300, a 500-character text is cut down to its first 300
                    // characters, while a 200-character text is kept whole.
                    synthesize(text.length() > limit ? text.substring(0, limit) : text, play, edit);
                }
            });
            textLimitDialog.show();
            return;
        }
        // When the helper returns true, synthesis is not started here.
        if (DialogHelper.showLongTipDialog(text, requireActivity())) {
            return;
        }
        synthesize(text, play, edit);
    }

    private void synthesize(String text, boolean play, boolean edit) {
        // stopPlayback clears playFrames, so it has to run before playFrames is set from play.
        stopPlayback();
        playFrames = play;
        openEditorWhenDone = edit;
        framePaths.clear();
        playIndex = 0;
        SynthesizerManage manage = SynthesizerManage.instance(getActivity());
        String key = getKey(text);
        // With an identical key, the finished result is reused: next opens the editor, and play
        // queues the manager's combined output file as the only frame.
        if (isSynthesized && key.equals(synthesizedKey)) {
            if (edit) {
                openEditor();
            } else if (play) {
                framePaths.add(manage.getSynthesizerFilePath());
                playNext();
            }
            return;
        }
        // Cancelling the earlier run and clearing its PCM file first keeps old frames out of the
        // new run.
        manage.cancel();
        manage.clearPcmFile();
        VoiceSettingsStore store = VoiceSettingsStore.getInstance(getActivity());
        ttsData = new TTSData();
        ttsData.type = 1;
        ttsData.text = text;
        ttsData.textLength = text.length();
        ttsData.voiceName = store.getVoicePersonName();
        ttsData.voiceId = store.getVoicePersonId();
        // anchorid receives the same value as voiceId.
        ttsData.anchorid = ttsData.voiceId;
        ttsData.speed = store.getVoiceSpeed();
        ttsData.language = store.getVoiceLanguage();
        ttsData.isVip = VipManager.getInstance().isVip();
        ttsData.time = NameGenerator.getTime();
        ttsData.filetime = NameGenerator.getFileTime();
        // The key is stored when synthesis starts; the failure paths clear it to null, so a retry
        // with the same text synthesizes again.
        synthesizedKey = key;
        isSynthesized = false;
        isSynthesizing = true;
        mProgressTv.setText("0%");
        mPlayBtn.setText(R.string.click_pause);
        // These fields are reset on the shared manager so that values left by an earlier use do
        // not carry into this single-text run.
        manage.isMulti = false;
        manage.isOnlySync = false;
        manage.mVoicePerson = null;
        manage.setSynthesizerManageListener(this);
        manage.start(ttsData);
    }

    /**
     * Joins the text, voice id, speed, emotion switch, emotion and degree with "|", so changing
     * any of them changes the key. For "hi", the key is "hi|" followed by the other five values,
     * each separated by "|".
     */
    private String getKey(String text) {
        VoiceSettingsStore store = VoiceSettingsStore.getInstance(getActivity());
        return text + "|" + store.getVoicePersonId() + "|" + store.getVoiceSpeed() + "|"
                + store.isVoiceEmotionEnabled() + "|" + store.getVoiceEmotion() + "|" + store.getVoiceDegree();
    }

    private void openEditor() {
        // The flag is cleared first so that a later end callback does not open the editor a second
        // time.
        openEditorWhenDone = false;
        stopPlayback();
        TTsSettingsActivity2.openEditor(requireActivity(), ttsData);
    }

    /** Plays the next ready frame; when none is ready yet it waits for the next frame callback. */
    private void playNext() {
        // A finished chain, or one stopped by stopPlayback, returns here; the label changes back
        // to play only once synthesis is over, because frames that arrive later call playNext
        // again.
        if (!playFrames || playIndex >= framePaths.size()) {
            isPlaying = false;
            if (!isSynthesizing) {
                mPlayBtn.setText(R.string.click_play);
            }
            return;
        }
        isPlaying = true;
        mPlayBtn.setText(R.string.click_pause);
        // The first callback starts the prepared player. The second callback is moved to the main
        // thread, and there the isPlaying check drops completions that arrive after a stop.
        AudioPlayer2.play(framePaths.get(playIndex), mp -> mp.start(), mp -> mainHandler.post(() -> {
            if (!isPlaying) {
                return;
            }
            playIndex++;
            // After each frame, the manager's continueSycn is called, and then the next ready
            // frame is played.
            SynthesizerManage.instance(getActivity()).continueSycn();
            playNext();
        }));
    }

    private void stopPlayback() {
        isPlaying = false;
        playFrames = false;
        AudioPlayer2.release();
        // A null check, because stopAll can run from onDestroyView.
        if (mPlayBtn != null) {
            mPlayBtn.setText(R.string.click_play);
        }
    }

    private void stopAll() {
        // The manager is cancelled only while this fragment's synthesis is running.
        if (isSynthesizing) {
            isSynthesizing = false;
            SynthesizerManage.instance(getActivity()).cancel();
        }
        // Cleared so that a cancelled run can never open the editor later.
        openEditorWhenDone = false;
        stopPlayback();
    }

    private void updateAnchor() {
        VoiceSettingsStore store = VoiceSettingsStore.getInstance(getActivity());
        mAnchorNameTv.setText(store.getVoicePersonName());
        Anchor anchor = AnchorManager.instance().getAnchorById(store.getVoicePersonId());
        // An icon value of -1 means there is no built-in image resource, so the remote icon URL is
        // loaded with Glide; with neither available, the store's own icon is used.
        if (anchor != null && anchor.getIcon() != -1) {
            mAnchorIv.setImageResource(anchor.getIcon());
        } else if (anchor != null && !StringUtil.isEmpty(anchor.getDetail().getAnchor().getIcon())) {
            Glide.with(this).load(anchor.getDetail().getAnchor().getIcon()).into(mAnchorIv);
        } else {
            mAnchorIv.setImageResource(store.getVoicePersonIcon());
        }
    }

    private void updateSpeed() {
        mSpeedTv.setText(VoiceSettingsStore.getInstance(getActivity()).getVoiceSpeed());
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("refresh")})
    public void onRefresh(RefreshEvent event) {
        String tag = event.tag;
        if ("txtInput".equals(tag)) {
            // New text from another screen stops the current run before it replaces the input;
            // setText also triggers the watcher, which saves the same text again.
            stopAll();
            String text = (String) PrefUtil.get(requireActivity(), "cache", "");
            mInputEt.setText(text);
            // The cursor is placed after the last character.
            mInputEt.setSelection(text.length());
        } else if ("anchor".equals(tag) || "anchor_updata".equals(tag) || "sound_clone_anchor".equals(tag)) {
            updateAnchor();
            updateSpeed();
        } else if ("speed".equals(tag)) {
            updateSpeed();
        } else if ("stopSyscIndex".equals(tag)) {
            // Only an event with index 0 stops the run; other indexes are ignored.
            if (event.index == 0) {
                stopAll();
            }
        } else if ("stop_play".equals(tag)) {
            stopPlayback();
        }
    }

    /**
     * Callbacks from the synthesizer are posted to the main thread and dropped once the fragment
     * is no longer added, so views are never touched after detach.
     */
    private void onUi(Runnable runnable) {
        mainHandler.post(() -> {
            if (isAdded()) {
                runnable.run();
            }
        });
    }

    @Override
    public void onSynthesizePlaying() {
        // The path is read on the callback thread, before the post; frame 0 is then added to the
        // list.
        String path = SynthesizerManage.instance(getActivity()).getFileName(0);
        onUi(() -> {
            framePaths.add(path);
            // A new frame restarts the chain only when nothing is playing; a frame that is already
            // playing picks up the new one when it completes.
            if (!isPlaying) {
                playNext();
            }
        });
    }

    @Override
    public void onSynthesizePlayProgress(int progress) {
    }

    @Override
    public void onSynthesizeBufferProgress(int progress) {
        // The buffer progress is shown directly as a percentage, so 42 is displayed as "42%".
        onUi(() -> mProgressTv.setText(progress + "%"));
    }

    @Override
    public void onSynthesizeFlameEnd(int frame, String path) {
        onUi(() -> {
            framePaths.add(path);
            if (!isPlaying) {
                playNext();
            }
        });
    }

    @Override
    public void onSynthesizeFile(TTSData data, int frame) {
    }

    @Override
    public void onSynthesizePause() {
    }

    @Override
    public void onSynthesizeCombine(int errorCode) {
    }

    @Override
    public void onSynthesizeEnd(int errorCode, String msg) {
        onUi(() -> {
            isSynthesizing = false;
            if (errorCode == 0) {
                // While a frame is still playing, the label keeps showing pause; playNext changes
                // it when the last frame finishes.
                isSynthesized = true;
                mProgressTv.setText("100%");
                if (openEditorWhenDone) {
                    openEditor();
                } else if (!isPlaying) {
                    mPlayBtn.setText(R.string.click_play);
                }
                return;
            }
            // After any failure, the key is cleared so that the next press synthesizes again
            // rather than reusing a broken result.
            synthesizedKey = null;
            stopPlayback();
            // Code -99999 leads to the buy-characters dialog instead of an error message.
            if (errorCode == -99999) {
                ApiRequests.showBuyCharsDialog(requireActivity());
                return;
            }
            // An empty message from the synthesizer is replaced with a fixed network/voice hint.
            String errorMsg = StringUtil.isEmpty(msg) ? "合成异常，请检查网络后重试或者切换其他发音人后重试！" : msg;
            new AlertDialog.Builder(requireActivity()).setMessage(errorMsg)
                    .setPositiveButton(getString(R.string.OK), null).show();
        });
    }

    @Override
    public void onSynthesizeFailed(String code) {
        onUi(() -> {
            // An auth error code additionally cancels the manager before the local state is reset.
            if (ApiRequests.isAuthErrorCode(code)) {
                SynthesizerManage.instance(getActivity()).cancel();
            }
            isSynthesizing = false;
            synthesizedKey = null;
            stopPlayback();
            // Leftover PCM data from the failed run is removed.
            SynthesizerManage.instance(getActivity()).clearPcmFile();
        });
    }

    @Override
    public void onSynthesizeRange(int start, int end) {
    }
}
