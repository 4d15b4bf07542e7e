/*
 * Submits user feedback. submitFeedback puts the title, type, advice text, contact and image URL
 * into one map, serializes it with Gson and sends it as request "1088" from a new background
 * thread. Unlike the other tasks, the caller passes an ApiCallback.ResultCallback directly. Its
 * onSuccess receives the server's descinfo rather than the raw body, and its one-argument onFailed
 * receives every error text.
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
 * 反馈服务类 - 处理用户反馈相关逻辑
 */
public class FeedbackTask extends BaseLoader {

    public FeedbackTask(Context context) {
        this.context = context;
    }

    /**
     * 提交反馈
     * @param title 标题
     * @param type 反馈类型
     * @param advice 详细反馈信息
     * @param contact 联系方式
     * @param url 图片链接
     * @param callback 回调（成功返回描述，失败返回错误信息）
     */
    public void submitFeedback(String title, String type, String advice, String contact, String url, ApiCallback.ResultCallback callback) {
        // Each call starts its own thread; the only shared state is the context from the
        // constructor.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> params = new HashMap<>();
                    params.put("title", title);
                    params.put("type", type);
                    params.put("advice", advice);
                    params.put("contact", contact);
                    // All five values travel as string fields of a single JSON object.
                    params.put("url", url);


                    ApiRequests.requestSimple(context, "1088", new Gson().toJson(params), new ApiCallback.ResultCallback() {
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
                                    // The caller's onSuccess gets the server's descinfo text, not
                                    // the raw response, when status is "0".
                                    callback.onSuccess(jsonObject.getString("descinfo"));
                                } else if (status.equals("100027")) {
                                    callback.onFailed("请检查权限或升级版本");
                                } else {
                                    callback.onFailed(jsonObject.getString("descinfo"));
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A malformed body or a missing "status" or "descinfo" key falls
                                // back to the localized network error string.
                                callback.onFailed(context.getString(R.string.network_error));
                            }
                        }

                        @Override
                        public void onFailed(String errorCode, String msg) {
                            // This method never calls the caller's two-argument onFailed; server
                            // error codes go to the shared handler with the inner callback
                            // instead.
                            ApiCallback.ErrorHandler.handleError(this, errorCode, msg);
                        }
                    });
                } catch (Exception e){
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }
}
