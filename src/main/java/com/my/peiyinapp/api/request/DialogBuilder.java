/*
 * Fetches consumption info from API "1042" on a new background thread and reports it through the
 * nested Callback. fetchConsumeInfo sends an empty body through ApiRequests.requestSimple, and the
 * anonymous ResultCallback maps the reply. Gson parses the reply into ConsumeInfo: status "0" goes
 * to onSuccess, status "100027" becomes a fixed prompt to check permissions or upgrade, and any
 * other status forwards the server's descinfo. Nothing here posts results to the main thread.
 */
package com.my.peiyinapp.api.request;

import android.content.Context;

import com.google.gson.Gson;
import com.my.peiyinapp.R;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback;
import com.my.peiyinapp.bl.bizinterface.model.ConsumeInfo;
import com.my.peiyinapp.network.ApiRequests;

public class DialogBuilder extends BaseLoader {

    public DialogBuilder(Context context) {
        this.context = context;
    }

    /**
     * onFailed carries a server code, the server's descinfo text, the fixed prompt or the
     * localized network_error string.
     */
    public interface Callback {
        void onSuccess(ConsumeInfo consumeInfo);

        void onFailed(String code);
    }

    public void fetchConsumeInfo(Callback callback) {
        // Each call starts its own thread, so overlapping calls run concurrently and may finish in
        // any order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ApiRequests.requestSimple(context, "1042", "", new ApiCallback.ResultCallback() {
                        @Override
                        public void onFailed(String code) {
                            callback.onFailed(code);
                        }

                        @Override
                        public void onSuccess(String response) {
                            ConsumeInfo consumeInfo = new Gson().fromJson(response, ConsumeInfo.class);
                            // Putting the constant first means a null status does not throw; it
                            // falls into the failure branch instead.
                            if ("0".equals(consumeInfo.status)) {
                                if (callback != null) {
                                    callback.onSuccess(consumeInfo);
                                }
                            } else {
                                if (callback != null) {
                                    // Status "100027" gets a fixed user-facing message instead of
                                    // the server's descinfo.
                                    if ("100027".equals(consumeInfo.status)) {
                                        callback.onFailed("请检查权限或升级版本");
                                    } else {
                                        callback.onFailed(consumeInfo.descinfo);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailed(String apiId, String errorCode) {
                            // Failures that carry an api id are handed to ApiCallback.ErrorHandler
                            // together with this inner listener.
                            ApiCallback.ErrorHandler.handle(this, apiId, errorCode);
                        }
                    });
                } catch (Exception ex) {
                    // Any exception thrown while issuing the request is reported as the localized
                    // network_error string.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }
}
