// Stand-in for the maker's common SDK DataPrefUtils (com.mingyang.common, not served on Maven
// Central): a real SharedPreferences store for cached data.
package com.mingyang.common.utils;

/**
 * Cached-data store in the app's "data_pref" preferences; values keep their type.
 */
public class DataPrefUtils {

    public static Object get(String key, Object defaultValue) {
        return SpUtils.get(SpUtils.prefs("data_pref"), key, defaultValue);
    }

    public static void put(String key, Object value) {
        SpUtils.put(SpUtils.prefs("data_pref"), key, value);
    }
}
