package com.my.peiyinapp.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Prices, ratios and seconds are divided as decimals and rounded half-up to the given scale. */
public class DecimalUtilTest {

    @Test
    public void dividesAndRoundsHalfUp() {
        assertEquals(0.33f, DecimalUtil.divide("1", "3", 2), 0f);
        assertEquals(0.67f, DecimalUtil.divide("2", "3", 2), 0f);
        assertEquals(12.346f, DecimalUtil.division("12345.6", "1000", 3), 0f);
        assertEquals(0.5f, DecimalUtil.ratio("9.9", "19.8", 4), 0f);
        assertEquals(0f, DecimalUtil.divide("5", "0", 2), 0f);
    }
}
