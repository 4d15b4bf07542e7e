/*
 * Checks the app version by calling TtsApi.requestShare with code 1001 on a background thread and
 * sorting the reply by its code field. Code "200" passes the full raw response to onSuccess,
 * 100027 yields a fixed local message, and any other code forwards the reply's message field as
 * the failure text.
 */
package com.my.peiyinapp.api.request;

import android.content.Context;

import com.my.peiyinapp.R;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback;
import com.my.peiyinapp.network.TtsApi;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionChecker extends BaseLoader {
    public VersionChecker(Context context) {
        this.context = context;
    }

    public void checkVersion(final ApiCallback.ResultCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    TtsApi.requestShare(context, "1001", "", new ApiCallback.ResultCallback() {
                        @Override
                public void onFailed(String message) {
                            // The message from requestShare is discarded, so every failure it
                            // reports reaches the caller as the same network_error string.
                            callback.onFailed(context.getString(R.string.network_error));
                }

                @Override
                public void onSuccess(String message) {
                    try {
                        JSONObject jsonData = new JSONObject(message);
                        String returnCode = jsonData.getString("code");
                        if(returnCode.equals("200")){
                            // The whole body is forwarded, not just one field, so the caller
                            // parses it again.
                            callback.onSuccess(message);
                        }else if(returnCode.equals("100027")){
                            callback.onFailed("请检查权限或升级版本");
                        }else {
                            callback.onFailed(jsonData.getString("message"));
                        }
                    } catch (JSONException e) {
                        // Covers a body that is not JSON, one missing code, and one missing
                        // message on the error path.
                        callback.onFailed(context.getString(R.string.network_error));
                        e.printStackTrace();
                    }

                }
            });
            } catch (Exception e) {
                callback.onFailed(context.getString(R.string.network_error));
            }
            }
        }).start();
    }
}
