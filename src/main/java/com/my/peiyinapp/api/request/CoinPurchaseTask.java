/*
 * Spends coins through the server. purchaseCoins puts the coin count and a description into a map,
 * serializes it with Gson and sends it as request "1031" from a new background thread. When the
 * reply's status is "0", onSuccess receives the server's descinfo. Status "100027" gets a fixed
 * local message, and any other status forwards the server's descinfo to onFailed.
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
 * 金币消费服务类 - 处理金币使用相关逻辑
 */
public class CoinPurchaseTask extends BaseLoader {

    public CoinPurchaseTask(Context context) {
        this.context = context;
    }

    /**
     * 消费金币
     * @param callback 回调（成功返回描述，失败返回错误信息）
     * @param coins 消费的金币数量
     * @param descinfo 描述信息
     */
    public void purchaseCoins(Callback callback, int coins, String descinfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> params = new HashMap<>();
                    // The int is turned into a string so that every map value is a String; 50 is
                    // sent as "50".
                    params.put("coins", coins + "");
                    params.put("descinfo", descinfo);
                    // The map becomes one JSON object, for example
                    // {"coins":"50","descinfo":"..."}, passed as the request parameter string.
                    ApiRequests.requestSimple(context,"1031", new Gson().toJson(params), new ApiCallback.ResultCallback() {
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
                                    // The text delivered on success is the server's descinfo, not
                                    // a local message.
                                    callback.onSuccess(jsonObject.getString("descinfo"));
                                } else if (status.equals("100027")) {
                                    callback.onFailed("请检查权限或升级版本");
                                } else {
                                    callback.onFailed(jsonObject.getString("descinfo"));
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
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
                    // Reached when building the parameters or starting the request throws; the
                    // localized network error text is reported from the worker thread.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    public interface Callback {
        void onSuccess(String msg);
        void onFailed(String error);
    }
}
