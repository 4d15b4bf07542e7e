/*
 * Fetches the charge product list from the server on a background thread and passes it to the
 * caller's Callback. loadChargeProducts starts a new Thread that sends request "1124" through
 * ApiRequests.requestSimple. The inner ResultCallback reads the JSON "status" field. On "0" it
 * deserializes the whole body with Gson into Data and delivers its product list; any other status
 * is reported as a message.
 */
package com.my.peiyinapp.api.request;

import android.content.Context;

import com.my.peiyinapp.R;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback;
import com.my.peiyinapp.bl.bizinterface.model.ChargeInfo;
import com.my.peiyinapp.bl.bizinterface.model.Data;
import com.my.peiyinapp.network.ApiRequests;

import java.util.List;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值产品服务类 - 处理充值产品列表获取逻辑
 */
public class ChargeProductTask extends BaseLoader {

    public ChargeProductTask(Context context) {
        // Stored in the context field inherited from BaseLoader; it is used to send the request
        // and to read the network error string.
        this.context = context;
    }

    /**
     * 加载充值产品列表
     * @param callback 回调（成功返回产品列表，失败返回错误信息）
     */
    public void loadChargeProducts(Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The empty string means the request carries no parameters.
                    ApiRequests.requestSimple(context, "1124", "", new ApiCallback.ResultCallback() {
                        @Override
                        public void onFailed(String msg) {
                            callback.onFailed(msg);
                        }

                        @Override
                        public void onSuccess(String s) {
                            try {
                                // The body is parsed twice: here only for status and descinfo,
                                // then again by Gson into the typed model when status is "0".
                                JSONObject jsonObject = new JSONObject(s);
                                String status = jsonObject.getString("status");
                                if ("0".equals(status)) {
                                    Data data = new Gson().fromJson(s, Data.class);
                                    callback.onProductsLoaded(data.product);
                                } else if (status.equals("100027")) {
                                    callback.onFailed("请检查权限或升级版本");
                                } else {
                                    callback.onFailed(jsonObject.getString("descinfo"));
                                }
                            } catch (JSONException e) {
                                // Also reached when the body is not JSON or has no "status" key,
                                // because getString throws for a missing key.
                                callback.onFailed("请检查权限或升级版本");
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(String errorCode, String msg) {
                            // Hands this inner ResultCallback, not the caller's Callback, to the
                            // shared error handler.
                            ApiCallback.ErrorHandler.handleError(this, errorCode, msg);
                        }
                    });
                } catch (Exception e){
                    // Covers exceptions thrown while building or starting the request; these are
                    // reported from the worker thread.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    public interface Callback {
        void onProductsLoaded(List<ChargeInfo> products);
        void onFailed(String error);
    }
}
