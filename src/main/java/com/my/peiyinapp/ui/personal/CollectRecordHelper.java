/*
 * Keeps lists of PersonalInfo records in the private preferences file, one JSON array per key.
 * getRecords parses the stored string with Gson, and saveRecords serialises a whole list and
 * writes it back. Adding a record therefore means load, modify, then save the full list under the
 * same key. load and loadList are aliases of getRecords, and save and saveList are aliases of
 * saveRecords. One lazily created instance shares a single Gson, and the preferences are looked up
 * again from the application on each call.
 */
package com.my.peiyinapp.ui.personal;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.peiyinapp.MyApplication;
import com.my.peiyinapp.bl.bizinterface.model.PersonalInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Record of the personal information the app has collected, one list per kind (key), kept in the
 * preferences file "collect_record" so the personal-information pages can show what was
 * collected and when.
 */
public class CollectRecordHelper {

    /**
     * These strings are the preference names themselves. Each one holds an independent list, so a
     * record saved under one key never shows up under another.
     */
    public static final String phoneKey = "phoneKey";
    public static final String thirdAccountKey = "thirdAccountKey";
    public static final String clipboardKey = "clipboardKey";
    public static final String modelKey = "modelKey";
    public static final String osVersionKey = "osVersionKey";
    public static final String snKey = "snKey";
    public static final String oaidKey = "oaidKey";
    public static final String androidIdKey = "androidIdKey";
    public static final String appInstallKey = "appInstallKey";
    public static final String resolutionKey = "resolutionKey";
    public static final String loginIpKey = "loginIpKey";
    public static final String operatorKey = "operatorKey";
    public static final String crashLogKey = "crashLogKey";

    private static CollectRecordHelper instance;

    private final Gson gson = new Gson();

    /**
     * Synchronized so that two threads calling this for the first time cannot each create an
     * instance.
     */
    public static synchronized CollectRecordHelper getInstance() {
        if (instance == null) {
            instance = new CollectRecordHelper();
        }
        return instance;
    }

    /** The records stored under the key, oldest first; empty when there are none. */
    public List<PersonalInfo> getRecords(String key) {
        // A key never written gives "" and so an empty list. A stored JSON null makes Gson return
        // null, which also becomes an empty list. Callers always get a list they can add to and
        // pass to saveRecords.
        String json = prefs().getString(key, "");
        List<PersonalInfo> list = json.isEmpty() ? null
                : gson.<List<PersonalInfo>>fromJson(json, new TypeToken<List<PersonalInfo>>() {}.getType());
        return list == null ? new ArrayList<>() : list;
    }

    public List<PersonalInfo> load(String key) {
        return getRecords(key);
    }

    public List<PersonalInfo> loadList(String key) {
        return getRecords(key);
    }

    public void saveRecords(String key, List<PersonalInfo> records) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a getRecords right after this already sees the new list.
        prefs().edit().putString(key, gson.toJson(records)).apply();
    }

    public void save(String key, List<PersonalInfo> records) {
        saveRecords(key, records);
    }

    public void saveList(String key, List<PersonalInfo> records) {
        saveRecords(key, records);
    }

    private SharedPreferences prefs() {
        return MyApplication.getInstance().getSharedPreferences("collect_record", Context.MODE_PRIVATE);
    }
}
