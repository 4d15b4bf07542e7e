package com.my.peiyinapp.bl.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The device ids sent to the server are Md5Util digests: 32 hex digits, leading zeros kept. */
public class Md5UtilTest {

    @Test
    public void md5KeepsLeadingZeros() {
        assertEquals("00411460f7c92d2124a67ea0f4cb5f85", Md5Util.md5("363"));
    }
}
