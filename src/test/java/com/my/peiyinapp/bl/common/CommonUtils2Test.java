/*
 * Checks CommonUtils2's pure helpers: the tiered price lookup, and the number, date and title
 * formatting used for display.
 */
package com.my.peiyinapp.bl.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Order prices come from the anchor's length tiers; prices and titles are formatted for display. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CommonUtils2Test {

    /**
     * Tiers are "limit,price" pairs joined by "|": up to 100 costs 40, up to 200 costs 80, and up
     * to 300 costs 120.
     */
    private static final String TABLE = "100,40|200,80|300,120";

    @Test
    public void costIsTheFirstTierThatCoversTheText() {
        assertEquals(40, CommonUtils2.calculateCost(TABLE, "1"));
        assertEquals(40, CommonUtils2.calculateCost(TABLE, "100"));
        assertEquals(80, CommonUtils2.calculateCost(TABLE, "101"));
        // 100 gets 40, which shows that limits are inclusive. 5000 is past every limit and still
        // gets the last tier's price of 120.
        assertEquals(120, CommonUtils2.calculateCost(TABLE, "5000"));
    }

    @Test
    public void formatsDecimalsDatesAndTitles() {
        assertEquals("29.9", CommonUtils2.formatDecimal("#.#", "29.90"));
        assertEquals("30", CommonUtils2.formatDecimal("#.#", "30.00"));
        String seconds = CommonUtils2.dateToSeconds("2024-05-06 07:08:09", "yyyy-MM-dd HH:mm:ss");
        assertEquals("2024-05-06 07:08:09", CommonUtils2.formatDateTime(seconds, "yyyy-MM-dd HH:mm:ss"));
        // The newline is dropped and only the first ten characters are kept.
        assertEquals("一二三四五六七八九十", CommonUtils2.truncateTitle("一二三四五\n六七八九十十一"));
        // 25000 is 2.5 units of 万, ten thousand, shown with one decimal.
        assertEquals("2.5万", CommonUtils2.formatWanCount("25000"));
    }
}
