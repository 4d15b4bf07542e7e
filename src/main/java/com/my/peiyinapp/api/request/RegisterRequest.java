/*
 * Sends the three auth fields as a JSON string and reports the server's "descinfo" text on
 * success. Unlike the samples loader it starts no thread, so the request is started on the
 * caller's thread. A reply that is not valid JSON and any exception while starting the request
 * both give the generic network-error text.
 */
package com.my.peiyinapp.api.request;

import android.content.Context;

import com.google.gson.Gson;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback;
import com.my.peiyinapp.R;
import com.my.peiyinapp.network.ApiRequests;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers an account (cmd 1003 UserRegister) with authtype, authname and authpassword.
 */
public class RegisterRequest extends BaseLoader {

    public RegisterRequest(Context context) {
        this.context = context;
    }

    public interface RegisterCallback {
        void onSuccess(String message);

        void onFailed(String message);
    }

    public void register(final RegisterCallback callback, final String authtype, final String authname,
                         final String authpassword) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("authtype", authtype);
            params.put("authname", authname);
            params.put("authpassword", authpassword);
            // The three fields become one JSON object string, the argument form these commands
            // take.
            ApiRequests.requestSimple(context, "1003", new Gson().toJson(params), new ApiCallback.ResultCallback() {
                @Override
                public void onFailed(String msg) {
                    callback.onFailed(msg);
                }

                @Override
                public void onSuccess(String response) {
                    try {
                        // optString gives an empty string when "descinfo" is absent, so success
                        // may carry no text.
                        callback.onSuccess(new JSONObject(response).optString("descinfo"));
                    } catch (JSONException e) {
                        // A reply body that is not JSON is reported as a network error, not as
                        // success.
                        callback.onFailed(context.getString(R.string.network_error));
                    }
                }

                @Override
                public void onFailed(String status, String msg) {
                    // A status-coded failure is only logged; the register callback is never told,
                    // so a caller waiting on it gets no answer.
                    ApiCallback.ErrorHandler.handle(this, status, msg);
                }
            });
        } catch (Exception e) {
            // Catches exceptions thrown while building or sending the request, not ones raised
            // later inside the callbacks.
            callback.onFailed(context.getString(R.string.network_error));
        }
    }
}
