/*
 * Requests a signature string of a given type on a background thread and returns it through the
 * caller's ApiCallback.ResultCallback. fetchSign sends {"type": type} under request 1079, and an
 * adapter extracts the sign field from the reply as text. Any JSON error, and any exception while
 * starting the request, ends in the network_error string. No status field is checked, so only the
 * presence of sign decides success.
 */
package com.my.peiyinapp.api.request;

import android.content.Context;

import com.google.gson.Gson;
import com.my.peiyinapp.R;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback;
import com.my.peiyinapp.network.ApiRequests;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SignLoader extends BaseLoader {


    /**
     * Stores the context in the inherited field, which the worker reads for the request and the
     * error text.
     */
    public SignLoader(Context context) {
        super.context = context;
    }

    /**
     * 按类型获取签名
     */
    public void fetchSign(final ApiCallback.ResultCallback callback, String type) {
        // 在子线程中请求签名
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 准备请求参数
                    HashMap<String, String> param = new HashMap<>();
                    // For type "a" the body sent is {"type":"a"}.
                    param.put("type", type);

                    // 执行API调用
                    ApiRequests.requestSimple(context, "1079",
                            new Gson().toJson(param),
                            new ApiCallback.ResultCallback() {
                                @Override
                                public void onFailed(String msg) {
                                    callback.onFailed(msg);
                                }

                                @Override
                                public void onSuccess(String data) {
                                    try {
                                        JSONObject obj = new JSONObject(data);
                                        // getString also accepts a numeric sign value and returns
                                        // it as text; a missing key throws into the catch.
                                        callback.onSuccess(obj.getString("sign"));
                                    } catch (JSONException e) {
                                        // After a parse error, the caller is told of the failure.
                                        e.printStackTrace();
                                        callback.onFailed(context.getString(R.string.network_error));
                                    }
                                }

                                @Override
                                public void onFailed(String status, String msg) {
                                    // ErrorHandler receives this adapter, not the caller's
                                    // callback, together with the status and message.
                                    ApiCallback.ErrorHandler.handle(this, status, msg);
                                }
                            });
                } catch (Exception e) {
                    // 网络异常处理
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

}
