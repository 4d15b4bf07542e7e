/*
 * Adds a third-party login authorization on the server. loginThirdParty puts the auth type, name,
 * password and unionid into a map, serializes it with JsonUtil and sends it as request "1037" from
 * a new background thread. Any successful reply is reduced to its descinfo text for the caller.
 * Parse failures and synchronous exceptions are reported with the literal text "Exception".
 */
package com.my.peiyinapp.api.request;

import android.content.Context;

import com.my.peiyinapp.FfmpegCallbacks.ApiCallback;
import com.my.peiyinapp.bl.common.JsonUtil;
import com.my.peiyinapp.network.ApiRequests;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方登录服务类 - 处理第三方授权添加逻辑
 */
public class ThirdPartyLoginTask extends BaseLoader {

    public ThirdPartyLoginTask(Context context) {
        this.context = context;
    }

    /**
     * 添加第三方登录
     * @param callback 回调（成功返回消息，失败返回错误信息）
     * @param authtype 第三方类型
     * @param authname 授权名
     * @param authpassword 授权密码
     * @param authunionid 授权 unionid
     */
    public void loginThirdParty(Callback callback, String authtype, String authname, String authpassword, String authunionid) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> params = new HashMap<>();
                    params.put("authtype", authtype);
                    params.put("authname", authname);
                    params.put("authpassword", authpassword);
                    // All four values, including the password, are sent together as fields of one
                    // JSON body.
                    params.put("authunionid", authunionid);

                    ApiRequests.requestSimple(context,"1037",
                            JsonUtil.toJson(params),
                            new ApiCallback.ResultCallback() {
                        @Override
                        public void onFailed(String msg) {
                            callback.onFailed(msg);
                        }

                        @Override
                        public void onSuccess(String s) {
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                // No status check is made here, so a reply with any status that
                                // contains descinfo is delivered to onSuccess.
                                callback.onSuccess(jsonObject.getString("descinfo"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A body that is not JSON or lacks descinfo ends here with the
                                // fixed text "Exception" instead of a localized string.
                                callback.onFailed("Exception");
                            }
                        }

                        @Override
                        public void onFailed(String errorCode, String msg) {
                            // Server error codes go to the shared handler together with this inner
                            // callback.
                            ApiCallback.ErrorHandler.handleError(this, errorCode, msg);
                        }
                    });
                } catch (Exception e){
                    // Exceptions thrown while building or starting the request are reported from
                    // the worker thread with the same fixed text.
                    callback.onFailed("Exception");
                }
            }
        }).start();
    }

    public interface Callback {
        void onSuccess(String msg);
        void onFailed(String error);
    }
}
