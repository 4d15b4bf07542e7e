/*
 * Uploads the locally stored user profile to the server on a background thread and reports the
 * server's descinfo text or a failure through its own Callback. save reads seven fields from
 * UserManager into a string map and sends it as JSON under request 1005. Any reply that parses and
 * carries descinfo counts as success. Parse errors, and exceptions while gathering fields or
 * starting the request, end in the network_error string.
 */
package com.my.peiyinapp.api.request;

import android.content.Context;

import com.google.gson.Gson;
import com.my.peiyinapp.R;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback;
import com.my.peiyinapp.bl.db.UserManager;
import com.my.peiyinapp.network.ApiRequests;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileSaver extends BaseLoader {


    /**
     * Success carries the server's descinfo text rather than a parsed model.
     */
    public interface Callback {
        void onFailed(String msg);

        void onSuccess(String data);
    }

    /**
     * Stores the context in the inherited field, used both to read the stored user and for the
     * request.
     */
    public UserProfileSaver(Context context) {
        super.context = context;
    }

    /**
     * 将本地用户信息提交到服务器
     *
     * @param callback 回调接口
     */
    public void save(final Callback callback) {
        // 在子线程中保存用户信息
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 准备请求参数
                    HashMap<String, String> params = new HashMap<>();
                    // Each field calls UserManager.getUser again, so the seven values come from
                    // separate reads; an exception from any read, such as a null user, falls to
                    // the outer catch.
                    params.put("name", UserManager.getUser(context).name);
                    // sex is concatenated with an empty string to make it text, since the map
                    // holds only strings.
                    params.put("sex", UserManager.getUser(context).sex + "");
                    params.put("qq", UserManager.getUser(context).qq);
                    params.put("telephone", UserManager.getUser(context).telephone);
                    params.put("weixin", UserManager.getUser(context).weixin);
                    params.put("email", UserManager.getUser(context).email);
                    params.put("photo", UserManager.getUser(context).photo);

                    // 发送修改用户信息请求
                    ApiRequests.requestSimple(context, "1005", new Gson().toJson(params), new ApiCallback.ResultCallback() {
                        @Override
                        public void onFailed(String msg) {
                            callback.onFailed(msg);
                        }

                        @Override
                        public void onSuccess(String response) {
                            try {
                                // No status check is made, so any parsable reply that has descinfo
                                // is treated as success.
                                JSONObject obj = new JSONObject(response);
                                // A missing descinfo key throws and is reported through onFailed.
                                callback.onSuccess(obj.getString("descinfo"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                callback.onFailed(context.getString(R.string.network_error));
                            }
                        }

                        @Override
                        public void onFailed(String status, String msg) {
                            // Two-argument failures go to ErrorHandler with this adapter and the
                            // raw status and message.
                            ApiCallback.ErrorHandler.handle(this, status, msg);
                        }
                    });
                } catch (Exception e) {
                    // 网络或其他异常处理
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

}
