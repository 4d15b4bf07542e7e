// Stand-in for MobileFFmpeg's Statistics (not served on Maven Central): the progress of a running
// command, read from ffmpeg's "time=" reports.
package com.arthenica.mobileffmpeg;

/**
 * Progress of the running command.
 */
public class Statistics {

    private final int time;

    public Statistics(int time) {
        this.time = time;
    }

    /** Media time processed so far, in milliseconds. */
    public int getTime() {
        return time;
    }
}
