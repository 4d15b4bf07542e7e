// Stand-in for MobileFFmpeg's StatisticsCallback (not served on Maven Central; kept under the
// renamed name its callers use).
package com.arthenica.mobileffmpeg;

/**
 * Receives progress reports of running commands on the main looper.
 */
public interface u7383u8ec1u5febu73d9u5567u945cu7246u7562_2 {

    void apply(u8034u9c55_2 statistics);
}
