package com.my.peiyinapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.shadows.ShadowContentResolver;

/** Media for the tests, made and measured with the machine's ffmpeg and ffprobe. */
public final class TestMedia {

    private TestMedia() {
    }

    /** Runs ffmpeg with the arguments and the output file last; the test fails when ffmpeg does. */
    public static File ffmpeg(File out, String... args) throws Exception {
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-v", "error", "-y"));
        cmd.addAll(Arrays.asList(args));
        cmd.add(out.getPath());
        assertEquals(0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
        return out;
    }

    /**
     * ffprobe's values of the entries (e.g. "format=duration", "stream=width,height"), one a line; options
     * such as "-select_streams", "v:0" go before them.
     */
    public static String probe(String path, String entries, String... options) throws Exception {
        assertTrue(path + " missing", new File(path).length() > 0);
        List<String> cmd = new ArrayList<>(Arrays.asList("ffprobe", "-v", "error"));
        cmd.addAll(Arrays.asList(options));
        cmd.addAll(Arrays.asList("-show_entries", entries, "-of", "default=noprint_wrappers=1:nokey=1", path));
        Process p = new ProcessBuilder(cmd).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
        p.waitFor();
        return out;
    }

    /** Length in seconds. */
    public static double duration(String path) throws Exception {
        return Double.parseDouble(probe(path, "format=duration"));
    }

    /** The device's media store, holding one song under the title (the columns LocalAudioLoader reads). */
    public static void onTheDevice(File song, String title, long durationMs) {
        Object[] row = {song.getPath(), title, song.getName(), "", durationMs, song.length(), 0L};
        // Only query is asked of the store; any concrete provider serves as its base.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new FileProvider() {
            @Override
            public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
                MatrixCursor songs = new MatrixCursor(columns, 1);
                songs.addRow(row);
                return songs;
            }
        });
    }
}
