// Stand-in for the Aliyun player's ErrorInfo (com.aliyun.player, not served on Maven Central).
package com.aliyun.player.bean;

/**
 * A playback error: the platform player's error code and a message.
 */
public class ErrorInfo {

    private final int code;
    private final String msg;

    public ErrorInfo(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
