// Stand-in for the maker's common SDK RequestFactory (com.mingyang.common, not served on Maven
// Central): app settings, the API client with its ids, the shared request and the OAID callback.
package com.mingyang.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mingyang.common.config.ConfigBuilder;
import com.snowplowanalytics.snowplow.Snowplow;
import com.umeng.commonsdk.listener.OnGetOaidListener;

/**
 * SDK entry. No OAID provider exists here, so the OAID callback answers "" on the main looper.
 */
public class RequestFactory {

    private static final RequestFactory instance = new RequestFactory();
    private final ApiClient apiClient = new ApiClient();
    private final ApiRequestBuilder.Request request = new ApiRequestBuilder.Request();

    public static RequestFactory getInstance() {
        return instance;
    }

    public ApiClient getApiClient() {
        return apiClient;
    }

    /** The request settings shared by every caller. */
    public ApiRequestBuilder.Request build() {
        return request;
    }

    /** Starts the session of this process with the app's settings. */
    public void setAppName(String appName, ConfigBuilder config) {
        UserSession.getInstance().user = config;
    }

    public void setCallback(Context context, OnGetOaidListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onGetOaid(""));
    }

    /** Creates the named tracker. */
    public void setTracker(String namespace, boolean debug) {
        Snowplow.createTracker(namespace);
    }
}
