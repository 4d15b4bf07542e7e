/*
 * Publishes a finished work. upload packs the audio and lyrics URLs and the descriptive fields
 * into a JSON body, then sends it with request code "1015" through ApiRequests.requestSimple on a
 * background thread. It turns the reply's "ID" into a share link built from RemoteConfig's share
 * URL prefix. Failures reach UploadCallback as text.
 */
package com.my.peiyinapp.api.request;

import android.content.Context;

import com.google.gson.Gson;
import com.my.peiyinapp.R;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback;
import com.my.peiyinapp.payment.analytics.RemoteConfig;
import com.my.peiyinapp.network.ApiRequests;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkUploader extends BaseLoader {
    /**
     * Holds the Context used for the request and for network_error lookups; it is set only in the
     * constructor and kept in its own field rather than the inherited one.
     */
    Context context3;

    public WorkUploader(Context ctx) {
        this.context3 = ctx;
    }

    public void upload(String audiourl, String lrcurl, String title, String description, int textlength, String voicename, String bgmusic, String creator, int totaltime, UploadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap heads = new HashMap();
                    heads.put("audiourl", audiourl);
                    heads.put("lrcurl", lrcurl);
                    heads.put("title", title);
                    heads.put("creator", creator);
                    // Both integers are sent as decimal strings, so a totaltime of 95 appears as
                    // "totaltime":"95" in the JSON rather than as a number.
                    heads.put("totaltime", String.format("%d", totaltime));
                    heads.put("description", description);
                    heads.put("voicename", voicename);
                    heads.put("bgmusic", bgmusic);
                    heads.put("textlength", String.format("%d", textlength));
                    ApiRequests.requestSimple(WorkUploader.this.context3, "1015", new Gson().toJson(heads), new ApiCallback.ResultCallback() {
                        @Override
                        public void onFailed(String err) {
                            // The transport's error text is forwarded unchanged.
                            callback.onFailed(err);
                        }

                        @Override
                        public void onSuccess(String result) {
                            try {
                                // No status code is checked, so any reply that holds "ID" counts
                                // as success; for example, prefix P and ID 42 give P?id=42. A
                                // missing ID or a non-JSON reply throws and is reported as
                                // network_error.
                                JSONObject jsonRsp = new JSONObject(result);
                                callback.onSuccess(String.format(RemoteConfig.getInstance().getPrefixShareUrl() + "?id=%s", jsonRsp.getString("ID")));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                callback.onFailed(WorkUploader.this.context3.getString(R.string.network_error));
                            }
                        }

                        @Override
                        public void onFailed(String code, String message) {
                            ApiCallback.ErrorHandler.handleFailure(this, code, message);
                        }
                    });
                } catch (Exception ex) {
                    callback.onFailed(WorkUploader.this.context3.getString(R.string.network_error));
                }
            }
        }).start();
    }

    public interface UploadCallback {
        void onSuccess(String result);

        void onFailed(String error);
    }
}
