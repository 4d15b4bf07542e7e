package com.my.player;

/**
 * Events of a {@link PcmPlayer}, delivered on the main thread.
 */
public interface PlayerListener {

    /** Playback of a source began. */
    void onPlayStart();

    /** Playback was paused before the end, or stopped (also after it ended). */
    void onPlayStop();

    /** The source played to its end. */
    void onPlayComplete();

    /** The player was released. */
    default void onPlayerIdle() {
    }
}
