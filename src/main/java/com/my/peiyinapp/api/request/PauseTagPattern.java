/*
 * Fetches the anchor type list from the server on a background thread and delivers it as an
 * AnchorTypes object through the class's own Callback. load sends request 1102 with an empty body
 * and then reads the status field of the reply. Status "0" maps the whole reply with Gson,
 * "100027" yields a fixed hint text, and any other status yields the server's descinfo text. Parse
 * errors and exceptions thrown while starting the request both end in the network_error string.
 */
package com.my.peiyinapp.api.request;

import android.content.Context;

import com.google.gson.Gson;
import com.my.peiyinapp.R;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback;
import com.my.peiyinapp.bl.bizinterface.model.AnchorTypes;
import com.my.peiyinapp.network.ApiRequests;

import org.json.JSONException;
import org.json.JSONObject;

public class PauseTagPattern extends BaseLoader {


    /**
     * Narrower than ApiCallback.ResultCallback, because success carries the parsed AnchorTypes
     * instead of raw text; the anonymous ResultCallback below translates between the two.
     */
    public interface Callback {
        void onFailed(String msg);

        void onSuccess(AnchorTypes anchorTypes);
    }

    /**
     * Stores the context in the inherited field, read later for the request and for the error
     * string.
     */
    public PauseTagPattern(Context context) {
        super.context = context;
    }

    /**
     * 从服务器获取主播类型
     *
     * @param callback 回调接口，用于返回获取结果
     */
    public void load(final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 请求参数，这里为空
                    String requestArgs = "";
                    // 发起获取主播类型的请求
                    ApiRequests.requestSimple(context, "1102", requestArgs, new ApiCallback.ResultCallback() {
                        @Override
                        public void onFailed(String msg) {
                            // 请求失败，回调错误信息
                            callback.onFailed(msg);
                        }

                        @Override
                        public void onSuccess(String response) {
                            try {
                                // 解析服务器返回的数据
                                JSONObject obj = new JSONObject(response);
                                // getString throws JSONException when status is absent, so such a
                                // reply lands in the catch below rather than in any branch.
                                String status = obj.getString("status");
                                // 根据状态码处理结果
                                if (status.equals("0")) {
                                    // The full reply, status included, goes to Gson, so
                                    // AnchorTypes is filled from the same top-level fields the
                                    // JSONObject just read.
                                    AnchorTypes anchorTypes = new Gson().fromJson(response, AnchorTypes.class);
                                    // 成功获取主播类型，回调成功信息
                                    callback.onSuccess(anchorTypes);
                                } else if (status.equals("100027")) {
                                    // 无权限或版本过低，回调提示信息
                                    callback.onFailed("请检查权限或升级版本");
                                } else {
                                    // 其他状态码，回调错误信息
                                    callback.onFailed(obj.getString("descinfo"));
                                }
                            } catch (JSONException e) {
                                // Any parse error reports a failure to the caller, including a
                                // missing descinfo on an unknown status.
                                e.printStackTrace();
                                callback.onFailed(context.getString(R.string.network_error));
                            }
                        }

                        // Two-argument failures go to ErrorHandler with this inner callback, since
                        // the caller's Callback is a separate interface and cannot be passed
                        // there.
                        @Override
                        public void onFailed(String status, String msg) {
                            // 请求失败，根据错误码和信息处理错误
                            ApiCallback.ErrorHandler.handle(this, status, msg);
                        }
                    });
                } catch (Exception e) {
                    // 网络异常，回调错误信息
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

}
