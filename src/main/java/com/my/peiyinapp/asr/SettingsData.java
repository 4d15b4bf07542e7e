package com.my.peiyinapp.asr;

import android.os.CountDownTimer;

/**
 * A countdown (the me tab's "refresh VIP" button): total and tick length in ms; start() reports each
 * tick and the end to the callback. A new start() replaces a running countdown.
 */
public class SettingsData {

    public interface Callback {
        void onTick(long millisecond);

        void onFinish();
    }

    private final long total;
    private final long interval;
    private CountDownTimer timer;

    public SettingsData(long total, long interval) {
        this.total = total;
        this.interval = interval;
    }

    /** tag names the countdown for the caller; it does not change the timing. */
    public void start(final Callback callback, String tag) {
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(total, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                callback.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        }.start();
    }
}
