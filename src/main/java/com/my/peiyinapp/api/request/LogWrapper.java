/*
 * Loads the bill list from API "1030" on a background thread and delivers either a parsed Bills
 * object or an error string through the nested Callback. The reply is first read as a JSONObject
 * to inspect status. Only when status is "0" is the same text parsed again by Gson into Bills.
 * Status "100027" yields a fixed prompt, other statuses forward descinfo, and a malformed reply
 * yields an empty error string. Exceptions around the request itself are logged under TAG and
 * reported as network_error.
 */
package com.my.peiyinapp.api.request;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.my.peiyinapp.R;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback;
import com.my.peiyinapp.bl.bizinterface.model.Bills;
import com.my.peiyinapp.network.ApiRequests;

import org.json.JSONObject;

public class LogWrapper extends BaseLoader {
    /**
     * Log tag returned by getTag and used when issuing the request throws.
     */
    private static final String TAG = "\u794f\u5940\u810e\u5270";

    public LogWrapper(Context context) {
        this.context = context;
    }

    static String getTag() {
        return TAG;
    }

    public interface Callback {
        void onSuccess(Bills bills);

        void onError(String error);
    }

    public void loadBills(Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ApiRequests.requestSimple(context, "1030", "", new ApiCallback.ResultCallback() {
                        @Override
                        public void onFailed(String code) {
                            callback.onError(code);
                        }

                        @Override
                        public void onSuccess(String response) {
                            try {
                                JSONObject object = new JSONObject(response);
                                // getString throws when status is absent, which lands in the catch
                                // below and reports an empty error.
                                String status = object.getString("status");
                                if (status.equals("0")) {
                                    Bills bills = new Gson().fromJson(response, Bills.class);
                                    callback.onSuccess(bills);
                                } else if (status.equals("100027")) {
                                    callback.onError("请检查权限或升级版本");
                                } else {
                                    callback.onError(object.getString("descinfo"));
                                }
                            } catch (Exception ex) {
                                // An empty string marks a malformed reply, distinct from the
                                // network_error text used when the request itself fails.
                                callback.onError("");
                                ex.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(String apiId, String errorCode) {
                            ApiCallback.ErrorHandler.handle(this, apiId, errorCode);
                        }
                    });
                } catch (Exception ex) {
                    // If ex.getMessage() is null, string concatenation logs it as "err: null".
                    Log.e(LogWrapper.getTag(), "err: " + ex.getMessage());
                    callback.onError(context.getString(R.string.network_error));
                }
            }
        }).start();
    }
}
