// Stand-in for MobileFFmpeg's Config (not served on Maven Central): return codes and the global
// statistics callback used by the ffmpeg process runner.
package com.arthenica.mobileffmpeg;

/**
 * Return codes and the statistics callback.
 */
public class Config {

    public static final int RETURN_CODE_SUCCESS = 0;
    public static final int RETURN_CODE_CANCEL = 255;

    static volatile StatisticsCallback statisticsCallback;

    /** Sets the callback that receives the progress of every command from now on. */
    public static void enableStatisticsCallback(StatisticsCallback callback) {
        statisticsCallback = callback;
    }
}
