// Stand-in for Umeng share's UMShareAPI (not served on Maven Central): third-party sign-in is not
// available, so every request answers cancelled.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Third-party sign-in: answers cancelled on the main looper.
 */
public class UMShareAPI {

    /** The action code of a user-info request. */
    private static final int ACTION_GET_INFO = 2;

    private static final UMShareAPI instance = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return instance;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onStart(platform);
            listener.onCancel(platform, ACTION_GET_INFO);
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
