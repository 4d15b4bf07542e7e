/*
 * Plays one audio URL at a time through a single ExoPlayer held in a static field. play first
 * tears down any earlier player via release, builds a fresh one for the URL, and reports
 * readiness, end of playback and errors to the caller's callback before preparing and starting it.
 * release and isPlaying work on that same static field.
 */
package com.my.peiyinapp.bl.common;

import android.content.Context;
import android.util.Log;

import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

public class AudioPlayer {

    /**
     * Shared by every call, so starting a new sound always stops and frees the previous one.
     */
    private static ExoPlayer player;

    // 播放音频
    public static void play(Context context, String url, PlayerCallback callback) {
        // Releasing first keeps at most one player alive, so listeners from an earlier call cannot
        // fire into the new callback.
        release();
        player = new ExoPlayer.Builder(context).build();

        MediaItem mediaItem = MediaItem.fromUri(url);
        player.setMediaItem(mediaItem);

        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                Log.e("TAG", "onPlaybackStateChanged: " + state);
                // Only READY and ENDED reach the callback; IDLE and BUFFERING are just logged.
                // READY can occur again after buffering, so onPrepared may be called more than
                // once.
                switch (state) {
                    case Player.STATE_READY:
                        if (callback != null)
                            callback.onPrepared();
                        break;
                    case Player.STATE_ENDED:
                        if (callback != null)
                            callback.onCompletion();
                        break;
                }
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                if (callback != null)
                    callback.onError(error);
                Log.e("ExoPlayer", "播放失败: " + error.getErrorCodeName());
            }
        });

        // Playback is requested right after prepare, so audio starts as soon as the player reaches
        // READY without waiting for onPrepared.
        player.prepare();
        player.play();
    }

    // 释放资源
    public static void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    // 检查是否正在播放
    public static boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    // 回调接口
    public interface PlayerCallback {
        void onPrepared();
        boolean onCompletion();
        void onError(PlaybackException error);
    }
}
