/*
 * Posts a named command as JSON to a URL built from the given base URL, but only when the device
 * reports a network connection. The outcome reaches the ResultCallback on the Android main thread.
 * The body carries the base parameters, the mapped command name and the optional param. A response
 * whose code is "0" counts as success and its raw text is handed on; any other code passes code
 * and msg. Parse errors, request errors and no network all end in onFailed.
 */
package com.my.peiyinapp.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.my.utils.strings.StringUtil;
import com.my.peiyinapp.DeviceInfo2;
import com.my.peiyinapp.bl.common.JsonUtil;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.network.crypto.ApiParams;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ResultCallback;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.HashMap;

import org.json.JSONObject;

import rxhttp.RxHttp;
import rxhttp.RxHttpJsonParam;

import com.my.peiyinapp.util.LogUtil;

public class PowerRequester {
    /**
     * Returns the subscription so the caller can dispose of it; the result is null when offline
     * because no request is sent.
     */
    @SuppressLint("CheckResult")
    public static Disposable requestPower(Context context, String baseUrl, final String cmd, final String param, ResultCallback resultCallback) {
        Disposable disposable = null;
        if(CommonUtils2.isNetworkConnected(context)) {
            // For cmd "1001" this gives baseUrl followed by "/c=1001&v=9.1&a=peiyinapp&t=" and the
            // current time.
            String newUrl = baseUrl + "/c=" + cmd + "&v=9.1&a=peiyinapp&t=" + DeviceInfo2.getInstance().getCurrentTime();
            RxHttp request = RxHttp.postJson(newUrl);
            request.setAssemblyEnabled(false);
            RxHttpJsonParam post = (RxHttpJsonParam)request;
            post.setOkClient(ApiParams.getApiClient());
            post.add("base", ApiParams.getBaseV9Params());
            post.setDomainToBizIfAbsent();

            post.add("cmd", ApiParams.getUserApiName(cmd));
            // An empty or null param is sent as an explicit null value.
            if(StringUtil.isEmpty(param)){
                post.add("param", null);
            }else{
                // JSON 对象字符串转为 Map 传递
                if(param.startsWith("{")){
                    post.add("param", JsonUtil.fromJson(param, HashMap.class));
                }else{
                    // Text that is not an object, such as a JSON array or a plain word, is sent
                    // unchanged as a string.
                    post.add("param", param);
                }
            }
            disposable = post.asString()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        try {
                            LogUtil.log("power result：： " + response);
                            JSONObject jsonObject = new JSONObject(response);
                            // getString also accepts a numeric code, so both 0 and "0" match
                            // below; a missing code or msg throws into the catch, which fails with
                            // an empty message.
                            String code = jsonObject.getString("code");
                            if (code.equals("0")) {
                                resultCallback.onSuccess(response);
                            } else {
                                String msg = jsonObject.getString("msg");
                                resultCallback.onFailed(code, msg);
                            }
                        }catch (Exception ex){
                            Log.e("##############", "1111  Exception==" + ex.getMessage());
                            resultCallback.onFailed("");
                            ex.printStackTrace();
                        }
                    }, throwable -> {
                        Log.e("##############", "1111  throwable==" + throwable.toString());
                        resultCallback.onFailed("数据获取失败");
                    });
        }else{
            // Offline, both the coded and the plain failure overloads are called, one after the
            // other.
            resultCallback.onFailed("500", "没有网络,请联网");
            resultCallback.onFailed("没有网络,请联网");
        }
        return disposable;
    }

}
