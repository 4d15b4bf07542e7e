// Stand-in for Alibaba NUI's NativeNui (not served on Maven Central; its native engine can't load
// on the JVM): speech recognition is unavailable, so every dialog answers an error.
package com.alibaba.idst.nui;

/**
 * Speech recognizer: startDialog reports EVENT_ASR_ERROR with an "unavailable" message and the
 * audio state closed; nothing is recognized.
 */
public class NativeNui {

    /** Error code returned and reported by this stand-in. */
    private static final int ERROR_UNAVAILABLE = 240999;

    private INativeNuiCallback callback;

    public int initialize(INativeNuiCallback callback, String params, Constants.LogLevel level, boolean saveLog) {
        this.callback = callback;
        return ERROR_UNAVAILABLE;
    }

    public int setParams(String params) {
        return ERROR_UNAVAILABLE;
    }

    public int startDialog(Constants.VadMode mode, String params) {
        if (callback != null) {
            callback.onNuiEventCallback(Constants.NuiEvent.EVENT_ASR_ERROR, ERROR_UNAVAILABLE, 0, null,
                    new AsrResult("{\"header\":{\"status\":\"" + ERROR_UNAVAILABLE
                            + "\",\"status_message\":\"speech recognition unavailable\"}}"));
            callback.onNuiAudioStateChanged(Constants.AudioState.STATE_CLOSE);
        }
        return ERROR_UNAVAILABLE;
    }

    public int stopDialog() {
        return 0;
    }

    public int cancelDialog() {
        return 0;
    }
}
