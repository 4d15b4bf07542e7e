/*
 * Fetches profile data with request code 1076 on a background thread and flattens the top-level
 * JSON object into a string map, dropping the status and descinfo fields. The context is held in
 * its own context2 field, which every call here reads.
 */
package com.my.peiyinapp.api.request;

import android.content.Context;

import com.my.peiyinapp.R;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback;
import com.my.peiyinapp.network.ApiRequests;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsLoader extends BaseLoader {
    Context context2;
    public SettingsLoader(Context context) {
        this.context2 = context;
    }

    public void loadProfile(final MapCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ApiRequests.requestSimple(context2, "1076", "", new ApiCallback.ResultCallback() {
                @Override
                public void onFailed(String message) {
                    // Failures reported by requestSimple use code 0, the same as a parse failure
                    // below; 404 is used only for an exception thrown by the call itself.
                    callback.onError(0, message);
                }

                @Override
                public void onSuccess(String message) {
                    try {
                        JSONObject jsonObject = new JSONObject(message);
                        HashMap<String, String> fMap = new HashMap<>();

                        Iterator<String> keys = jsonObject.keys();

                        // copy every field except status and descinfo
                        while (keys.hasNext()) {
                            String key = keys.next();
                            // getString coerces non-string values, so a number 5 is stored as "5"
                            // and a nested object as its JSON text.
                            String value = jsonObject.getString(key);
                            if(!key.equals("status") && !key.equals("descinfo"))
                                fMap.put(key, value);
                        }

                        // The status value is never checked, so the map is delivered whatever the
                        // status; e.g. {"status":"0","descinfo":"ok","nick":"a"} yields {nick=a}.
                        callback.onMapReceived(fMap);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onError(0, context2.getString(R.string.network_error));
                    }
                }
            });
            } catch (Exception e) {
                callback.onError(404,context2.getString(R.string.network_error));
            }
            }
        }).start();
    }

    public interface MapCallback {
        void onMapReceived(HashMap<String, String> responseMap);
        void onError(int responseCode, String errorMessage);
    }
}
