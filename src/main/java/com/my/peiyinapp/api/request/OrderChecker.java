/*
 * Asks the server for the state of one order, identified by its out_trade_no, on a background
 * thread. checkOrder sends request code 1091 with a fixed isCheck flag of 1. It hands only the
 * response's result field, not the whole reply, to the caller's ResultCallback.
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

public class OrderChecker extends BaseLoader{
    public OrderChecker(Context context){
        this.context = context;
    }


    /**
     * Returns immediately, and from this class the caller's callback sees only its onSuccess and
     * single-argument onFailed methods.
     */
    public void checkOrder(final String outTradeNo, final ApiCallback.ResultCallback callback ){
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("out_trade_no",outTradeNo);
                            map.put("isCheck","1");
                            ApiRequests.requestSimple(context, "1091", new Gson().toJson(map), new ApiCallback.ResultCallback() {
                                @Override
                                public void onSuccess(String resultStr) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(resultStr);
                                        // The result value is passed on as a string whatever JSON
                                        // type the server used for it, so a numeric 1 arrives as
                                        // "1".
                                        callback.onSuccess(jsonObject.getString("result"));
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
                                    // Coded failures are handed to ErrorHandler with this adapter
                                    // rather than with the caller's callback.
                                    ApiCallback.ErrorHandler.handleError(this, resultCode, errorMsg);
                                }
                            });
                        } catch (Exception e) {
                            // Exceptions raised while building or dispatching the request become
                            // the localized network error message.
                            callback.onFailed(context.getString(R.string.network_error));
                        }
                    }
                }
        ).start();
    }

}
