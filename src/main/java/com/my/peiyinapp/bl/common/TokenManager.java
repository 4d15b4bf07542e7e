/*
 * Keeps an access token and its expiry time in preferences and fetches a new pair from the server
 * when needed. startRefreshTimer calls refreshToken(false) at once and then every 30 minutes.
 * refreshToken reuses the stored token while it has more than an hour left. Otherwise it sends
 * request "1164" and saves the returned access_token and expires_time for later checks.
 */
package com.my.peiyinapp.bl.common;

import com.my.peiyinapp.MyApplication;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ResultCallback;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ErrorHandler;
import com.my.peiyinapp.network.ApiRequests;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import com.my.peiyinapp.util.LogUtil;
import com.my.peiyinapp.util.PrefUtil;

public class TokenManager {

    private volatile static TokenManager instance;

    public static TokenManager getInstance() {
        if (instance == null) {
            synchronized (TokenManager.class) {
                if (instance == null) {
                    instance = new TokenManager();
                }
            }
        }
        return instance;
    }

    public void startRefreshTimer() {
        // Each call starts its own Timer thread, so two calls give two independent refresh loops.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                refreshToken(false);
            }
        }, 0, 30 * 60 * 1000);
    }

    //get token
    public void refreshToken(boolean forceRefresh) {
        if (!forceRefresh) {
            // Expiry is kept in seconds. The default of 0 always fails the check below, so a
            // missing value forces a request.
            Long expires_time = (Long) PrefUtil.get(MyApplication.getInstance(), "token_expires_time", 0L);
            Long nowTime = System.currentTimeMillis() / 1000L;
            // Example: with 5000 s left, 5000 > 3600, so the stored token is applied and no
            // request is made. With 3000 s left, a new token is fetched.
            if ((expires_time - nowTime) > 60 * 60) {
                PrefUtil.setToken((String) PrefUtil.get(MyApplication.getInstance(), "access_token", ""));
                return;
            }
        }
        ApiRequests.requestSimple(MyApplication.getInstance(), "1164", "", new ResultCallback() {
            @Override
            public void onFailed(String info) {
                LogUtil.log("requestToken  onFailed  info==" + info);
            }

            @Override
            public void onSuccess(String result) {
                try {
                    LogUtil.log("requestToken  result received");
                    JSONObject jSONObject = new JSONObject(result);
                    String access_token = jSONObject.getString("access_token");
                    LogUtil.log("requestToken  access_token received");
                    Long expires_time = jSONObject.getLong("expires_time");
                    LogUtil.log("requestToken  expires_time==" + expires_time);
                    // The server value is divided by 1000, which turns milliseconds into the
                    // seconds compared in refreshToken. For example, 7200000 is stored as 7200.
                    PrefUtil.put(MyApplication.getInstance(), "token_expires_time", expires_time / 1000L);
                    // The new token is only saved here. PrefUtil.setToken is applied on a later
                    // refreshToken call that finds the token still valid.
                    PrefUtil.put(MyApplication.getInstance(), "access_token", access_token);
                    LogUtil.log("requestToken  token saved");
                } catch (JSONException e) {
                    LogUtil.log("requestToken  e==" + e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String code, String message) {
                ErrorHandler.onFailed(this, code, message);
            }
        });
    }


}
