package com.my.peiyinapp.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.mingyang.common.utils.StringUtil;
import com.my.peiyinapp.DeviceInfo2;
import com.my.peiyinapp.bl.common.JsonUtil;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.network.crypto.ApiParams;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ResultCallback;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.HashMap;

import org.json.JSONObject;

import rxhttp.u68fau5bebu5ac8u94b9u931bu8f6cu8428u96fdu5285u8d41u6258_2;
import rxhttp.u8034u9c55_2;

import SettingsHolder.AppConfig.logging.PrefsHelper;

/**
 * Unlike the TTS path, success here is code "0", and the whole raw response is passed on instead
 * of a decrypted field.
 */
public class PowerRequester {
    @SuppressLint("CheckResult")
    public static Disposable requestPower(Context context, String baseUrl, final String cmd, final String param, ResultCallback resultCallback) {
        Disposable disposable = null;
        if(CommonUtils2.isNetworkConnected(context)) {
            // For example, baseUrl "/biz/base" with cmd "5" gives
            // "/biz/base/c=5&v=9.1&a=peiyinapp&t=<current time>".
            String newUrl = baseUrl + "/c=" + cmd + "&v=9.1&a=peiyinapp&t=" + DeviceInfo2.getInstance().getCurrentTime();
            u68fau5bebu5ac8u94b9u931bu8f6cu8428u96fdu5285u8d41u6258_2 request = u68fau5bebu5ac8u94b9u931bu8f6cu8428u96fdu5285u8d41u6258_2.篙窧栃蓟资(newUrl);
            request.昔卉(false);
            u8034u9c55_2 post = (u8034u9c55_2)request;
            post.劲码龢寷墜嗋(ApiParams.getBaseKey());
            post.煋扨嘛舓矅("base", ApiParams.getBaseParams());
            post.岽牕给枍酤();

            post.煋扨嘛舓矅("cmd", ApiParams.getUserApiName(cmd));
            if(StringUtil.isEmpty(param)){
                // An empty or null param still sends a "param" entry, set to null.
                post.煋扨嘛舓矅("param", null);
            }else{
                // JSON 对象字符串转为 Map 传递
                if(param.startsWith("{")){
                    // Only a leading "{" triggers parsing into a map. A string with leading
                    // whitespace or a JSON array is sent as a plain string.
                    post.煋扨嘛舓矅("param", JsonUtil.fromJson(param, HashMap.class));
                }else{
                    post.煋扨嘛舓矅("param", param);
                }
            }
            disposable = post.棺寫嫈钹錛转萨雽劅赁托()
                    .溌錌婳儷藔堫滷鯺钠繰霐冔(AndroidSchedulers.mainThread())
                    .噗趱敼損哳(response -> {
                        try {
                            PrefsHelper.log("power result：： " + response);
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.getString("code");
                            if (code.equals("0")) {
                                resultCallback.onSuccess(response);
                            } else {
                                // If "msg" is missing, this throws and the catch reports
                                // onFailed("") instead of the code.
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
                        // Only the one-argument overload is called here, unlike the offline
                        // branch, which calls both.
                        resultCallback.onFailed("数据获取失败");
                    });
        }else{
            resultCallback.onFailed("500", "没有网络,请联网");
            resultCallback.onFailed("没有网络,请联网");
        }
        // This is null when there is no network, so callers must null-check before disposing.
        return disposable;
    }

}
