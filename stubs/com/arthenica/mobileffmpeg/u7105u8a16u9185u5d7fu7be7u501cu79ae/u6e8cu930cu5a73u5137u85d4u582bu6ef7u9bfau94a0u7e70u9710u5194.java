// Stand-in for MobileFFmpeg's execute callback (not served on Maven Central; kept under the renamed
// name its callers use): receives the exit code and the collected ffmpeg output of one command.
package com.arthenica.mobileffmpeg.u7105u8a16u9185u5d7fu7be7u501cu79ae;

/**
 * Completion callback of an asynchronous ffmpeg command; called on the main looper.
 */
public interface u6e8cu930cu5a73u5137u85d4u582bu6ef7u9bfau94a0u7e70u9710u5194 {

    /**
     * @param returnCode ffmpeg's exit code: {@code Config.RETURN_CODE_SUCCESS} on success,
     *                   {@code Config.RETURN_CODE_CANCEL} when cancelled
     * @param output     everything ffmpeg printed
     */
    void apply(int returnCode, String output);
}
