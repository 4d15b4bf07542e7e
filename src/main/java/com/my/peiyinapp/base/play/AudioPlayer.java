package com.my.peiyinapp.base.play;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Plays one recorded segment file (16 kHz mono 16-bit PCM after a 44-byte header) through
 * AudioTrack on its own thread. Each chunk written is handed to the DataListener (for the wave),
 * the natural end of a file reaches onFileFinished, and pause() stops it and reaches
 * onPlayComplete.
 */
public class AudioPlayer {
    private static final int SAMPLE_RATE = 16000;
    private static final int HEADER_SIZE = 44;

    /** Playback events, called on the player's thread. */
    public interface PlaybackListener {
        void onPlayStart();

        void onPlayError(String errorMsg);

        void onFileFinished();

        void onPlayComplete();
    }

    /** The PCM bytes as they are played. */
    public interface DataListener {
        void onData(byte[] data);
    }

    private final PlaybackListener listener;
    private volatile boolean playing;
    private Thread thread;

    public AudioPlayer(PlaybackListener listener) {
        this.listener = listener;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void play(final String path, final DataListener dataListener) {
        pause();
        playing = true;
        thread = new Thread(() -> run(path, dataListener), "AudioPlayer");
        thread.start();
    }

    /** Stops the current file; the position is not kept. */
    public void pause() {
        Thread t = thread;
        boolean wasPlaying = playing;
        playing = false;
        if (t != null && t != Thread.currentThread()) {
            try {
                t.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        thread = null;
        if (wasPlaying) {
            listener.onPlayComplete();
        }
    }

    private void run(String path, DataListener dataListener) {
        int bufferSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        bufferSize = Math.max(bufferSize, 4096);
        AudioTrack track = null;
        boolean finished = false;
        try (InputStream in = new FileInputStream(path)) {
            track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
            if (in.skip(HEADER_SIZE) < HEADER_SIZE) {
                finished = true;
                return;
            }
            track.play();
            listener.onPlayStart();
            byte[] buffer = new byte[bufferSize];
            int n;
            while (playing && (n = in.read(buffer)) > 0) {
                track.write(buffer, 0, n);
                if (dataListener != null) {
                    byte[] chunk = new byte[n];
                    System.arraycopy(buffer, 0, chunk, 0, n);
                    dataListener.onData(chunk);
                }
            }
            finished = playing;
        } catch (IOException | RuntimeException e) {
            playing = false;
            listener.onPlayError(e.getMessage());
        } finally {
            if (track != null) {
                if (track.getState() == AudioTrack.STATE_INITIALIZED) {
                    track.stop();
                }
                track.release();
            }
            if (finished) {
                playing = false;
                listener.onFileFinished();
            }
        }
    }
}
