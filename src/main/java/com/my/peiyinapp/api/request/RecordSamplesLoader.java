/*
 * Runs the request on a new thread each time and turns a successful reply into a parsed samples
 * object. The plain failure reaches the caller. A failure with a status code is only logged and
 * never reaches it.
 */
package com.my.peiyinapp.api.request;

import android.content.Context;

import com.google.gson.Gson;
import com.my.peiyinapp.R;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback;
import com.my.peiyinapp.bl.bizinterface.model.RecordSamples;
import com.my.peiyinapp.network.ApiRequests;

/**
 * Loads the record samples through API 1024 (GetRecordSamples), sending an empty argument string.
 * The callback runs on a background thread.
 */
public class RecordSamplesLoader extends BaseLoader {

    public interface Callback {
        void onFailed(String msg);

        void onSuccess(RecordSamples samples);
    }

    public RecordSamplesLoader(Context context) {
        super.context = context;
    }

    public void load(final Callback callback) {
        // A new thread per call; callers must switch threads themselves to touch views.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ApiRequests.requestSimple(context, "1024", "", new ApiCallback.ResultCallback() {
                        @Override
                        public void onFailed(String msg) {
                            callback.onFailed(msg);
                        }

                        @Override
                        public void onSuccess(String response) {
                            // Gson maps the reply body straight onto the model.
                            callback.onSuccess(new Gson().fromJson(response, RecordSamples.class));
                        }

                        @Override
                        public void onFailed(String status, String msg) {
                            // The status form is only logged, so the caller's callback gets no
                            // call for it.
                            ApiCallback.ErrorHandler.handle(this, status, msg);
                        }
                    });
                } catch (Exception e) {
                    // Any exception thrown while starting the request becomes the generic
                    // network-error text.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }
}
