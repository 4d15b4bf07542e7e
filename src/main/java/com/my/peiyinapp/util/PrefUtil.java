/*
 * Reads and writes one SharedPreferences file, choosing the typed getter or setter from the
 * runtime class of the value or of the default. Writes use apply, so they take effect in memory at
 * once and reach disk in the background. Every call that goes through prefs records the
 * application context, and setToken, which takes no context, depends on that record. The many
 * named methods are aliases of put, get and remove, and the typed getters cast get's result.
 */
package com.my.peiyinapp.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key-value preference store. Values are kept in their own type (String, Integer,
 * Boolean, Long, Float); {@link #get} returns the stored value, or the default when the key is
 * absent, in the type of the default.
 * It uses its own file, not the "iflytts" file of VoiceSettingsStore.
 */
public class PrefUtil {
    public static final String FILE_NAME = "app_prefs";

    /** The application context of the first call, for {@link #setToken}. */
    private static Context appContext;

    private static SharedPreferences prefs(Context context) {
        // Overwritten on each call; since it is the application context, keeping it in a static
        // does not hold on to an activity.
        appContext = context.getApplicationContext();
        return appContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value == null) {
            editor.remove(key);
        } else {
            // Any other type, such as a Double or a String, is stored as its text, so a Double 1.5
            // comes back only as the string "1.5".
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = prefs(context);
        // Checking presence first lets an absent key return the default as given, even null,
        // without touching the typed getters.
        if (!sp.contains(key)) {
            return defaultValue;
        }
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof String) {
            return sp.getString(key, (String) defaultValue);
        }
        // With a null default, or a default of another type, the stored value is returned in
        // whatever type it was written.
        return sp.getAll().get(key);
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    public static void save(Context context, String key, Object value) {
        put(context, key, value);
    }

    public static void putValue(Context context, String key, Object value) {
        put(context, key, value);
    }

    public static Object getValue(Context context, String key, Object defaultValue) {
        return get(context, key, defaultValue);
    }

    public static void removeValue(Context context, String key) {
        remove(context, key);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        // The key must have been written as an int; a value stored under another type makes the
        // typed read throw ClassCastException.
        return (Integer) get(context, key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        put(context, key, value);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return (Boolean) get(context, key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        put(context, key, value);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        put(context, key, value);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return (String) get(context, key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        put(context, key, value);
    }

    /**
     * Keeps the given token as "access_token", the key the request parameters read it from.
     */
    public static void setToken(String token) {
        // Until some other PrefUtil call has run there is no context, and the token is not stored.
        if (appContext != null) {
            put(appContext, "access_token", token);
        }
    }
}
