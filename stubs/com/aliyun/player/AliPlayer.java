// Stand-in for the Aliyun player (com.aliyun.player, not served on Maven Central; its native
// engine can't load on the JVM): plays with android.media.MediaPlayer and reports prepared,
// position, completion and errors from the real file on the main looper.
package com.aliyun.player;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.source.UrlSource;

import java.io.IOException;

/**
 * An audio/video player. While playing, the position goes to the OnInfoListener every 500 ms as
 * {@link InfoCode#CurrentPosition}.
 */
public class AliPlayer {

    public interface OnPreparedListener {
        void onPrepared();
    }

    public interface OnCompletionListener {
        void onCompletion();
    }

    public interface OnErrorListener {
        void onError(ErrorInfo errorInfo);
    }

    public interface OnInfoListener {
        void onInfo(InfoBean infoBean);
    }

    private static final long POSITION_INTERVAL = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private boolean autoPlay;
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;

    private final Runnable positionTask = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer.isPlaying()) {
                if (onInfoListener != null) {
                    onInfoListener.onInfo(new InfoBean(InfoCode.CurrentPosition, mediaPlayer.getCurrentPosition()));
                }
                handler.postDelayed(this, POSITION_INTERVAL);
            }
        }
    };

    AliPlayer() {
        mediaPlayer.setOnPreparedListener(mp -> {
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared();
            }
            if (autoPlay) {
                start();
            }
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            handler.removeCallbacks(positionTask);
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion();
            }
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            reportError(what, "MediaPlayer error " + what + "/" + extra);
            return true;
        });
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setLoop(boolean loop) {
        mediaPlayer.setLooping(loop);
    }

    public void setDataSource(UrlSource source) {
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(source.getUri());
        } catch (IOException | RuntimeException e) {
            reportError(-1, String.valueOf(e.getMessage()));
        }
    }

    /** Prepares asynchronously; onPrepared (and, with auto play, playback) follows. */
    public void prepare() {
        try {
            mediaPlayer.prepareAsync();
        } catch (IllegalStateException e) {
            reportError(-1, String.valueOf(e.getMessage()));
        }
    }

    public void start() {
        mediaPlayer.start();
        handler.removeCallbacks(positionTask);
        handler.post(positionTask);
    }

    public void pause() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        handler.removeCallbacks(positionTask);
    }

    public void stop() {
        handler.removeCallbacks(positionTask);
        try {
            mediaPlayer.stop();
        } catch (IllegalStateException ignored) {
            // Not started: nothing to stop.
        }
    }

    public void seekTo(long position) {
        mediaPlayer.seekTo((int) position);
    }

    /** Duration in milliseconds, once prepared. */
    public long getDuration() {
        return mediaPlayer.getDuration();
    }

    public void release() {
        handler.removeCallbacks(positionTask);
        mediaPlayer.release();
    }

    private void reportError(int code, String msg) {
        handler.removeCallbacks(positionTask);
        if (onErrorListener != null) {
            ErrorInfo info = new ErrorInfo(code, msg);
            handler.post(() -> onErrorListener.onError(info));
        }
    }
}
