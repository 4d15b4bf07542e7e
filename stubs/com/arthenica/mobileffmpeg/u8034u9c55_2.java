// Stand-in for MobileFFmpeg's Statistics (not served on Maven Central; kept under the renamed name
// its callers use): the progress of a running command, read from ffmpeg's "time=" reports.
package com.arthenica.mobileffmpeg;

/**
 * Progress of the running command.
 */
public class u8034u9c55_2 {

    private final int time;

    public u8034u9c55_2(int time) {
        this.time = time;
    }

    /** Media time processed so far, in milliseconds. */
    public int getTime() {
        return time;
    }
}
