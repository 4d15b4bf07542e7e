/*
 * Fetches text samples on a background thread by sending request code "1026" with an empty body
 * through ApiRequests.requestSimple. A successful reply is turned into a TextSamplesType object
 * with Gson and handed to SamplesCallback.
 */
package com.my.peiyinapp.api.request;

import android.content.Context;

import com.google.gson.Gson;
import com.my.peiyinapp.R;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback;
import com.my.peiyinapp.bl.bizinterface.model.TextSamplesType;
import com.my.peiyinapp.network.ApiRequests;

public class TextSampleLoader extends BaseLoader {
    public TextSampleLoader(Context ctx) {
        this.context = ctx;
    }

    public void fetchTextSamples(SamplesCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ApiRequests.requestSimple(TextSampleLoader.this.context, "1026", "", new ApiCallback.ResultCallback() {
                        @Override
                        public void onFailed(String err) {
                            // Unlike TaskFetcher, this passes the transport's error text to the
                            // caller unchanged.
                            callback.onFailed(err);
                        }

                        @Override
                        public void onSuccess(String result) {
                            // No "code" field is checked here; Gson maps whatever JSON arrives
                            // onto TextSamplesType by field name.
                            callback.onSuccess(new Gson().fromJson(result, TextSamplesType.class));
                        }

                        @Override
                        public void onFailed(String code, String message) {
                            ApiCallback.ErrorHandler.handleFailure(this, code, message);
                        }
                    });
                } catch (Exception ex) {
                    // Only exceptions raised while issuing the request land here, and they are
                    // reported as network_error.
                    callback.onFailed(TextSampleLoader.this.context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    public interface SamplesCallback {
        void onSuccess(TextSamplesType result);

        void onFailed(String error);
    }
}
