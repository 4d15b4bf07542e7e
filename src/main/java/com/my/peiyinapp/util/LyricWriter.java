package com.my.peiyinapp.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Writes the lyric (.lrc) file of a work: the text split into sentences, each stamped
 * "[mm:ss.xx]". The speech runs from the lead-in delay to the tail before the end of the
 * work; it is read {@code loops} times in equal parts, and inside one part each sentence gets
 * time in proportion to its length. {@code offsetMs} is added to every stamp.
 */
public class LyricWriter {

    /**
     * @param delaySec        silence before the first reading, in seconds
     * @param loopIntervalSec pause between readings, in seconds (taken out of each part)
     * @param tailSec         music after the last reading, in seconds
     * @param durationMs      length of the whole work
     */
    public static boolean writeLrcWithOffsets(String path, int offsetMs, int loops, float delaySec,
                                              int loopIntervalSec, float tailSec, String text,
                                              long durationMs) {
        if (path == null || text == null) {
            return false;
        }
        List<String> sentences = splitSentences(text);
        int total = 0;
        for (String s : sentences) {
            total += s.length();
        }
        int readings = Math.max(1, loops);
        long start = (long) (delaySec * 1000);
        long window = Math.max(0L, durationMs - start - (long) (tailSec * 1000));
        long part = window / readings;
        long speech = Math.max(0L, part - (readings > 1 ? loopIntervalSec * 1000L : 0L));
        StringBuilder sb = new StringBuilder();
        for (int r = 0; r < readings; r++) {
            long at = start + r * part;
            int done = 0;
            for (String s : sentences) {
                long t = at + (total == 0 ? 0 : speech * done / total) + offsetMs;
                sb.append(stamp(t)).append(s).append('\n');
                done += s.length();
            }
        }
        File dir = new File(path).getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (Writer w = new OutputStreamWriter(new FileOutputStream(path), StandardCharsets.UTF_8)) {
            w.write(sb.toString());
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    static List<String> splitSentences(String text) {
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\n' || c == '\r') {
                flush(out, cur);
                continue;
            }
            cur.append(c);
            if ("。！？!?；;".indexOf(c) >= 0) {
                flush(out, cur);
            }
        }
        flush(out, cur);
        return out;
    }

    private static void flush(List<String> out, StringBuilder cur) {
        String s = cur.toString().trim();
        if (!s.isEmpty()) {
            out.add(s);
        }
        cur.setLength(0);
    }

    static String stamp(long ms) {
        ms = Math.max(0L, ms);
        return String.format(Locale.US, "[%02d:%02d.%02d]", ms / 60000, ms / 1000 % 60, ms % 1000 / 10);
    }
}
