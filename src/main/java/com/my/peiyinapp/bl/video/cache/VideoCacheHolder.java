/*
 * Lazily builds one shared HttpProxyCacheServer with a 512 MiB cache limit on the first
 * getInstance call and hands back that same server afterwards, so later context arguments are
 * ignored.
 */
package com.my.peiyinapp.bl.video.cache;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;

public class VideoCacheHolder {

    private static HttpProxyCacheServer instance;

    private static HttpProxyCacheServer createProxy(Context context) {
        HttpProxyCacheServer.Builder builder = new HttpProxyCacheServer.Builder(context);
        // 512*1024*1024 is 536,870,912 bytes, which still fits in an int.
        builder.maxCacheSize(512*1024*1024);
       return builder.build();
    }

    public static HttpProxyCacheServer getInstance(Context context) {
        HttpProxyCacheServer proxy = instance;
        if (proxy == null) {
            proxy = instance = createProxy(context);
        }
        return proxy;
    }

}
