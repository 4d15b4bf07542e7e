/*
 * Requests a verification code for a phone number on a background thread and returns the code, or
 * a failure text, through the caller's ResultCallback. sendAuthCode builds a small JSON body and
 * sends it through ApiRequests.requestSimple under code 1057. It wraps the caller's callback in an
 * adapter that pulls the authcode field out of the reply. Two-argument failures go to
 * ApiCallback.ErrorHandler together with that adapter.
 */
package com.my.peiyinapp.api.request;

import android.content.Context;

import com.google.gson.Gson;
import com.my.peiyinapp.R;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.network.ApiRequests;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthCodeLoader extends BaseLoader {


    /**
     * Stores the context in the inherited field; the worker thread later uses it both for the
     * request and to load the network_error string.
     */
    public AuthCodeLoader(Context context) {
        super.context = context;
    }

    /**
     * 获取验证码
     */
    public void sendAuthCode(final ApiCallback.ResultCallback callback, String telephone) {
        // 在子线程中发送网络请求
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 800 毫秒内重复请求则忽略
                    if (CommonUtils2.isRapidClick(800))
                        return;

                    // 构造请求参数
                    HashMap<String, String> parma = new HashMap<>();
                    parma.put("telephone", telephone);
                    // Gson turns the map into a JSON object, e.g. telephone "123" gives
                    // {"telephone":"123","signname":"示例科技"}, with the key order following HashMap
                    // iteration.
                    parma.put("signname", "示例科技");

                    // 执行API调用
                    ApiRequests.requestSimple(context, "1057", new Gson().toJson(parma),
                            new ApiCallback.ResultCallback() {
                                @Override
                                public void onFailed(String msg) {
                                    // Plain failure messages are forwarded unchanged to the
                                    // caller.
                                    callback.onFailed(msg);
                                }

                                @Override
                                public void onSuccess(String response) {
                                    try {
                                        JSONObject obj = new JSONObject(response);
                                        // The code is read as text and returned as sent,
                                        // so a value sent as "0123" arrives as "0123".
                                        callback.onSuccess(obj.getString("authcode"));
                                    } catch (JSONException e) {
                                        // After any JSON error, the caller is told of the failure.
                                        e.printStackTrace();
                                        callback.onFailed(context.getString(R.string.network_error));
                                    }
                                }

                                @Override
                                public void onFailed(String status, String msg) {
                                    // ErrorHandler receives this adapter, not the caller's
                                    // callback, along with the raw status and message.
                                    ApiCallback.ErrorHandler.handle(this, status, msg);
                                }
                            });
                } catch (Exception error) {
                    // 处理异常，通知用户网络错误
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

}
