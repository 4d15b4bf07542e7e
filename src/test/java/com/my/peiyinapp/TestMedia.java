package com.my.peiyinapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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

    /** Enters a song that is on the device in its media store under the title and length. */
    public static void onTheDevice(File song, String title, long durationMs) {
        DeviceStore.get().enter(song, title, durationMs);
    }
}
