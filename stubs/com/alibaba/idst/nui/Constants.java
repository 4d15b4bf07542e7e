// Stand-in for Alibaba NUI's Constants (not served on Maven Central).
package com.alibaba.idst.nui;

/**
 * Enums of the speech recognition SDK.
 */
public class Constants {

    public enum AudioState { STATE_OPEN, STATE_CLOSE, STATE_PAUSE }

    public enum NuiEvent { EVENT_ASR_PARTIAL_RESULT, EVENT_SENTENCE_END, EVENT_ASR_ERROR }

    public enum NuiVprEvent { }

    public enum LogLevel { LOG_LEVEL_VERBOSE }

    public enum VadMode { TYPE_P2T }
}
