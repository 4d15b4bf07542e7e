package com.my.peiyinapp.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.my.peiyinapp.MyApplication;

/**
 * Cache of strings by key (lyrics under "cache_lrc_key_" + work id, and the last item of a few
 * screens), kept in its own preferences file so it survives restarts.
 */
public class CacheStore {
    public static final String FILE_NAME = "app_cache";

    private static CacheStore instance;
    private final SharedPreferences prefs;

    private CacheStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized CacheStore getInstance(Context context) {
        if (instance == null) {
            instance = new CacheStore(context);
        }
        return instance;
    }

    private static CacheStore app() {
        return getInstance(MyApplication.getInstance());
    }

    public void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void putCacheString(String key, String value) {
        put(key, value);
    }

    /** The cached string, or null when nothing is cached under the key. */
    public String getCacheString(String key) {
        return prefs.getString(key, null);
    }

    public static void saveRealInfo(String json) {
        app().put("real_info", json);
    }

    public static void saveSoundEffects(String json) {
        app().put("sound_effects", json);
    }

    public static void saveSingleCloudData(String json) {
        app().put("single_cloud_data", json);
    }

    public static void cacheVideo(String path) {
        app().put("cache_video", path);
    }

    public static void activity(String json) {
        app().put("video_sample", json);
    }

    public static void setCurrentUrl(String url) {
        app().put("video_sample_url", url);
    }

    public static void setItemCount(int count) {
        app().put("video_sample_count", String.valueOf(count));
    }
}
