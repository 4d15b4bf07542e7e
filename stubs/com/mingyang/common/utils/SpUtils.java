// Stand-in for the maker's common SDK SpUtils (com.mingyang.common, not served on Maven Central):
// a real SharedPreferences key-value store.
package com.mingyang.common.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value store in the app's "sp_utils" preferences; values keep their type.
 */
public class SpUtils {

    /** The stored value, read with the type of the default; the default when absent. */
    public static Object get(String key, Object defaultValue) {
        return get(prefs("sp_utils"), key, defaultValue);
    }

    public static void put(String key, Object value) {
        put(prefs("sp_utils"), key, value);
    }

    static Object get(SharedPreferences prefs, String key, Object defaultValue) {
        if (defaultValue instanceof Integer) {
            return prefs.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Long) {
            return prefs.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return prefs.getFloat(key, (Float) defaultValue);
        }
        return prefs.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    static void put(SharedPreferences prefs, String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    /** The preferences file of the running application. */
    static SharedPreferences prefs(String name) {
        try {
            Application app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return app.getSharedPreferences(name, Context.MODE_PRIVATE);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no application", e);
        }
    }
}
