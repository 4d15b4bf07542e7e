// Stand-in for IdealRecorder's StatusListener (not served on Maven Central).
package tech.oom.idealrecorder;

/**
 * Receives the recorded audio; called on the main looper.
 */
public abstract class StatusListener {

    /** One buffer of 16-bit samples; only the first {@code length} are valid. */
    public void onRecordData(short[] data, int length) {
    }
}
