/*
 * Thin entry point that creates one FileTranscriber from the given activity and listener and
 * forwards each transcribe call unchanged to prepareMedia.
 */
package com.my.peiyinapp.asr;

import android.app.Activity;

import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.TranscribeCallback;

public class TranscribeEntry {

    FileTranscriber transcriber;

    public TranscribeEntry(Activity activity, TranscribeCallback listener) {
        transcriber = new FileTranscriber(activity, listener);
    }

    public void transcribe(String videoPath, boolean isVideo) {
        transcriber.prepareMedia(videoPath, isVideo);
    }

}
