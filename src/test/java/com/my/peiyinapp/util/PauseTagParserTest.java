package com.my.peiyinapp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import org.junit.Test;

/** Pause tags "[N秒]" in dubbing text yield their seconds; other brackets are not tags. */
public class PauseTagParserTest {

    @Test
    public void findsWholeAndDecimalSecondTags() {
        Matcher m = PauseTagParser.matcher("[0.5秒][1秒]你好[秒]再见[2秒][3s]");
        List<String> seconds = new ArrayList<>();
        while (m.find()) {
            seconds.add(m.group(1));
        }
        assertEquals(3, seconds.size());
        assertEquals("0.5", seconds.get(0));
        assertEquals("1", seconds.get(1));
        assertEquals("2", seconds.get(2));
        assertFalse(PauseTagParser.findPauseTags("[a秒]").find());
    }
}
