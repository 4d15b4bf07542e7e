/*
 * Wraps one MediaPlayer at a time. play() either resumes the paused player when given the same
 * path, or releases the old player, creates a new one and prepares it asynchronously, starting it
 * once prepared. The playing and paused flags drive pause() and the getters, and release() resets
 * both. Completion, errors and a failed setDataSource each end in listener callbacks, an error by
 * way of stop().
 */
package com.my.peiyinapp.base.play;

import android.media.MediaPlayer;

/**
 * Plays one audio file or URL at a time through MediaPlayer and reports its state to a
 * PlayListener. play() while paused on the same source resumes it.
 */
public class PlayManager {

    /** Player events. A pause reaches onPause, then onPaused; an end reaches onStop, then onComplete and onPlayStopped. */
    public interface PlayListener {
        void onPrepared();

        void onStart();

        void onStop();

        /**
         * The defaults chain so a listener can override either name: a pause lands in onPaused
         * unless onPause itself is overridden.
         */
        default void onPause() {
            onPaused();
        }

        default void onPaused() {
        }

        default void onComplete() {
            onPlayStopped();
        }

        default void onPlayStopped() {
        }
    }

    private MediaPlayer player;
    private PlayListener listener;
    private String source;
    private boolean playing;
    private boolean paused;

    public void setPlayListener(PlayListener listener) {
        this.listener = listener;
    }

    public void setListener(PlayListener listener) {
        this.listener = listener;
    }

    public void play(String path) {
        // Resumes only when paused on exactly the same path; any other path, or a stopped or
        // released player, builds a new one.
        if (paused && player != null && path != null && path.equals(source)) {
            player.start();
            paused = false;
            playing = true;
            if (listener != null) {
                listener.onStart();
            }
            return;
        }
        release();
        source = path;
        player = new MediaPlayer();
        // Runs once prepareAsync finishes; onPrepared comes before start and onStart after it.
        player.setOnPreparedListener(mp -> {
            if (listener != null) {
                listener.onPrepared();
            }
            mp.start();
            playing = true;
            if (listener != null) {
                listener.onStart();
            }
        });
        player.setOnCompletionListener(mp -> {
            playing = false;
            paused = false;
            if (listener != null) {
                listener.onStop();
                listener.onComplete();
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            // Returning true marks the error handled, so MediaPlayer does not also call the
            // completion listener; stop() releases the player and reports onStop.
            stop();
            return true;
        });
        try {
            player.setDataSource(path);
            player.prepareAsync();
        } catch (Exception e) {
            // A bad path or state releases the new player at once and reports onStop.
            stop();
        }
    }

    public void pause() {
        // Only a playing player pauses; while preparing, playing is still false, so the call is
        // ignored.
        if (player != null && playing) {
            player.pause();
            playing = false;
            paused = true;
            if (listener != null) {
                listener.onPause();
            }
        }
    }

    public void stop() {
        release();
        if (listener != null) {
            listener.onStop();
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isPaused() {
        return paused;
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        playing = false;
        paused = false;
    }
}
