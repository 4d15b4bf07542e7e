/*
 * Checks a verification code with the server. verifyCode sends the code as request "1012" from a
 * new background thread. When status is "0", the integer "value" field from the reply goes to
 * onValue. Status "100027" gets a fixed local message; other statuses forward the server's
 * descinfo, and parse errors fall back to the localized network error string.
 */
package com.my.peiyinapp.api.request;

import android.content.Context;

import com.my.peiyinapp.R;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback;
import com.my.peiyinapp.network.ApiRequests;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证码服务类 - 处理验证码相关逻辑
 */
public class VerifyCodeTask {
    
    /**
     * Declared here because this class does not extend BaseLoader like the other tasks.
     */
    Context context;
    
    public VerifyCodeTask(Context context) {
        this.context = context;
    }

    /**
     * 校验验证码
     * @param callback 回调（成功返回服务端的 value 值，失败返回错误信息）
     * @param code 验证码
     */
    public void verifyCode(Callback callback, String code) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> params = new HashMap<>();
                    // The request body is a single-key object, for example {"code":"1234"}.
                    params.put("code", code);
                    
                    ApiRequests.requestSimple(context, "1012", new Gson().toJson(params), new ApiCallback.ResultCallback() {
                        @Override
                        public void onFailed(String msg) {
                            callback.onFailed(msg);
                        }

                        @Override
                        public void onSuccess(String s) {
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                String status = jsonObject.getString("status");
                                if (status.equals("0")) {
                                    // getInt accepts a number or a numeric string, so both
                                    // "value":1 and "value":"1" yield 1; a missing or non-numeric
                                    // value throws and is handled below.
                                    callback.onValue(jsonObject.getInt("value"));
                                } else if (status.equals("100027")) {
                                    callback.onFailed("请检查权限或升级版本");
                                } else {
                                    callback.onFailed(jsonObject.getString("descinfo"));
                                }
                                
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A malformed body or a missing key ends here with the localized
                                // network error string.
                                callback.onFailed(context.getString(R.string.network_error));
                            }
                        }

                        @Override
                        public void onFailed(String errorCode, String msg) {
                            // Server error codes go to the shared handler together with this inner
                            // callback, not with the caller's Callback.
                            ApiCallback.ErrorHandler.handleError(this, errorCode, msg);
                        }
                    });
                } catch (Exception e){
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    public interface Callback {
        void onValue(int value);
        void onFailed(String error);
    }
}
