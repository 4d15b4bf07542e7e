// Stand-in for MobileFFmpeg's execute callback (not served on Maven Central): receives the exit
// code and the collected ffmpeg output of one command.
package com.arthenica.mobileffmpeg;

/**
 * Completion callback of an asynchronous ffmpeg command; called on the main looper.
 */
public interface ExecuteCallback {

    /**
     * @param returnCode ffmpeg's exit code: {@code Config.RETURN_CODE_SUCCESS} on success,
     *                   {@code Config.RETURN_CODE_CANCEL} when cancelled
     * @param output     everything ffmpeg printed
     */
    void apply(int returnCode, String output);
}
