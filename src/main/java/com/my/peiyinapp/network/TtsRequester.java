/*
 * Sends a text-to-speech tool command as a JSON POST to a relative path, after checking the
 * network and, for most commands, the login state. A response whose code is "200" counts as
 * success; its data field is decrypted before it is handed to onSuccess. Otherwise the message
 * field, not msg, goes to onFailed. Callbacks run on the Android main thread, and no subscription
 * is returned to the caller.
 */
package com.my.peiyinapp.network;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;

import com.my.peiyinapp.DeviceInfo2;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ResultCallback;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.common.FileCipher;
import com.my.peiyinapp.bl.db.UserManager;
import com.my.peiyinapp.network.crypto.ApiParams;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.Map;

import org.json.JSONObject;

import rxhttp.RxHttp;
import rxhttp.RxHttpJsonParam;

import com.my.peiyinapp.util.LogUtil;

public class TtsRequester {
    @SuppressLint("CheckResult")
    public static void requestTts(Context context, String cmd, Map<String, Object> params, ResultCallback resultCallback) {
        if (CommonUtils2.isNetworkConnected(context)) {
            // 1018、1077 无需登录即可请求
            if (!"1018".equals(cmd) && !"1077".equals(cmd) && !UserManager.getInstance().isValid()) {
                resultCallback.onFailed("");
                CommonUtils2.navigateToLogin((Activity)context);
                return;
            }
            // For cmd "1018" the path is "/tuiwen/tts/api/c=1018&v=3.0&t=" followed by the current
            // time and "&a=peiyinapp".
            String url = "/tuiwen/tts/api/c=" + cmd + "&v=3.0&t=" + DeviceInfo2.getInstance().getCurrentTime() + "&a=peiyinapp";
            RxHttp request = RxHttp.postJson(url);
            request.setDomainToToolIfAbsent();
            RxHttpJsonParam post = (RxHttpJsonParam)request;
            post.add("cmd", ApiParams.getToolApiName(cmd));
            post.add("param",params);
            post.asString()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        try {
                            LogUtil.log("tw-" + cmd + " result：： " + result);
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.getString("code").equals("200")) {
                                // The command is passed along with the data to the decryption; any
                                // exception from it, or from a missing key, lands in the catch.
                                resultCallback.onSuccess(FileCipher.decryptSqx(jsonObject.getString("data"), cmd));
                            } else {
                                resultCallback.onFailed(jsonObject.getString("message"));
                            }
                        } catch (Exception ex) {
                            resultCallback.onFailed("");
                            ex.printStackTrace();
                        }
                    }, throwable -> {
                        // Request errors call both the coded and the plain failure overloads.
                        resultCallback.onFailed("999", "数据获取失败");
                        resultCallback.onFailed("数据获取失败");
                    });
        }else {
            // No request is made offline; both failure overloads report the missing network.
            resultCallback.onFailed("500","没有网络,请联网");
            resultCallback.onFailed("没有网络,请联网");
   }
    }
}
