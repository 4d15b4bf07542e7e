/*
 * Wraps one shared Gson instance for converting between JSON text and objects; the static block
 * creates it once with a fixed date pattern. Parse failures are logged and become an empty list or
 * null instead of being thrown.
 */
package com.my.peiyinapp.bl.common;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

public class JsonUtil {
    private final static String TAG = "祏奀脎剰";
    private static Gson gson = null;

    static {
        if (gson == null) {
            gson = createGson();
        }
    }

    public static Gson createGson() {
        Gson gson2 = new Gson().newBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        return gson2;
    }
    public static <T> List<T> fromJsonList(String paramString, Class<T> paramClass) {
        ArrayList localArrayList = new ArrayList();
        try {
            if (gson != null) {
                // The text must be a top-level JSON array. Any other shape makes getAsJsonArray
                // throw IllegalStateException, which yields an empty list. If one element fails to
                // convert, the elements added before it are still returned.
                for (JsonElement element : JsonParser.parseString(paramString).getAsJsonArray()) {
                    localArrayList.add(gson.fromJson(element, paramClass));
                }
            }
        } catch (JsonSyntaxException | IllegalStateException e) {
            Log.e(TAG, "Json cast List Json format exception:" + e);
        }
        return localArrayList;
    }

    public static <T> T fromJson(String paramString, Class<T> paramClass) {
        Gson localGson = gson;
        T t = null;
        try {
            if(localGson!=null){
                // Returns null for malformed text, after logging the error.
                t = localGson.fromJson(paramString, paramClass);
            }
        } catch (JsonSyntaxException e){
            Log.e(TAG, "Json cast Bean Json format exception:" + e);
        }
        return t;
    }

    public static String toJson(Object paramObject) {
        String str = null;
        try {
            Gson localGson = gson;
            if(localGson!=null){
                str = localGson.toJson(paramObject);
            }
        } catch (JsonSyntaxException e){
            Log.e(TAG, "Bean cast Json format exception:" + e);
        }
        return str;
    }

}
