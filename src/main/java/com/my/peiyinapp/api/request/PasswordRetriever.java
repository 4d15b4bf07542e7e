/*
 * Asks the server through API "1006" to start password recovery for an email address, on a
 * background thread. The request body is JSON with authtype fixed to "email" and authname set to
 * the address. Status "0" reports descinfo as the success message. Status "100027" reports a fixed
 * prompt, and other statuses report descinfo as a failure. Unparseable replies and request
 * exceptions are reported as the network_error string.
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

public class PasswordRetriever extends BaseLoader {

    public PasswordRetriever(Context context) {
        this.context = context;
    }

    public interface Callback{
        void onSuccess(String message);

        void onFailed(String message);
    }

    /**
     * email is sent exactly as given; no format or null check is done here.
     */
    public void retrievePassword(Callback callback,
                                 String email) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("authtype", "email");
                    params.put("authname", email);
                    ApiRequests.requestSimple(context, "1006", new Gson().toJson(params), new ApiCallback.ResultCallback() {
                        @Override
                        public void onFailed(String code) {
                            callback.onFailed(code);
                        }

                        @Override
                        public void onSuccess(String response) {
                            try {
                                JSONObject object = new JSONObject(response);
                                // A missing status throws JSONException and is reported as
                                // network_error rather than as a server message.
                                String status = object.getString("status");
                                if (status.equals("0")) {
                                    callback.onSuccess(object.getString("descinfo"));
                                } else if (status.equals("100027")) {
                                    callback.onFailed("请检查权限或升级版本");
                                } else {
                                    callback.onFailed(object.getString("descinfo"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                callback.onFailed(context.getString(R.string.network_error));
                            }
                        }

                        @Override
                        public void onFailed(String apiId, String errorCode) {
                            // Failures that carry an api id are passed to ApiCallback.ErrorHandler
                            // together with this inner listener.
                            ApiCallback.ErrorHandler.handle(this, apiId, errorCode);
                        }
                    });
                } catch (Exception ex) {
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }
}
