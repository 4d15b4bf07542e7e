/*
 * Loads sample texts from the server. loadSampleText sends request "1025" with no parameters from
 * a new background thread, deserializes the whole response body with Gson into TextSamples and
 * passes it to the caller's Callback. Transport failures and synchronous exceptions reach
 * onFailed.
 */
package com.my.peiyinapp.api.request;

import android.content.Context;

import com.my.peiyinapp.R;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback;
import com.my.peiyinapp.bl.bizinterface.model.TextSamples;
import com.my.peiyinapp.network.ApiRequests;

import com.google.gson.Gson;

/**
 * 示例文本服务类 - 处理示例文本获取相关逻辑
 */
public class SampleTextTask extends BaseLoader {

    public SampleTextTask(Context context) {
        this.context = context;
    }

    /**
     * 加载示例文本
     * @param callback 回调（成功返回示例列表，失败返回错误信息）
     */
    public void loadSampleText(Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The empty string means no parameters are sent.
                    ApiRequests.requestSimple(context,"1025", "", new ApiCallback.ResultCallback() {
                        @Override
                        public void onFailed(String msg) {
                            callback.onFailed(msg);
                        }

                        @Override
                        public void onSuccess(String s) {
                            // No status field is checked here, so any body that reaches onSuccess
                            // is mapped onto TextSamples with whatever fields Gson can match.
                            callback.onSuccess(new Gson().fromJson(s, TextSamples.class));
                        }

                        @Override
                        public void onFailed(String errorCode, String msg) {
                            ApiCallback.ErrorHandler.handleError(this, errorCode, msg);
                        }
                    });
                } catch (Exception e){
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    public interface Callback {
        void onSuccess(TextSamples textSamples);
        void onFailed(String error);
    }
}
