// Stand-in for Alibaba NUI's INativeNuiCallback (not served on Maven Central).
package com.alibaba.idst.nui;

/**
 * Events and audio requests of the recognizer.
 */
public interface INativeNuiCallback {

    void onNuiEventCallback(Constants.NuiEvent event, int resultCode, int arg2, KwsResult kwsResult, AsrResult asrResult);

    int onNuiNeedAudioData(byte[] buffer, int len);

    void onNuiAudioStateChanged(Constants.AudioState state);

    void onNuiAudioRMSChanged(float rms);

    void onNuiVprEventCallback(Constants.NuiVprEvent event);
}
