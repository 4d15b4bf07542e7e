/*
 * Signs a user in by posting the credentials and profile fields to the server on a background
 * thread. It then copies the returned account data into the UserManager singleton and saves it.
 * The reply flows from ApiRequests into an inner callback. That callback checks the status,
 * confirms the expected keys are present and updates UserManager. It then passes the user and
 * session ids to RequestFactory's builder and finally reports to the caller's LoginCallback.
 */
package com.my.peiyinapp.api.request;

import android.content.Context;

import com.google.gson.Gson;
import com.mingyang.common.ApiRequestBuilder;
import com.mingyang.common.RequestFactory;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback;
import com.my.peiyinapp.bl.common.AppLogger;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.db.UserManager;
import com.my.peiyinapp.network.ApiRequests;
import com.my.utils.strings.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Keeps no state of its own between calls; every successful login writes its results into
 * UserManager.
 */
public class LoginService extends BaseLoader {
    public LoginService(Context context) {
        this.context = context;
    }

    /**
     * Each argument is sent as given. authUnionId is sent only for the three auth types checked
     * below, but it is stored in UserManager after any successful login. authType must not be
     * null, or the equals check throws and the outer catch reports "Exception".
     */
    public void login(LoginCallback callback, String authType, String authName, String authPassword,
            String name, String sex, String qq, String telephone, String weixin, String email,
            String photo, String authUnionId) {
        // login returns right after starting the thread, so the caller learns the outcome only
        // through a LoginCallback method.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> value_map = new HashMap<>();
                    value_map.put("authtype", authType);
                    value_map.put("authname", authName);
                    value_map.put("authpassword", authPassword);
                    value_map.put("name", name);
                    value_map.put("sex", sex);
                    value_map.put("qq", qq);
                    value_map.put("telephone", telephone);
                    value_map.put("weixin", weixin);
                    value_map.put("email", email);
                    value_map.put("photo", photo);
                    // The match is case-sensitive: "QQ" or "sms" would not send the union id.
                    if (authType.equals("weixin") || authType.equals("qq") || authType.equals("SMS")) {
                        value_map.put("authunionid", authUnionId);
                    }
                    // With Gson's default settings, map entries whose value is null are left out
                    // of the JSON body.
                    ApiRequests.requestSimple(context, "1096", new Gson().toJson(value_map), new ApiCallback.ResultCallback() {
                        @Override
                        public void onFailed(String errorMsg) {
                            callback.onFailed(errorMsg);
                        }

                        @Override
                        public void onSuccess(String result) {
                            JSONObject json;
                            AppLogger.logDebug("1096  result received");
                            try {
                                // A reply that is not a JSON object, or that lacks status, lands
                                // in the JSONException catch and reports "Exception".
                                json = new JSONObject(result);
                                String status = json.getString("status");
                                // Only status "0" counts as success. 100027 gets a fixed message,
                                // and any other status passes the server's descinfo through. For
                                // example, {"status":"5","descinfo":"x"} reports onFailed("x") and
                                // leaves UserManager untouched.
                                if (!status.equals("0")) {
                                    if (status.equals("100027")) {
                                        callback.onFailed("请检查权限或升级版本");
                                        return;
                                    }
                                    callback.onFailed(json.getString("descinfo"));
                                    return;
                                }
                                // Every expected key is read once before any field is written, so
                                // a missing key throws before UserManager is changed.
                                for (String key : LoginRequest.PROFILE_KEYS) {
                                    json.getString(key);
                                }
                                // Beyond being present, isFirstLogin must be a boolean or the text
                                // true or false, or this throws before any field is written.
                                json.getBoolean("isFirstLogin");
                                UserManager.getInstance(context).userId = json.getString("userid");
                                UserManager.getInstance(context).sessionId = json.getString("sid");
                                UserManager.getInstance(context).name = json.getString("name");
                                UserManager.getInstance(context).uuid = json.getString("uuid");
                                // When the server returns an empty uuid, the device id from
                                // CommonUtils2 is stored instead.
                                if (StringUtil.isEmpty(UserManager.getInstance(context).uuid)) {
                                    UserManager.getInstance(context).uuid = CommonUtils2.getDeviceId(context);
                                }
                                // Hand the new user id and session id to the shared request builder
                                try {
                                    ApiRequestBuilder.Request finalRequest = RequestFactory.getInstance().build();
                                    finalRequest.validatePhone(UserManager.getInstance().userId);
                                    ApiRequestBuilder.Request finalRequest2 = RequestFactory.getInstance().build();
                                    finalRequest2.validateSession(UserManager.getInstance().sessionId);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // sex is normalised to an int. Empty becomes 0, numeric text is
                                // parsed as it is, "m" or "man" gives 0, and any other text gives
                                // 1. For example, "Male" lowercases to "male", which is neither
                                // "m" nor "man", so 1 is stored.
                                String sex = json.getString("sex").toLowerCase();
                                if (StringUtil.isEmpty(sex)) {
                                    sex = "0";
                                }
                                if (StringUtil.isNumeric(sex)) {
                                    UserManager.getInstance(context).sex = Integer.parseInt(sex);
                                } else {
                                    if (sex.equals("m") || sex.equals("man")) {
                                        UserManager.getInstance(context).sex = 0;
                                    } else {
                                        UserManager.getInstance(context).sex = 1;
                                    }
                                }
                                UserManager.getInstance(context).qq = json.getString("qq");
                                UserManager.getInstance(context).weixin = json.getString("weixin");
                                UserManager.getInstance(context).telephone = json.getString("telephone");
                                UserManager.getInstance(context).email = json.getString("email");
                                UserManager.getInstance(context).photo = json.getString("photo");
                                // These four come from the login arguments, not from the reply, so
                                // they are kept exactly as the caller passed them.
                                UserManager.getInstance(context).authType = authType;
                                UserManager.getInstance(context).authName = authName;
                                UserManager.getInstance(context).authPassword = authPassword;
                                UserManager.getInstance(context).authUnionId = authUnionId;
                                UserManager.getInstance(context).isFirstLogin =  json.getBoolean("isFirstLogin");
                                // Persists the fields set above; the caller hears onSuccess only
                                // after save returns.
                                UserManager.getInstance(context).save();
                                callback.onSuccess(json.getString("descinfo"));

                            } catch (JSONException e) {
                                e.printStackTrace();
                                callback.onFailed("Exception");
                            }
                        }

                        @Override
                        public void onFailed(String errorCode, String errorMsg) {
                            // The two-argument failure goes to ErrorHandler with this inner
                            // callback, not straight to the caller's LoginCallback.
                            ApiCallback.ErrorHandler.handleError(this, errorCode, errorMsg);
                        }
                    });
                } catch (Exception e) {
                    // Covers exceptions thrown while building or sending the request on the worker
                    // thread, such as a null authType; this path always reports the fixed text
                    // "Exception".
                    callback.onFailed("Exception");
                }
            }
        }).start();
    }

    /**
     * onSuccess receives the server's descinfo. onFailed receives the ApiRequests error text,
     * descinfo, a fixed message or "Exception".
     */
    public interface LoginCallback {
        void onSuccess(String result);

        void onFailed(String errorMsg);
    }
}
