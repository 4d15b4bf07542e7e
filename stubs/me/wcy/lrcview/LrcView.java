// Stand-in for LrcView (me.wcy.lrcview, not served on Maven Central): reads an .lrc file, draws
// its lines centred on the current one and reports a tapped line's time.
package me.wcy.lrcview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lyric view: {@link #loadLrc} parses "[mm:ss.xx]text" lines, {@link #updateTime} moves the
 * highlight to the line being sung, and a tap on a line hands its time to the
 * OnPlayClickListener.
 */
public class LrcView extends View {
    private static final Pattern TIME = Pattern.compile("\\[(\\d+):(\\d+(?:\\.\\d+)?)\\]");

    private final List<Long> times = new ArrayList<>();
    private final List<String> texts = new ArrayList<>();
    private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float lineHeight;
    private final GestureDetector gestureDetector;
    private int currentLine;
    private OnPlayClickListener onPlayClickListener;

    public LrcView(Context context) {
        this(context, null);
    }

    public LrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Text sizes, colours and line height are fixed here, and the AttributeSet goes only to
        // View, unlike the library, which reads its lrc text-size and colour attributes from the
        // layout.
        float density = context.getResources().getDisplayMetrics().density;
        normalPaint.setTextSize(14 * density);
        normalPaint.setColor(Color.GRAY);
        normalPaint.setTextAlign(Paint.Align.CENTER);
        currentPaint.setTextSize(16 * density);
        currentPaint.setColor(0xFFFF6A2C);
        currentPaint.setTextAlign(Paint.Align.CENTER);
        lineHeight = 32 * density;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return !times.isEmpty();
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int line = currentLine + Math.round((e.getY() - getHeight() / 2f) / lineHeight);
                if (line < 0 || line >= times.size() || onPlayClickListener == null) return false;
                if (onPlayClickListener.onPlayClick(times.get(line))) {
                    currentLine = line;
                    invalidate();
                }
                return true;
            }
        });
    }

    /** Told of a tap on a line; returns true when playback moved to that time. */
    public interface OnPlayClickListener {
        boolean onPlayClick(long time);
    }

    public void setOnPlayClickListener(OnPlayClickListener listener) {
        onPlayClickListener = listener;
    }

    /** Reads the lyrics from this file; an unreadable file leaves the view empty. */
    public void loadLrc(File lrcFile) {
        times.clear();
        texts.clear();
        currentLine = 0;
        List<String> lines;
        try {
            // The file is read and parsed on the calling thread, while the library parses lyrics
            // in the background and shows them when done.
            lines = Files.readAllLines(lrcFile.toPath(), StandardCharsets.UTF_8);
        } catch (IOException | RuntimeException e) {
            lines = Collections.emptyList();
        }
        List<long[]> entries = new ArrayList<>();
        List<String> entryTexts = new ArrayList<>();
        for (String line : lines) {
            Matcher m = TIME.matcher(line);
            int end = 0;
            List<Long> lineTimes = new ArrayList<>();
            while (m.find() && m.start() == end) {
                lineTimes.add((long) (Long.parseLong(m.group(1)) * 60000 + Double.parseDouble(m.group(2)) * 1000));
                end = m.end();
            }
            String text = line.substring(end).trim();
            if (lineTimes.isEmpty() || text.isEmpty()) continue;
            for (long t : lineTimes) {
                entries.add(new long[]{t, entryTexts.size()});
                entryTexts.add(text);
            }
        }
        entries.sort((a, b) -> Long.compare(a[0], b[0]));
        for (long[] entry : entries) {
            times.add(entry[0]);
            texts.add(entryTexts.get((int) entry[1]));
        }
        invalidate();
    }

    /** Highlights the last line starting at or before this time (ms). */
    public void updateTime(long time) {
        // The highlight jumps to the new line at once, with no scroll animation, unlike the
        // library, which slides the lyrics smoothly to it.
        int line = 0;
        for (int i = 0; i < times.size(); i++) {
            if (times.get(i) <= time) line = i;
        }
        if (line != currentLine) {
            currentLine = line;
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x = getWidth() / 2f;
        float centreY = getHeight() / 2f;
        for (int i = 0; i < texts.size(); i++) {
            float y = centreY + (i - currentLine) * lineHeight;
            if (y < -lineHeight || y > getHeight() + lineHeight) continue;
            canvas.drawText(texts.get(i), x, y, i == currentLine ? currentPaint : normalPaint);
        }
    }
}
