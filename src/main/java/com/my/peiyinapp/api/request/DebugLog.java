/*
 * Provides a static log hook that takes a callback and a message and does nothing.
 */
package com.my.peiyinapp.api.request;

import com.my.peiyinapp.FfmpegCallbacks;

public final class DebugLog {
    
    public static void log(FfmpegCallbacks.ApiCallback callback, String message) {}
}
