// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer, not served on Maven Central; the real one
// plays through native ijkplayer): the callback with empty methods, to override in part.
package com.shuyu.gsyvideoplayer.listener;

/** VideoAllCallBack doing nothing; subclasses override what they need. */
public class GSYSampleCallBack implements VideoAllCallBack {
    @Override
    public void onStartPrepared(String url, Object... objects) {
    }

    @Override
    public void onPrepared(String url, Object... objects) {
    }

    @Override
    public void onAutoComplete(String url, Object... objects) {
    }

    @Override
    public void onPlayError(String url, Object... objects) {
    }

    @Override
    public void onEnterFullscreen(String url, Object... objects) {
    }

    @Override
    public void onQuitFullscreen(String url, Object... objects) {
    }
}
