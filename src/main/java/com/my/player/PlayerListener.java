package com.my.player;

/**
 * Events of a {@link PcmPlayer}, delivered on the main thread.
 */
public interface PlayerListener {

    /** Playback of a source began. */
    void onPlayStart();

    /** Playback was stopped or paused before the end. */
    void onPlayStop();

    /** The source played to its end. */
    void onPlayComplete();

    /** The player was released. */
    default void onPlayerIdle() {
    }
}
