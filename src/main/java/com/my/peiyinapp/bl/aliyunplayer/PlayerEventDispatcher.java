package com.my.peiyinapp.bl.aliyunplayer;

import android.util.Log;

import com.aliyun.player.bean.ErrorInfo;

/**
 * Default handling of {@link PlayerManager.PlayerCallback} events, for callbacks that override a
 * method only to hand it back here: errors are logged, the other events need nothing.
 */
public class PlayerEventDispatcher {

    private static final String TAG = "PlayerManager";

    public static void register(PlayerManager.PlayerCallback callback) {
    }

    public static void dispatchPrepared(PlayerManager.PlayerCallback callback) {
    }

    public static void dispatchError(PlayerManager.PlayerCallback callback, ErrorInfo errorInfo) {
        if (errorInfo != null) {
            Log.w(TAG, "play error " + errorInfo.getCode() + ": " + errorInfo.getMsg());
        }
    }

    public static void dispatchProgress(PlayerManager.PlayerCallback callback, long position) {
    }

    public static void dispatchPosition(PlayerManager.PlayerCallback callback, long position) {
    }
}
