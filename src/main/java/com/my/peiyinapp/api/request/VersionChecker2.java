/*
 * Fetches version information from the server on a new background thread, using
 * ApiRequests.requestSimple with request code "1083" and an empty body, and turns the reply into
 * one outcome on the caller's ResultCallback. A reply with status "0" is passed on whole as the
 * raw JSON string. Any other status, a parse error or an exception thrown while sending becomes an
 * onFailed message.
 */
package com.my.peiyinapp.api.request;

import android.content.Context;

import com.my.peiyinapp.R;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback;
import com.my.peiyinapp.network.ApiRequests;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本更新接口
 */
public class VersionChecker2 extends BaseLoader {

    public VersionChecker2(Context context) {
        this.context = context;
    }

    /**
     * Returns at once and the result arrives later through callback; on the exception path below,
     * callback is called from the worker thread.
     */
    public void checkVersion(final ApiCallback.ResultCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ApiRequests.requestSimple(context,
                            "1083",
                            "",
                            new ApiCallback.ResultCallback() {
                                @Override
                                public void onSuccess(String jo) {
                                    try {
                                        JSONObject jobj = new JSONObject(jo);
                                        String status = jobj.getString("status");
                                        // Status "100027" gets a fixed permission/upgrade message
                                        // and other statuses forward the server's descinfo text; a
                                        // reply without descinfo raises and lands in the catch
                                        // below.
                                        if (status.equals("0")) {
                                            callback.onSuccess(jo);
                                        } else if (status.equals("100027")) {
                                            callback.onFailed("请检查权限或升级版本");
                                        } else {
                                            callback.onFailed(jobj.getString("descinfo"));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        callback.onFailed(context.getString(R.string.network_error));
                                    }
                                }

                                @Override
                                public void onFailed(String code, String msg) {
                                    // Passes the code and message, together with this adapter, to
                                    // ApiCallback.ErrorHandler; what then reaches callback depends
                                    // on that handler.
                                    ApiCallback.ErrorHandler.handleError(this, code, msg);
                                }

                                @Override
                                public void onFailed(String errorMsg) {
                                    callback.onFailed(errorMsg);
                                }
                            });
                } catch (Exception e) {
                    // Exceptions thrown inside this try are reported as the generic network error
                    // string.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }
}
