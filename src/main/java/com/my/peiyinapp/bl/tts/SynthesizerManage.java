package com.my.peiyinapp.bl.tts;

import android.content.Context;

import com.my.peiyinapp.bl.common.FileUtils;
import com.my.peiyinapp.bl.common.StoragePaths;

/**
 * The one synthesizer the screens share. In dialogue dubbing {@link #mVoicePerson} is the line
 * being synthesized: its audio is kept in its own file once the text is ready.
 */
public class SynthesizerManage extends WebSynthesizer {

    private static SynthesizerManage mSelf;

    /** The dialogue line being synthesized, or null. */
    public VoicePerson mVoicePerson;

    private SynthesizerManage(Context context) {
        super(context);
    }

    /**
     * The shared instance; the latest non-null context is the one requests and dialogs use.
     */
    public static synchronized SynthesizerManage instance(Context context) {
        if (mSelf == null) {
            mSelf = new SynthesizerManage(context);
        } else if (context != null) {
            mSelf.mContext = context;
        }
        return mSelf;
    }

    @Override
    public void end() {
        if (mVoicePerson != null && !isCanceled) {
            String path = StoragePaths.getTmpDir() + "." + System.currentTimeMillis() + ".mp3";
            FileUtils.ensureDir(StoragePaths.getTmpDir());
            FileUtils.copyFile(getSynthesizerFilePath(), path);
            mVoicePerson.setPath(path);
        }
        super.end();
    }
}
