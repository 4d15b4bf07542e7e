/*
 * Keeps one shared MediaPlayer in a static field, so one clip plays at a time for all callers, and
 * reads clip durations with MediaMetadataRetriever. play creates or resets that player and starts
 * asynchronous preparation. start2 must follow once the prepared listener fires, while pause,
 * getCurrentPosition and release act on whatever player is current. After release the field is
 * null, isReleased reports true, and the next play builds a new player.
 */
package com.my.peiyinapp.bl.common;

import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;

public class AudioPlayer2 {
    /**
     * Null until the first play and again after release; every method except start2 checks for
     * null before touching it.
     */
    private static MediaPlayer mediaPlayer;

    public static void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public static int getCurrentPosition() {
        return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
    }

    public static void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public static boolean isReleased() {
        return mediaPlayer == null;
    }

    public static void play(String path,
                            MediaPlayer.OnPreparedListener oprl,
                            MediaPlayer.OnCompletionListener oCp) {
        // Create a new MediaPlayer instance or reuse existing one
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            // Returning false makes MediaPlayer call the completion listener after an error, and
            // reset puts the player back to idle for the next play.
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    mediaPlayer.reset();
                    return false;
                }
            });
        } else {
            if (mediaPlayer != null) {
                try {
                    // reset returns the player to the idle state, which setDataSource requires
                    // before a new path can be loaded.
                    mediaPlayer.reset();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    // If an exception occurs, create a new MediaPlayer instance
                    mediaPlayer = new MediaPlayer();

                }
            }
        }

        // Any exception in these steps, such as an unreadable path in setDataSource, is swallowed,
        // so preparation never starts and the prepared listener is not called.
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(oCp);
            mediaPlayer.setDataSource(path);
            mediaPlayer.setOnPreparedListener(oprl);
            // Preparation runs in the background and playback does not begin here; the caller
            // starts it with start2 from the prepared listener.
            mediaPlayer.prepareAsync();
            mediaPlayer.setVolume(1.0f, 1.0f);
        } catch (Exception ignored) {

        }
    }

    // 获取音频时长（单位：毫秒）
    public static Long getDuration(String audioFilePath) {

        // A null or empty path and any read failure all yield 0, including a missing duration tag,
        // where parseLong gets null and throws.
        if(audioFilePath == null || audioFilePath.isEmpty())
            return 0L;

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        long duration = 0;
        try {
            // 设置数据源（本地文件路径或URL）
            retriever.setDataSource(audioFilePath);

            // 获取音频时长（单位：毫秒）
            String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            duration = Long.parseLong(durationStr);
        } catch (Exception ignored) {

        } finally {
            // 释放资源
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return duration;
    }

    /**
     * Precondition: play has been called and its prepared listener has fired; the field is null
     * before the first play and after release.
     */
    public static void start2() {
        mediaPlayer.start();
    }
}
