package com.my.peiyinapp.bl.aliyunplayer;

import com.aliyun.player.bean.ErrorInfo;

/**
 * Default handling of {@link PlayerManager.PlayerCallback} events under the names some callers
 * use; the same as {@link PlayerEventDispatcher}.
 */
public class PlayerCallbackHelper {

    public static void handleError(PlayerManager.PlayerCallback callback, ErrorInfo errorInfo) {
        PlayerEventDispatcher.dispatchError(callback, errorInfo);
    }

    public static void handleProgress(PlayerManager.PlayerCallback callback, long position) {
        PlayerEventDispatcher.dispatchProgress(callback, position);
    }
}
