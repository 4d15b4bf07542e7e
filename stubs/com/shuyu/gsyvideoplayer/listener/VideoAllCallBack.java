// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer, not served on Maven Central; the real one
// plays through native ijkplayer): the player's callback.
package com.shuyu.gsyvideoplayer.listener;

/** Told of the player's state changes; the url and title are passed as objects. */
public interface VideoAllCallBack {
    void onStartPrepared(String url, Object... objects);

    void onPrepared(String url, Object... objects);

    void onAutoComplete(String url, Object... objects);

    void onPlayError(String url, Object... objects);

    void onEnterFullscreen(String url, Object... objects);

    void onQuitFullscreen(String url, Object... objects);
}
