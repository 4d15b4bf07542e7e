package com.my.peiyinapp.network.config;

import com.my.peiyinapp.network.crypto.ApiParams;

import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * The HTTP set-up MyApplication.initHttp hands to RxHttp: the default client and the "base" map
 * added to every request that keeps param assembly on.
 */
public class AppConfig {

    /**
     * The default client: CommonInterceptor, then ResponseDecryptInterceptor, whose request and
     * reply ciphers the families without their own client (user, andtts, share, tool) rely on.
     */
    public static OkHttpClient getOkHttpClient() {
        return ApiParams.createTtsClient();
    }

    /** The user's and device's base fields (userid, sid, device, version ...). */
    public static Map<String, Object> getBaseHeader() {
        return ApiParams.getSignParams();
    }
}
