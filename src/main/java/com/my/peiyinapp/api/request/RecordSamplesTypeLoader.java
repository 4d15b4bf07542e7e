/*
 * Loads the recording sample types from the server under request 1027 on a background thread and
 * returns them as a RecordSamplesType object through its own Callback. Unlike the other loaders
 * here, this one maps the reply straight through Gson with no status check. An error reply
 * therefore still reaches onSuccess as whatever Gson builds from it.
 */
package com.my.peiyinapp.api.request;

import android.content.Context;

import com.google.gson.Gson;
import com.my.peiyinapp.R;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback;
import com.my.peiyinapp.bl.bizinterface.model.RecordSamplesType;
import com.my.peiyinapp.network.ApiRequests;

public class RecordSamplesTypeLoader extends BaseLoader {


    public interface Callback {
        void onFailed(String msg);

        void onSuccess(RecordSamplesType info);
    }

    /**
     * Stores the context in the inherited field for the request and the network_error string.
     */
    public RecordSamplesTypeLoader(Context context) {
        super.context = context;
    }

    /**
     * 加载录制样本类型
     *
     * @param callback 回调接口
     */
    public void load(final Callback callback) {
        // 在子线程中加载数据
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 发起API请求
                    ApiRequests.requestSimple(context, "1027", "", new ApiCallback.ResultCallback() {
                        @Override
                        public void onFailed(String msg) {
                            callback.onFailed(msg);
                        }

                        @Override
                        public void onSuccess(String response) {
                            // 解析响应数据并回调成功接口
                            callback.onSuccess(new Gson().fromJson(response, RecordSamplesType.class));
                        }

                        @Override
                        public void onFailed(String status, String msg) {
                            // 处理错误信息
                            ApiCallback.ErrorHandler.handle(this, status, msg);
                        }
                    });
                } catch (Exception e) {
                    // 处理网络异常
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

}
