package com.my.peiyinapp.bl.aliyunplayer;

import android.media.MediaMetadataRetriever;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.source.UrlSource;
import com.my.peiyinapp.MyApplication;

import java.util.HashMap;

/**
 * The shared Aliyun player: one source at a time, started as soon as it is prepared. Events of a
 * source go to the callback given with it; a new source or release() drops the old player.
 */
public class PlayerManager {

    private static final int IDLE = 0;
    private static final int PREPARING = 1;
    private static final int PLAYING = 2;
    private static final int PAUSED = 3;
    private static final int COMPLETED = 4;
    private static final int STOPPED = 5;

    private static PlayerManager instance;

    private AliPlayer player;
    private PlayerCallback callback;
    private int state = IDLE;
    private long position;

    public static synchronized PlayerManager getInstance() {
        if (instance == null) {
            instance = new PlayerManager();
        }
        return instance;
    }

    /** Loads a file path or URL and plays it once prepared. */
    public void setDataSource(String path, PlayerCallback playerCallback) {
        release();
        callback = playerCallback;
        position = 0;
        final AliPlayer newPlayer = AliPlayerFactory.createAliPlayer(MyApplication.getInstance());
        player = newPlayer;
        newPlayer.setOnPreparedListener(() -> {
            if (player != newPlayer || state != PREPARING) {
                return;
            }
            state = PLAYING;
            newPlayer.start();
            if (callback != null) {
                callback.onPrepared();
            }
        });
        newPlayer.setOnCompletionListener(() -> {
            if (player != newPlayer) {
                return;
            }
            state = COMPLETED;
            if (callback != null) {
                callback.onCompletion();
            }
        });
        newPlayer.setOnErrorListener(errorInfo -> {
            if (player != newPlayer) {
                return;
            }
            state = IDLE;
            if (callback != null) {
                callback.onError(errorInfo);
            }
        });
        newPlayer.setOnInfoListener(infoBean -> {
            if (player == newPlayer && infoBean.getCode() == InfoCode.CurrentPosition) {
                position = infoBean.getExtraValue();
                if (callback != null) {
                    callback.onProgress(position);
                }
            }
        });
        UrlSource source = new UrlSource();
        source.setUri(path);
        state = PREPARING;
        newPlayer.setDataSource(source);
        newPlayer.prepare();
    }

    public void playUrl(String url, PlayerCallback playerCallback) {
        setDataSource(url, playerCallback);
    }

    public void play(String path, PlayerCallback playerCallback) {
        setDataSource(path, playerCallback);
    }

    public void prepare(String path, PlayerCallback playerCallback) {
        setDataSource(path, playerCallback);
    }

    public void seekTo(long millis) {
        if (player != null) {
            player.seekTo(millis);
            position = millis;
        }
    }

    /** Resumes a paused or finished source; does nothing after stop() or with no source. */
    public void start() {
        if (player != null && (state == PAUSED || state == COMPLETED)) {
            player.start();
            state = PLAYING;
        }
    }

    public void pause() {
        if (player != null && state == PLAYING) {
            player.pause();
            state = PAUSED;
        }
    }

    public void resume() {
        if (player != null && state == PAUSED) {
            player.start();
            state = PLAYING;
        }
    }

    public void stop() {
        if (player != null && state != IDLE && state != STOPPED) {
            player.stop();
            state = STOPPED;
            if (callback != null) {
                callback.onIdle();
            }
        }
    }

    public void release() {
        if (player != null) {
            AliPlayer old = player;
            PlayerCallback oldCallback = callback;
            player = null;
            callback = null;
            state = IDLE;
            old.release();
            if (oldCallback != null) {
                oldCallback.onPlayerReleased();
            }
        }
    }

    public boolean isPlaying() {
        return player != null && state == PLAYING;
    }

    public boolean isPaused() {
        return player != null && state == PAUSED;
    }

    /** True when no source is loaded, or it was stopped or failed. */
    public boolean isIdle() {
        return player == null || state == IDLE || state == STOPPED;
    }

    /** True while a source is playing or paused. */
    public boolean isActive() {
        return player != null && (state == PLAYING || state == PAUSED);
    }

    /** Last reported position in milliseconds. */
    public int getCurrentPosition() {
        return (int) position;
    }

    public int getPosition() {
        return getCurrentPosition();
    }

    /** Length of the loaded source in milliseconds, once prepared; 0 without one. */
    public long getDuration() {
        return player != null && state != PREPARING ? Math.max(0, player.getDuration()) : 0;
    }

    /** Length in milliseconds of a file or URL, read from its metadata; 0 if unknown. */
    public Long getDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (path.startsWith("http://") || path.startsWith("https://")) {
                retriever.setDataSource(path, new HashMap<>());
            } else {
                retriever.setDataSource(path);
            }
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0L : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0L;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // Nothing to release.
            }
        }
    }

    public long getDurationOf(String path) {
        return getDuration(path);
    }

    public long probeDuration(String path) {
        return getDuration(path);
    }

    /**
     * Events of one source. onCompletion's result is for the caller's own use; the manager does
     * nothing more after completion either way.
     */
    public interface PlayerCallback {

        boolean onCompletion();

        default void onPrepared() {
            PlayerEventDispatcher.dispatchPrepared(this);
        }

        default void onError(ErrorInfo errorInfo) {
            PlayerEventDispatcher.dispatchError(this, errorInfo);
        }

        /** Position in milliseconds, every 500 ms while playing. */
        default void onProgress(long position) {
            PlayerEventDispatcher.dispatchProgress(this, position);
            onPositionChanged(position);
            onPositionUpdate(position);
        }

        default void onPositionChanged(long position) {
            PlayerEventDispatcher.dispatchPosition(this, position);
        }

        default void onPositionUpdate(long position) {
            PlayerEventDispatcher.dispatchPosition(this, position);
        }

        /** The source was stopped. */
        default void onIdle() {
        }

        /** The player of this source was released. */
        default void onPlayerReleased() {
        }
    }
}
