/*
 * Sends one URL to the server under request code 1108 and relays the raw reply string to the
 * caller's callback, logging the result and each failure.
 */
package com.my.peiyinapp.api.request;

import android.content.Context;

import com.google.gson.Gson;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback;
import com.my.peiyinapp.network.ApiRequests;

import java.util.HashMap;

import com.my.peiyinapp.util.LogUtil;

public class UrlRequestHelper extends BaseLoader {
    public UrlRequestHelper(Context context) {
        this.context = context;
    }

    /**
     * No thread is started here; url is the only field of the JSON body.
     */
    public void requestUrl(String url, final ApiCallback.ResultCallback callback) {
        try {
            HashMap<String, String> value_map = new HashMap<>();
            value_map.put("url", url);
            ApiRequests.requestRaw(context, "1108", new Gson().toJson(value_map), 0, new ApiCallback.ResultCallback() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.log("1108  result==" + result);
                    callback.onSuccess(result);
                }

                @Override
                public void onFailed(String errorCode, String errorMsg) {
                    // The two-argument failure goes to ErrorHandler with this inner callback
                    // rather than to the caller's callback.
                    ApiCallback.ErrorHandler.handleError(this, errorCode, errorMsg);
                }

                @Override
                public void onFailed(String errorMsg) {
                    LogUtil.log("1108  onFailed==" + errorMsg);
                    if (callback != null) {
                        LogUtil.log("1108  onFailed==22222");
                        // Appending "" turns a null message into the text "null", so a null is
                        // never passed on.
                        callback.onFailed(errorMsg + "");
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while building or sending the request reach the same onFailed
            // path; a null exception message becomes "null".
            LogUtil.log("1108  e==" + e.getMessage());
            if (callback != null) {
                callback.onFailed(e.getMessage() + "");
            }
        }
    }
}
