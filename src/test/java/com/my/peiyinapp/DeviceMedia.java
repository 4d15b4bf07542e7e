package com.my.peiyinapp;

import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.VideoView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.LockSupport;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

/**
 * The device's media readers for real files: what a player or the metadata retriever opens (a path, a
 * file:// uri, a URL or a raw resource) is measured with ffprobe, so it has its real length (and a video its
 * size).
 * {@link #measurePlayers()} does it for MediaPlayer (prepare, play, seek and completion at that length), and
 * {@link #rawResources()} for the app's own sounds alone;
 * {@link Retriever}, given to a test class with {@code @Config(shadows = DeviceMedia.Retriever.class)}, for
 * MediaMetadataRetriever; {@link Track}, given likewise, makes PCM written to an AudioTrack take its real time;
 * {@link Player}, which every test has (robolectric.properties), makes a looping player loop once per its length.
 * {@link Video} prepares a VideoView at the measured length. {@link #microphone(AudioRecord)} is what the
 * device's microphone hears.
 */
public final class DeviceMedia {
    private static final Map<String, Map<String, String>> MEASURED = new ConcurrentHashMap<>();

    private DeviceMedia() {
    }

    /** Every MediaPlayer source prepares at once and plays for its measured length; one not media fails. */
    public static void measurePlayers() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            String ms = measure(source).get("duration");
            return ms == null ? null : new ShadowMediaPlayer.MediaInfo(Integer.parseInt(ms), 0);
        });
    }

    /** The app's own sounds (its raw resources) play for their measured lengths, whatever lengths a test gives. */
    public static void rawResources() {
        String app = RuntimeEnvironment.getApplication().getPackageName();
        try {
            for (Field raw : Class.forName(app + ".R$raw").getFields()) {
                String uri = "android.resource://" + app + "/" + raw.getInt(null);
                int ms = Integer.parseInt(measure(uri).get("duration"));
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(uri), new ShadowMediaPlayer.MediaInfo(ms, 0));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * ffprobe's duration (in milliseconds), width, height and title tag of the source; empty when it is no
     * media.
     */
    public static Map<String, String> measure(DataSource source) {
        try {
            Field name = DataSource.class.getDeclaredField("dataSource");
            name.setAccessible(true);
            return measure((String) name.get(source));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> measure(String source) {
        if (source.startsWith("android.resource://")) {
            return MEASURED.computeIfAbsent(source, k -> probe(rawResource(source).getPath()));
        }
        String path = source.startsWith("file://") ? source.substring("file://".length()) : source;
        File file = new File(path);
        String key = path.contains("://") ? path : path + "@" + file.lastModified() + "/" + file.length();
        if (!path.contains("://") && !file.isFile()) {
            return new HashMap<>();
        }
        return MEASURED.computeIfAbsent(key, k -> probe(path));
    }

    /** The raw resource an android.resource://package/id uri names, copied to a file. */
    private static File rawResource(String uri) {
        int id = Integer.parseInt(uri.substring(uri.lastIndexOf('/') + 1));
        try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(id)) {
            File copy = File.createTempFile("raw", null);
            copy.deleteOnExit();
            Files.copy(in, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return copy;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static Map<String, String> probe(String path) {
        Map<String, String> values = new HashMap<>();
        try {
            Process p = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                    "format=duration:format_tags=title:stream=width,height", "-of", "default=noprint_wrappers=1", path).start();
            for (String line : new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
                String[] kv = line.trim().split("=", 2);
                if (kv.length == 2 && !kv[1].equals("N/A")) {
                    values.put(kv[0].replace("TAG:", ""), kv[1]);
                }
            }
            p.waitFor();
        } catch (IOException e) {
            throw new IllegalStateException("ffprobe: " + e.getMessage(), e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (values.containsKey("duration")) {
            values.put("duration", String.valueOf(Math.round(Double.parseDouble(values.get("duration")) * 1000)));
        }
        return values;
    }

    /**
     * The device's microphone, for {@code ShadowAudioRecord.setSourceProvider}: a soft 440 Hz tone at the pace of a
     * real one, read as samples or as 16-bit little-endian bytes.
     */
    public static ShadowAudioRecord.AudioRecordSource microphone(AudioRecord record) {
        return new ShadowAudioRecord.AudioRecordSource() {
            private long samples;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean isBlocking) {
                int rate = record.getSampleRate() * record.getChannelCount();
                int n = Math.min(size, rate / 100);
                LockSupport.parkNanos(n * 1_000_000_000L / rate);
                for (int i = 0; i < n; i++, samples++) {
                    data[offset + i] = (short) (3000 * Math.sin(2 * Math.PI * 440 * samples / rate));
                }
                return n;
            }

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
                short[] pcm = new short[size / 2];
                int n = readInShortArray(pcm, 0, pcm.length, isBlocking);
                for (int i = 0; i < n; i++) {
                    data[offset + 2 * i] = (byte) pcm[i];
                    data[offset + 2 * i + 1] = (byte) (pcm[i] >> 8);
                }
                return 2 * n;
            }
        };
    }

    /** MediaMetadataRetriever that knows the measured length, width and height of what it is given. */
    @Implements(MediaMetadataRetriever.class)
    public static class Retriever extends ShadowMediaMetadataRetriever {
        @Override
        public void setDataSource(DataSource source) {
            Map<String, String> values = measure(source);
            put(source, MediaMetadataRetriever.METADATA_KEY_DURATION, values.get("duration"));
            put(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, values.get("width"));
            put(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, values.get("height"));
            super.setDataSource(source);
        }

        private static void put(DataSource source, int key, String value) {
            if (value != null) {
                addMetadata(source, key, value);
            }
        }
    }

    /**
     * MediaPlayer whose next point of play is pending once, as on a device. Robolectric's player schedules it
     * twice at each loop of a looping player (on restarting and again after the event) and again at each start
     * while playing, so the pending events doubled every loop.
     */
    @Implements(MediaPlayer.class)
    public static class Player extends ShadowMediaPlayer {
        @Override
        public void postEventDelayed(MediaEvent event, long delay) {
            getHandler().removeMessages(MEDIA_EVENT, event);
            super.postEventDelayed(event, delay);
        }
    }

    /** AudioTrack whose write lasts as long as the sound written, as a device's stream does (Robolectric's returns at once). */
    @Implements(AudioTrack.class)
    public static class Track extends ShadowAudioTrack {
        @RealObject
        private AudioTrack track;

        @Implementation
        @Override
        protected int native_write_byte(byte[] data, int offset, int size, int format, boolean isBlocking) {
            int written = super.native_write_byte(data, offset, size, format, isBlocking);
            int bytesPerSecond = track.getSampleRate() * track.getFormat().getFrameSizeInBytes();
            LockSupport.parkNanos(written * 1_000_000_000L / bytesPerSecond);
            return written;
        }
    }

    /** VideoView that prepares the file it is given at its measured length, as a device's does. */
    @Implements(VideoView.class)
    public static class Video extends ShadowVideoView {
        @Implementation
        @Override
        protected void setVideoPath(String path) {
            super.setVideoPath(path);
            String ms = measure(path).get("duration");
            if (ms != null) {
                setDuration(Integer.parseInt(ms));
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (getOnPreparedListener() != null) {
                        getOnPreparedListener().onPrepared(new MediaPlayer());
                    }
                });
            }
        }
    }
}
