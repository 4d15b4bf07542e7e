/*
 * Fetches a description with request code 1048 on a background thread and turns the response's
 * status field into success or failure, passing on the descinfo text rather than the whole body.
 */
package com.my.peiyinapp.api.request;

import android.content.Context;

import com.my.peiyinapp.R;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback;
import com.my.peiyinapp.network.ApiRequests;

import org.json.JSONException;
import org.json.JSONObject;

        public class StatusLoader extends BaseLoader{
    public StatusLoader(Context context) {
        this.context = context;
    }

    public void loadDescription(final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ApiRequests.requestSimple(context, "1048", "", new ApiCallback.ResultCallback() {
                @Override
                public void onFailed(String message) {
                    callback.onFailed(message);
                }

                @Override
                public void onSuccess(String message) {
                    try {
                        JSONObject jsonObject = new JSONObject(message);
                        String status = jsonObject.getString("status");
                        // Status "0" delivers only descinfo, e.g. {"status":"0","descinfo":"text"}
                        // gives onSuccess("text"); status 100027 gets a fixed local message; any
                        // other status reports the server's descinfo as the error.
                        if (status.equals("0")) {
                            callback.onSuccess(jsonObject.getString("descinfo"));
                        }else if(status.equals("100027")){
                            callback.onFailed("请检查权限或升级版本");
                        }else {
                            callback.onFailed(jsonObject.getString("descinfo"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Also reached when the body is not JSON, lacks status, or lacks descinfo,
                        // since getString throws JSONException for a missing key.
                        callback.onFailed(context.getString(R.string.network_error));
                    }
                }
            });
            } catch (Exception e) {
                callback.onFailed(context.getString(R.string.network_error));
            }
            }
        }).start();
    }

    public interface Callback {
        void onSuccess(String content);
        void onFailed(String errorMessage);
    }
}
