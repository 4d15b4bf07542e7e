/*
 * Streams a raw PCM file to an AudioTrack on a background Playback thread, one run at a time.
 * start works out the duration and a frame-aligned start offset from the source's byte rate, then
 * hands the open file to a new Playback. halt clears the shared playback field and the run's flag,
 * so the old thread stops and drops its result. The worker updates the volatile position under the
 * player's lock. Completion is posted to the main thread, where it counts only if that run is
 * still current.
 */
package com.my.player;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.my.player.source.PcmSource;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Plays a raw PCM file through an AudioTrack on its own thread. start() plays a source from its
 * position; pause() and stop() end playback and keep the position reached (stop() reports it
 * stopped even after a play that ended); release() ends it for good. Listener calls come on the
 * main thread.
 */
public class PcmPlayer {

    private static final String TAG = "PcmPlayer";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PlayerListener listener;
    /**
     * Holds the running thread, or null. start sets it, halt clears it, and a finished run clears
     * it on the main thread; isPlaying reads it.
     */
    private volatile Playback playback;
    private volatile long position;
    private long duration;

    public void init(PlayerListener listener) {
        this.listener = listener;
    }

    /**
     * Starts the source, ending any playback in progress. A file that can't be read throws
     * IllegalArgumentException.
     */
    public void start(PcmSource source) {
        // Halting first means at most one Playback updates position. Any later updates from the
        // old thread are ignored, because halt clears its running flag under the same lock.
        halt();
        RandomAccessFile file;
        try {
            file = new RandomAccessFile(new File(source.getPath()), "r");
        } catch (IOException | NullPointerException e) {
            throw new IllegalArgumentException("cannot read " + source.getPath(), e);
        }
        int bytesPerSecond = source.getBytesPerSecond();
        // Frame size in bytes, never below 1. For example, 2 channels of 16 bits give 4.
        int frameSize = Math.max(1, source.getChannels() * source.getBits() / 8);
        long offset;
        try {
            // Worked example: 44100 Hz stereo 16-bit is 176400 bytes per second, so a 1764000-byte
            // file lasts 10000 ms.
            duration = file.length() * 1000 / bytesPerSecond;
            // A start position of 2500 ms gives offset 2500 * 176400 / 1000 = 441000, which is
            // already a multiple of the 4-byte frame.
            offset = (long) source.getPosition() * bytesPerSecond / 1000;
            // Rounding down to a whole frame keeps channel and sample bytes aligned. Capping at
            // the file length makes a position past the end reach end of file at once.
            offset = Math.min(offset - offset % frameSize, file.length());
            file.seek(offset);
        } catch (IOException e) {
            closeQuietly(file);
            throw new IllegalArgumentException("cannot read " + source.getPath(), e);
        }
        // Converting the aligned offset back to milliseconds makes position match what is actually
        // played rather than the time requested.
        position = offset * 1000 / bytesPerSecond;
        Playback next = new Playback(source, file, position);
        playback = next;
        next.start();
        // onPlayStart runs on the thread that called start, right after the worker thread has been
        // started.
        if (listener != null) {
            listener.onPlayStart();
        }
    }

    public void pause() {
        // Reports a stop only when a run was actually ended, unlike stop, which always reports it.
        if (halt() && listener != null) {
            listener.onPlayStop();
        }
    }

    public void stop() {
        halt();
        if (listener != null) {
            listener.onPlayStop();
        }
    }

    /**
     * After release no listener events arrive until init is called again.
     */
    public void release() {
        halt();
        if (listener != null) {
            listener.onPlayerIdle();
        }
        listener = null;
    }

    public boolean isPlaying() {
        return playback != null;
    }

    /** Position reached, in milliseconds. */
    public int getPosition() {
        return (int) position;
    }

    /** Length of the last started source, in milliseconds. */
    public int getDuration() {
        return (int) duration;
    }

    /** Ends the running playback; true if one was running. */
    private boolean halt() {
        // Taking and clearing the field first means a completion already posted finds playback !=
        // this and drops itself.
        Playback current = playback;
        playback = null;
        if (current == null) {
            return false;
        }
        // running is cleared under the same lock the worker holds while writing position, so no
        // stale position can land after halt returns.
        synchronized (this) {
            current.running = false;
        }
        return true;
    }

    private static void closeQuietly(RandomAccessFile file) {
        try {
            file.close();
        } catch (IOException ignored) {
            // Nothing to do.
        }
    }

    /** One run of a source, from its start offset to the end of the file or until halted. */
    private class Playback extends Thread {

        final PcmSource source;
        final RandomAccessFile file;
        final long startMs;
        volatile boolean running = true;

        Playback(PcmSource source, RandomAccessFile file, long startMs) {
            super("PcmPlayer");
            this.source = source;
            this.file = file;
            this.startMs = startMs;
        }

        @Override
        public void run() {
            AudioTrack track = null;
            boolean finished = false;
            try {
                int channelConfig = source.getChannels() == 2
                        ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
                int encoding = source.getBits() == 8
                        ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
                // Uses at least 4096 bytes, so the buffer stays usable when the reported minimum
                // is tiny or is a negative error code.
                int bufferSize = Math.max(AudioTrack.getMinBufferSize(source.getSampleRate(), channelConfig, encoding), 4096);
                track = new AudioTrack(AudioManager.STREAM_MUSIC, source.getSampleRate(), channelConfig, encoding,
                        bufferSize, AudioTrack.MODE_STREAM);
                track.play();
                byte[] buffer = new byte[bufferSize];
                long written = 0;
                int read;
                // running is checked before each read, so after a halt only the buffer already
                // being written still goes out.
                while (running && (read = file.read(buffer)) > 0) {
                    track.write(buffer, 0, read);
                    written += read;
                    synchronized (PcmPlayer.this) {
                        if (running) {
                            // For example, 441000 bytes written from a 2500 ms start at 176400
                            // bytes per second put position at 5000 ms.
                            position = startMs + written * 1000 / source.getBytesPerSecond();
                        }
                    }
                }
                // A run counts as finished only if it reached end of file, or failed, without
                // being halted first. The catch below applies the same rule.
                finished = running;
                track.stop();
            } catch (IOException | RuntimeException e) {
                Log.w(TAG, "playback ended: " + e.getMessage());
                finished = running;
            } finally {
                if (track != null) {
                    track.release();
                }
                closeQuietly(file);
            }
            // Completion is posted to the main thread and takes effect only while this run is
            // still the current playback. A run replaced by start or ended by halt therefore
            // reports nothing.
            if (finished) {
                mainHandler.post(() -> {
                    if (playback == this) {
                        playback = null;
                        if (listener != null) {
                            listener.onPlayComplete();
                        }
                    }
                });
            }
        }
    }
}
