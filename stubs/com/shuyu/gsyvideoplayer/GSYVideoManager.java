// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer, not served on Maven Central; the real one
// plays through native ijkplayer): the static control of the players, over the stand-in players.
package com.shuyu.gsyvideoplayer;

import android.content.Context;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import java.util.ArrayList;
import java.util.List;

/** Pauses, resumes and releases the players that have started, and leaves full screen. */
public class GSYVideoManager {
    private static final List<GSYBaseVideoPlayer> players = new ArrayList<>();

    /** Called by a player that starts. */
    public static void register(GSYBaseVideoPlayer player) {
        if (!players.contains(player)) players.add(player);
    }

    /** Leaves full screen if a player of this context is in it; true when one was. */
    public static boolean backFromWindowFull(Context context) {
        for (GSYBaseVideoPlayer player : new ArrayList<>(players)) {
            if (player.getContext() == context && player.isIfCurrentIsFullscreen()) {
                player.clearFullscreen();
                return true;
            }
        }
        return false;
    }

    public static void onPause() {
        for (GSYBaseVideoPlayer player : players) player.onVideoPause();
    }

    public static void onResume() {
        for (GSYBaseVideoPlayer player : players) player.onVideoResume();
    }

    public static void releaseAllVideos() {
        for (GSYBaseVideoPlayer player : new ArrayList<>(players)) player.release();
        players.clear();
    }
}
