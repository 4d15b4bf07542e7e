/*
 * Fetches anchor information from the server on a background thread per call, either the full list
 * or a single anchor by id. Both methods send request 1101; they differ in the body, an empty
 * string versus a JSON object holding anchorid, and in the class the reply is mapped to. Each
 * reply is checked the same way: status "0" maps the whole reply with Gson, "100027" gives a fixed
 * hint text, other statuses give descinfo, and a parse error gives network_error. Unlike the
 * loaders, this class keeps its own context field instead of extending BaseLoader.
 */
package com.my.peiyinapp.api.request;

import android.content.Context;

import com.google.gson.Gson;
import com.my.peiyinapp.R;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback;
import com.my.peiyinapp.bl.bizinterface.model.AnchorDetail;
import com.my.peiyinapp.bl.bizinterface.model.AnchorDetails;
import com.my.peiyinapp.network.ApiRequests;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsData {

    /**
     * Package-private and set once in the constructor; both fetch methods read it from their
     * worker threads for the request and for resource strings.
     */
    Context context;

    /**
     * Result type for fetchAnchorDetail, which returns one anchor.
     */
    public interface AnchorDetailCallback {
        void onFailed(String msg);

        void onSuccess(AnchorDetail detail);
    }

    /**
     * Result type for fetchAnchorDetails, which returns the list.
     */
    public interface AnchorDetailsCallback {
        void onFailed(String msg);

        void onSuccess(AnchorDetails details);
    }

    public SettingsData(Context context) {
        this.context = context;
    }

    /**
     * 获取主播详情列表
     */
    public void fetchAnchorDetails(final AnchorDetailsCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The empty body is the only request-side difference from fetchAnchorDetail,
                    // which sends the same code with an anchorid.
                    String param = "";
                    ApiRequests.requestSimple(context, "1101", param,
                            new ApiCallback.ResultCallback() {
                                @Override
                                public void onFailed(String msg) {
                                    callback.onFailed(msg);
                                }

                                @Override
                                public void onSuccess(String data) {
                                    try {
                                        JSONObject obj = new JSONObject(data);
                                        // A reply without status throws here and is handled by the
                                        // catch, not by the status branches.
                                        String status = obj.getString("status");
                                        if (status.equals("0")) {
                                            // Gson receives the whole reply text, so AnchorDetails
                                            // is filled from the same top-level fields that were
                                            // just checked.
                                            AnchorDetails details = new Gson().fromJson(data, AnchorDetails.class);
                                            callback.onSuccess(details);
                                        } else if (status.equals("100027")) {
                                            callback.onFailed("请检查权限或升级版本");
                                        } else {
                                            callback.onFailed(obj.getString("descinfo"));
                                        }
                                    } catch (JSONException e) {
                                        // Any JSON error, including a missing status or descinfo,
                                        // ends with the generic network error text.
                                        e.printStackTrace();
                                        callback.onFailed(context.getString(R.string.network_error));
                                    }
                                }

                                @Override
                                public void onFailed(String status, String msg) {
                                    // Two-argument failures go to ErrorHandler with this adapter
                                    // rather than the caller's AnchorDetailsCallback.
                                    ApiCallback.ErrorHandler.handle(this, status, msg);
                                }
                            });
                } catch (Exception e) {
                    // Exceptions raised while starting the request are reported here on the worker
                    // thread itself.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    /**
     * 根据主播ID获取主播详情
     */
    public void fetchAnchorDetail(final AnchorDetailCallback callback, String id) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> param = new HashMap<>();
                    // With id "12" the body sent is {"anchorid":"12"}.
                    param.put("anchorid", id);
                    ApiRequests.requestSimple(context, "1101", new Gson().toJson(param),
                            new ApiCallback.ResultCallback() {
                                @Override
                                public void onFailed(String msg) {
                                    callback.onFailed(msg);
                                }

                                @Override
                                public void onSuccess(String data) {
                                    try {
                                        JSONObject obj = new JSONObject(data);
                                        String status = obj.getString("status");
                                        if (status.equals("0")) {
                                            // Same mapping as the list call, but into the single
                                            // AnchorDetail type.
                                            AnchorDetail detail = new Gson().fromJson(data, AnchorDetail.class);
                                            callback.onSuccess(detail);
                                        } else if (status.equals("100027")) {
                                            callback.onFailed("请检查权限或升级版本");
                                        } else {
                                            callback.onFailed(obj.getString("descinfo"));
                                        }
                                    } catch (JSONException e) {
                                        // A parse error here also ends with the generic network
                                        // error text.
                                        e.printStackTrace();
                                        callback.onFailed(context.getString(R.string.network_error));
                                    }
                                }

                                @Override
                                public void onFailed(String status, String msg) {
                                    // As in the list call, ErrorHandler gets this adapter and the
                                    // raw status and message.
                                    ApiCallback.ErrorHandler.handle(this, status, msg);
                                }
                            });
                } catch (Exception e) {
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }
}
