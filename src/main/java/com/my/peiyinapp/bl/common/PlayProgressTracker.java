package com.my.peiyinapp.bl.common;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Ticks while something plays: every 100 ms on the main thread it tells the listener the play
 * position in ms, counted from the position given to start.
 */
public class PlayProgressTracker {

    public interface ProgressListener {
        void onPlayProgress(long position);
    }

    private static final long INTERVAL = 100;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ProgressListener listener;
    private long startedAt;
    private int startPosition;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            listener.onPlayProgress(startPosition + SystemClock.uptimeMillis() - startedAt);
            handler.postDelayed(this, INTERVAL);
        }
    };

    public PlayProgressTracker(ProgressListener listener) {
        this.listener = listener;
    }

    /** Starts (or restarts) the ticks from the given position in ms. */
    public void start(int position) {
        stop();
        startPosition = position;
        startedAt = SystemClock.uptimeMillis();
        handler.postDelayed(tick, INTERVAL);
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }
}
