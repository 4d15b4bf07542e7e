// Stand-in for MobileFFmpeg's StatisticsCallback (not served on Maven Central).
package com.arthenica.mobileffmpeg;

/**
 * Receives progress reports of running commands on the main looper.
 */
public interface StatisticsCallback {

    void apply(Statistics statistics);
}
