// Stand-in for IdealRecorder (tech.oom, not served on Maven Central): records with
// android.media.AudioRecord on a background thread, hands each short[] buffer to the listener on
// the main looper and saves the recording as a WAV file.
package tech.oom.idealrecorder;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A 16-bit PCM recorder. start() begins recording with the set config; recording ends at stop()
 * or after the maximum record time, and the file (if a path is set) is written as WAV.
 */
public class IdealRecorder {

    /** Audio source, sample rate, channel config and sample format of a recording. */
    public static class RecordConfig {
        final int audioSource;
        final int sampleRate;
        final int channelConfig;
        final int audioFormat;

        public RecordConfig(int audioSource, int sampleRate, int channelConfig, int audioFormat) {
            this.audioSource = audioSource;
            this.sampleRate = sampleRate;
            this.channelConfig = channelConfig;
            this.audioFormat = audioFormat;
        }
    }

    private static final IdealRecorder instance = new IdealRecorder();

    private Context context;
    private String filePath;
    private RecordConfig config;
    private long maxRecordTime = 6000;
    private long volumeInterval = 200;
    private StatusListener listener;
    private volatile boolean recording;
    private Thread thread;

    public static IdealRecorder getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public IdealRecorder setRecordFilePath(String path) {
        this.filePath = path;
        return this;
    }

    public IdealRecorder setRecordConfig(RecordConfig config) {
        this.config = config;
        return this;
    }

    /** Recording stops by itself after this many milliseconds. */
    public IdealRecorder setMaxRecordTime(long millis) {
        this.maxRecordTime = millis;
        return this;
    }

    public IdealRecorder setVolumeInterval(long millis) {
        this.volumeInterval = millis;
        return this;
    }

    public IdealRecorder setStatusListener(StatusListener listener) {
        this.listener = listener;
        return this;
    }

    /** Starts recording; false when already recording or the device cannot record. */
    public boolean start() {
        if (recording || config == null) {
            return false;
        }
        int minBuffer = AudioRecord.getMinBufferSize(config.sampleRate, config.channelConfig, config.audioFormat);
        int bufferSize = Math.max(minBuffer, config.sampleRate / 10 * 2);
        AudioRecord audioRecord = new AudioRecord(config.audioSource, config.sampleRate,
                config.channelConfig, config.audioFormat, bufferSize);
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            audioRecord.release();
            return false;
        }
        recording = true;
        String path = filePath;
        StatusListener l = listener;
        RecordConfig c = config;
        long maxTime = maxRecordTime;
        thread = new Thread(() -> record(audioRecord, bufferSize / 2, path, l, c, maxTime), "IdealRecorder");
        thread.start();
        return true;
    }

    /** Stops recording; the file is complete when the recording thread has ended. */
    public void stop() {
        recording = false;
        Thread t = thread;
        if (t != null && t != Thread.currentThread()) {
            try {
                t.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        thread = null;
    }

    private void record(AudioRecord audioRecord, int bufferShorts, String path, StatusListener l,
                        RecordConfig c, long maxTime) {
        Handler main = new Handler(Looper.getMainLooper());
        long startTime = SystemClock.elapsedRealtime();
        RandomAccessFile file = null;
        try {
            if (path != null) {
                file = new RandomAccessFile(path, "rw");
                file.setLength(0);
                file.write(new byte[44]);
            }
            audioRecord.startRecording();
            short[] buffer = new short[bufferShorts];
            while (recording && SystemClock.elapsedRealtime() - startTime < maxTime) {
                int n = audioRecord.read(buffer, 0, buffer.length);
                if (n <= 0) {
                    break;
                }
                if (file != null) {
                    ByteBuffer bytes = ByteBuffer.allocate(n * 2).order(ByteOrder.LITTLE_ENDIAN);
                    bytes.asShortBuffer().put(buffer, 0, n);
                    file.write(bytes.array());
                }
                if (l != null) {
                    short[] copy = buffer.clone();
                    main.post(() -> l.onRecordData(copy, n));
                }
            }
            if (file != null) {
                writeWavHeader(file, c);
            }
        } catch (IOException e) {
            // The recording ends; what was written stays.
        } finally {
            recording = false;
            audioRecord.stop();
            audioRecord.release();
            if (file != null) {
                try {
                    file.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static void writeWavHeader(RandomAccessFile file, RecordConfig c) throws IOException {
        int channels = c.channelConfig == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1;
        int dataSize = (int) file.length() - 44;
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + dataSize).put("WAVE".getBytes());
        header.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) channels);
        header.putInt(c.sampleRate).putInt(c.sampleRate * channels * 2).putShort((short) (channels * 2)).putShort((short) 16);
        header.put("data".getBytes()).putInt(dataSize);
        file.seek(0);
        file.write(header.array());
    }
}
