package com.my.peiyinapp.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Player and trim screens show lengths in milliseconds as mm:ss, minutes not wrapped at an hour. */
public class DurationFormatterTest {

    @Test
    public void millisecondsShowAsMinutesAndSeconds() {
        assertEquals("00:00", DurationFormatter.format(0));
        assertEquals("00:00", DurationFormatter.format(999));
        assertEquals("01:05", DurationFormatter.formatDuration(65000));
        assertEquals("62:05", DurationFormatter.formatMillis(3725000));
        assertEquals("00:00", DurationFormatter.formatTime(-5));
    }
}
