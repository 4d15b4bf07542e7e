package com.my.peiyinapp.network.crypto;

import android.text.TextUtils;

import com.my.peiyinapp.DeviceInfo2;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * First interceptor of the app's clients: puts the headers every request shares (the device's web
 * user agent, once DeviceInfo2 has collected it) before the body is encrypted.
 */
public class CommonInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        String userAgent = DeviceInfo2.getInstance().userAgent;
        if (!TextUtils.isEmpty(userAgent)) {
            builder.header("User-Agent", userAgent);
        }
        return chain.proceed(builder.build());
    }
}
