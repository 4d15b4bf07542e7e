package com.my.peiyinapp.asr;

import com.my.peiyinapp.DeviceInfo2;

/**
 * Time value for the "t" part of the andtts, share and tts v9 URLs.
 */
public class AsrHelper {

    /** Seconds on the server's clock (device time corrected by cmd 1114), as the other families send. */
    public static long getTimestamp() {
        return DeviceInfo2.getInstance().getCurrentTime();
    }
}
