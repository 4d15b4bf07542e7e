// Stand-in for Alibaba NUI's AsrResult (not served on Maven Central).
package com.alibaba.idst.nui;

/**
 * A recognition result or error, as JSON text.
 */
public class AsrResult {

    public String asrResult;

    public AsrResult(String asrResult) {
        this.asrResult = asrResult;
    }
}
