/*
 * Sends a coin consumption request on a background thread and reports the outcome through its own
 * Callback. consumeCoins puts the amount, description and type into a JSON object and passes it to
 * ApiRequests.requestSimple under request code 1043. On a successful reply, it forwards only the
 * response's coins field.
 */
package com.my.peiyinapp.api.request;

import android.content.Context;

import com.google.gson.Gson;
import com.my.peiyinapp.R;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback;
import com.my.peiyinapp.network.ApiRequests;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CoinConsumer extends BaseLoader{
    public interface Callback {
        void onSuccess(String result);
        void onFailed(String errorMessage);
    }

    public CoinConsumer(Context context){
        this.context = context;
    }

    /**
     * Returns at once, because the request runs on a new thread, so the callback methods are not
     * called on the caller's thread by this method.
     */
    public void consumeCoins(final Callback callback, final String coins, final String descInfo, final String consumeType){
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // All three values are sent as strings under lowercase keys, and the
                            // amount is not parsed or range-checked here.
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("consumecoins",coins);
                            map.put("descinfo", descInfo);
                            map.put("consumetype", consumeType);
                            ApiRequests.requestSimple(context, "1043", new Gson().toJson(map), new ApiCallback.ResultCallback() {
                                @Override
                                public void onSuccess(String resultStr) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(resultStr);
                                        // getString turns a numeric coins value into its string
                                        // form, so the caller always receives text.
                                        callback.onSuccess(jsonObject.getString("coins"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailed(String errorMsg) {
                                    callback.onFailed(errorMsg);
                                }

                                @Override
                                public void onFailed(String resultCode, String errorMsg) {
                                    // Coded failures go to ErrorHandler together with this adapter
                                    // itself, so a single-argument onFailed that it triggers
                                    // reaches the caller through the override above.
                                    ApiCallback.ErrorHandler.handleError(this, resultCode, errorMsg);
                                }
                            });
                        } catch (Exception e) {
                            // Any exception thrown while building or sending the request is
                            // reported as the localized network error text.
                            callback.onFailed(context.getString(R.string.network_error));
                        }
                    }
                }
        ).start();
    }
}
