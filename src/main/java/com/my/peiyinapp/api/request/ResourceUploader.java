/*
 * Reports a resource's name, URL, MD5 and size to the server on a background thread with request
 * code 1020, and passes back the reply's ID field. Unlike the coin and order loaders, it keeps its
 * own Context field and its own UploadCallback type. It also reports a failure when the reply
 * cannot be read.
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

/**
 * 资源上报工具类
 */
public class ResourceUploader {
    /**
     * Used both to send the request and to load the network error text inside the callbacks, so it
     * must stay usable until the thread finishes.
     */
    Context context;
    public ResourceUploader(Context context) {
        this.context = context;
    }

    public interface UploadCallback {
        void onSuccess(String result);
        void onFailed(String errorMessage);
    }

    /**
     * All four values, size included, are sent as strings exactly as given, and the method returns
     * before the request completes.
     */
    public void upload(final String name, final String url, final String md5, final String size, final UploadCallback callback){
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("name", name);
                            map.put("url", url);
                            map.put("md5", md5);
                            map.put("size", size);
                            ApiRequests.requestSimple(context, "1020", new Gson().toJson(map), new ApiCallback.ResultCallback() {
                                @Override
                                public void onSuccess(String resultStr) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(resultStr);
                                        // The ID is handed back as a string even when the JSON
                                        // holds it as a number.
                                        callback.onSuccess(jsonObject.getString("ID"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        // A reply that is not JSON or lacks ID becomes the network
                                        // error message, so on this path the caller always gets
                                        // one of its two callbacks.
                                        callback.onFailed(context.getString(R.string.network_error));
                                    }
                                }

                                @Override
                                public void onFailed(String errorMsg) {
                                    callback.onFailed(errorMsg);
                                }

                                @Override
                                public void onFailed(String resultCode, String errorMsg) {
                                    // Coded failures are handed to ErrorHandler together with this
                                    // adapter.
                                    ApiCallback.ErrorHandler.handleError(this, resultCode, errorMsg);
                                }
                            });
                        } catch (Exception e) {
                            // Exceptions thrown while building or sending the request also end as
                            // the network error message.
                            callback.onFailed(context.getString(R.string.network_error));
                        }
                    }
                }
        ).start();
    }
}
