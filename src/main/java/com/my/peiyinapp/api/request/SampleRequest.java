/*
 * Requests sample data of a given type from API "1084" on a background thread. It does no parsing:
 * the raw response string and the failure codes go straight to the caller's
 * ApiCallback.ResultCallback, and no status is checked here.
 */
package com.my.peiyinapp.api.request;

import android.content.Context;

import com.google.gson.Gson;
import com.my.peiyinapp.R;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback;
import com.my.peiyinapp.network.ApiRequests;

import java.util.HashMap;

public class SampleRequest extends BaseLoader {

    public SampleRequest(Context context) {
        this.context = context;
    }

    public void requestSample(String type,
                              ApiCallback.ResultCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> params = new HashMap<>();
                    // The body holds only this field, e.g. type "x" is sent as {"type":"x"}.
                    params.put("type", type);
                    ApiRequests.requestSimple(context, "1084", new Gson().toJson(params), new ApiCallback.ResultCallback() {
                        @Override
                        public void onFailed(String code) {
                            callback.onFailed(code);
                        }

                        @Override
                        public void onSuccess(String response) {
                            callback.onSuccess(response);
                        }

                        @Override
                        public void onFailed(String apiId, String errorCode) {
                            // ErrorHandler receives this inner listener, not the caller's
                            // callback.
                            ApiCallback.ErrorHandler.handle(this, apiId, errorCode);
                        }
                    });
                } catch (Exception ex) {
                    // Exceptions thrown while issuing the request reach the caller as the
                    // localized network_error string.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

}
