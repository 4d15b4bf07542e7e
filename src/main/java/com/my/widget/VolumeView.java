package com.my.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.my.peiyinapp.bl.common.VoiceSettingsStore;

/**
 * Volume slider for the text or the music track, 0 to 200 in tenths of the normal volume (10 is
 * 100%). It starts at the stored volume of its type; touch works only after setEnbleTouch("able").
 */
public class VolumeView extends SliderView {

    /** Slider events: each new value, then the end of the drag. */
    public interface ProgressListener {
        void onVolumeChanged(String type, int progress);

        void onVolumeHide();
    }

    private static final int MAX = 200;

    private ProgressListener listener;
    private String type = "text";
    private boolean touchEnabled;

    public VolumeView(Context context) {
        this(context, null);
    }

    public VolumeView(Context context, AttributeSet attrs) {
        super(context, attrs, MAX, 10);
    }

    /** "music" or "text": reported with each change and used to read the stored volume. */
    public void setType(String type) {
        this.type = type;
        VoiceSettingsStore store = VoiceSettingsStore.getInstance(getContext());
        float volume = "music".equals(type) ? store.getBackgroundMusicVolume() : store.getTextVolume();
        progress = Math.max(0, Math.min(MAX, Math.round(volume * 10)));
        invalidate();
    }

    /** "able" turns touch on; any other value turns it off. */
    public void setEnbleTouch(String able) {
        touchEnabled = "able".equals(able);
    }

    public void setProgressListener(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    protected boolean touchEnabled() {
        return touchEnabled;
    }

    @Override
    protected void onSlide(int progress, boolean lifted) {
        if (listener != null) {
            listener.onVolumeChanged(type, progress);
            if (lifted) {
                listener.onVolumeHide();
            }
        }
    }
}
