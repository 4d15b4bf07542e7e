package com.my.peiyinapp.bl.tts;

import android.content.Context;

import com.my.peiyinapp.bl.common.StoragePaths;
import com.my.peiyinapp.bl.common.VoiceSettingsStore;
import com.my.peiyinapp.bl.db.TTSData;

import java.io.File;
import java.io.IOException;

/**
 * Common state of a speech synthesizer: the text of one TTSData cut into frames, each frame saved
 * as "tmpm/.&lt;frame&gt;.mp3" and the whole as "tmpm/.synthesizer.mp3", with progress reported to a
 * {@link SynthesizerManageListener}. Subclasses do the requests.
 */
public abstract class BaseSynthesizer {

    /**
     * Progress of a synthesis, as the screens receive it.
     */
    public interface SynthesizerManageListener {
        /** The first frame is ready and can be played. */
        void onSynthesizePlaying();

        void onSynthesizePlayProgress(int progress);

        void onSynthesizeBufferProgress(int progress);

        /** Frame {@code frame} (from 1) is ready in {@code path}. */
        void onSynthesizeFlameEnd(int frame, String path);

        void onSynthesizeFile(TTSData ttsData, int frame) throws IOException;

        void onSynthesizePause();

        void onSynthesizeCombine(int errorCode);

        /** 0 when the whole text is ready, else an error code with its message. */
        void onSynthesizeEnd(int errorCode, String msg);

        void onSynthesizeFailed(String code);

        void onSynthesizeRange(int start, int end);
    }

    protected Context mContext;
    protected String mText;
    protected TTSData mTtsData;
    protected Anchor mAnchor;
    protected SynthesizerManageListener mSynthesizerManageListener;
    protected int mFrame;
    protected int mTotalFrames;
    public String mTaskId = "";
    public int mTotalBufferProgress;
    protected boolean isWorking;
    protected boolean isCanceled;
    protected boolean isComplete;
    protected boolean isOver;
    protected boolean isReset;
    protected boolean isContinue;
    public boolean isOnlySync;
    public boolean isMulti;
    protected int continueNum;
    protected int continueSize = 3;
    /** Set by end(), so a task ends only once even when two downloads finish it. */
    private boolean isEnded;

    public BaseSynthesizer(Context context) {
        mContext = context;
    }

    public void setSynthesizerManageListener(SynthesizerManageListener listener) {
        mSynthesizerManageListener = listener;
    }

    /**
     * Starts synthesizing {@code ttsData.text} with the voice and speed of VoiceSettingsStore.
     */
    public void start(TTSData ttsData) {
        mTtsData = ttsData;
        mText = ttsData.text;
        mAnchor = AnchorManager.instance().getAnchorById(VoiceSettingsStore.getInstance(mContext).getVoicePersonId());
        mFrame = 0;
        mTotalFrames = 0;
        mTotalBufferProgress = 0;
        continueNum = 0;
        continueSize = 3;
        isWorking = false;
        isCanceled = false;
        isComplete = false;
        isOver = false;
        isReset = false;
        isEnded = false;
        initSpeechParams();
        startSynthesizer();
    }

    /** Directory of the frame files, created when missing. */
    public String getTmpPath() {
        String path = StoragePaths.getTmpMixDir();
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path;
    }

    public String getFileName(int frame) {
        return getTmpPath() + "." + frame + ".mp3";
    }

    public String getSynthesizerFilePath() {
        return getTmpPath() + ".synthesizer.mp3";
    }

    /**
     * The whole text is ready in getSynthesizerFilePath().
     */
    public void end() {
        if (isEnded || isCanceled) {
            return;
        }
        isEnded = true;
        isWorking = false;
        isComplete = true;
        mTotalBufferProgress = 100;
        if (mSynthesizerManageListener != null) {
            mSynthesizerManageListener.onSynthesizeEnd(0, getSynthesizerFilePath());
        }
    }

    /**
     * Requests the next frame, unless the batch is over (continueSycn resumes it) or the task was
     * cancelled.
     */
    public void continueSynthesizer() {
        if (isCanceled || isOver) {
            return;
        }
        continueNum++;
        startSynthesizer();
    }

    /**
     * The text as sent to the server: trimmed, and with {@code removeBlankLines} empty lines dropped.
     */
    public String getSynText(String text, boolean removeBlankLines) {
        if (text == null) {
            return "";
        }
        String result = text.trim();
        if (removeBlankLines) {
            result = result.replaceAll("(\\r?\\n)\\s*(\\r?\\n)+", "$1");
        }
        return result;
    }

    public void cancel() {
        isCanceled = true;
    }

    /** Deletes the frame files and forgets the server task, so the next start synthesizes anew. */
    public void clearPcmFile() {
        File[] files = new File(getTmpPath()).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().startsWith(".") && file.getName().endsWith(".mp3")) {
                    file.delete();
                }
            }
        }
        mTaskId = "";
    }

    public abstract void initSpeechParams();

    public abstract void startSynthesizer();

    public abstract void continueSycn();

    public abstract void pauseSpeaking();

    public abstract void resumeSpeaking();

    public abstract void stopSpeaking();
}
