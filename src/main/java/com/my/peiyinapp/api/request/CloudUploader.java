/*
 * Sends add, update and delete requests for saved works to a remote service through
 * TtsApi.requestShare, each tagged with an operation code ("2001" add, "2002" update, "2003"
 * delete) and a Gson-serialized string map. Each public method starts its own thread, so the
 * caller's callback is invoked off the calling thread. Responses are parsed as JSON. Code "200"
 * passes the raw response to onSuccess, "100027" gives a fixed Chinese message, and any other code
 * forwards the server's "message". Malformed JSON, transport failure or a thrown exception yields
 * the localized network_error string.
 */
package com.my.peiyinapp.api.request;

import android.content.Context;

import com.google.gson.Gson;
import com.my.peiyinapp.R;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback;
import com.my.peiyinapp.payment.analytics.EventTracker;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.network.TtsApi;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import com.my.peiyinapp.util.StringEncoder;

/**
 * Upload works
 */
public class CloudUploader extends BaseLoader {

    /**
     * Stores the context in the field inherited from BaseLoader. Every request uses it, and so
     * does every error-string lookup, so it must not be null.
     */
    public CloudUploader(Context context) {
        this.context = context;
    }

    /**
     * Serializes the caller's map as it stands, with no key checks. Because it is a HashMap, the
     * field order in the JSON is unspecified.
     */
    public void update(final HashMap<String, String> map, final ApiCallback.ResultCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Gson gson = new Gson();
                    TtsApi.requestShare(context, "2002", gson.toJson(map), new ApiCallback.ResultCallback() {
                        @Override
                        public void onFailed(String msg) {
                            // The transport's own message is dropped here, and the caller only
                            // ever sees network_error for this path.
                            callback.onFailed(context.getString(R.string.network_error));
                        }

                        @Override
                        public void onSuccess(String ret) {
                            try {
                                JSONObject jObject = new JSONObject(ret);
                                // If "code" is missing, getString throws JSONException, and the
                                // catch below turns that into network_error.
                                String code = jObject.getString("code");
                                if (code.equals("200")) {
                                    callback.onSuccess(ret);
                                } else if (code.equals("100027")) {
                                    callback.onFailed("请检查权限或升级版本");
                                } else {
                                    // A non-200 response without a "message" key also throws
                                    // JSONException, so the caller gets network_error instead of a
                                    // server message.
                                    callback.onFailed(jObject.getString("message"));
                                }
                            } catch (JSONException e) {
                                callback.onFailed(context.getString(R.string.network_error));
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onFailed(String sn, String msg) {
                            // Passes this inner callback, not the caller's, to ErrorHandler.handle
                            // together with sn and msg.
                            ApiCallback.ErrorHandler.handle(this, sn, msg);
                        }
                    });
                } catch (Exception e) {
                    // Catches exceptions thrown synchronously by serialization or by requestShare.
                    // This reports network_error without printing a trace.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    /**
     * Wraps the single id in a one-entry map, so id "42" is sent as {"id":"42"} under operation
     * "2003".
     */
    public void delete(final String id, final ApiCallback.ResultCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("id", id);
                    Gson gson = new Gson();
                    TtsApi.requestShare(context, "2003", gson.toJson(map), new ApiCallback.ResultCallback() {
                        @Override
                        public void onFailed(String msg) {
                            callback.onFailed(context.getString(R.string.network_error));
                        }

                        @Override
                        public void onSuccess(String ret) {
                            try {
                                JSONObject jObject = new JSONObject(ret);
                                String code = jObject.getString("code");
                                if (code.equals("200")) {
                                    callback.onSuccess(ret);
                                } else if (code.equals("100027")) {
                                    callback.onFailed("请检查权限或升级版本");
                                } else {
                                    callback.onFailed(jObject.getString("message"));
                                }
                            } catch (JSONException e) {
                                callback.onFailed(context.getString(R.string.network_error));
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onFailed(String sn, String msg) {
                            ApiCallback.ErrorHandler.handle(this, sn, msg);
                        }
                    });
                } catch (Exception e) {
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    /**
     * Flattens TTSData plus the two extra strings into a string-to-string map for operation
     * "2001". Numeric fields become text through + "", so a fee of 3 is sent as "3". String fields
     * that are null stay null, and Gson's default settings drop null values from the JSON, so
     * those keys are simply absent.
     */
    public void add(final TTSData data, final String aigcVoice, final String aigcSubtitle, final ApiCallback.ResultCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> map = new HashMap<>();
                    // Only title and text go through StringEncoder.encode. Every other string
                    // field is sent unchanged.
                    map.put("title", StringEncoder.encode(data.title));
                    map.put("text", StringEncoder.encode(data.text));
                    map.put("fee", data.fee + "");
                    map.put("textInterval", data.textInterval + "");
                    map.put("textlength", data.textLength + "");
                    map.put("textVolumeRatio", data.textVolumeRatio);
                    map.put("lrcurl", data.ossLrcUrl);
                    map.put("afterTextTime", data.afterTextTime + "");
                    map.put("beforeTextTime", data.beforeTextTime + "");
                    map.put("musicurl", data.musicurl);
                    map.put("musicname", data.bgMusicName);
                    map.put("musicStartTime", data.musicStartTime);
                    map.put("musicEndTime", data.musicEndTime);
                    map.put("anchorid", data.anchorid);
                    map.put("anchorImgUrl", data.anchorImgUrl);
                    map.put("anchor", data.voiceName);
                    map.put("musicVolumeRatio", data.musicVolumeRatio);
                    map.put("anchorVolume", data.anchorVolume);
                    map.put("loopTime", data.loopTime + "");
                    map.put("speed", data.speed);
                    map.put("audiourl", data.ossMp3Url);
                    map.put("totaltime", data.totaltime);
                    map.put("description", data.desc);
                    map.put("loaclfilepath", data.loaclfilepath);
                    map.put("mBgmContinue", data.mBgmContinue + "");
                    map.put("volDec", data.volDec + "");
                    map.put("iconurl", data.iconurl);
                    map.put("aigcvoice", aigcVoice);
                    map.put("aigcsrt", aigcSubtitle);

                    Gson gson = new Gson();
                    TtsApi.requestShare(context, "2001", gson.toJson(map), new ApiCallback.ResultCallback() {
                        @Override
                        public void onFailed(String msg) {
                            // Unlike update and delete, add records the transport failure message
                            // with EventTracker under "Click_Save" before reporting network_error.
                            EventTracker.trackEventWithLabel(context, "Click_Save", "addCloud info==" + msg);
                            callback.onFailed(context.getString(R.string.network_error));
                        }

                        @Override
                        public void onSuccess(String ret) {
                            try {
                                JSONObject jObject = new JSONObject(ret);
                                String code = jObject.getString("code");
                                if (code.equals("200")) {
                                    callback.onSuccess(ret);
                                } else {
                                    // Logs the whole response body for any non-200 code, including
                                    // 100027, before it picks which message to return.
                                    EventTracker.trackEventWithLabel(context, "Click_Save", "addCloud result==" + ret);
                                    if (code.equals("100027")) {
                                        callback.onFailed("请检查权限或升级版本");
                                    } else {
                                        callback.onFailed(jObject.getString("message"));
                                    }
                                }
                            } catch (JSONException e) {
                                // JSON errors in add are reported but not tracked, so only
                                // transport failures and non-200 codes reach EventTracker.
                                callback.onFailed(context.getString(R.string.network_error));
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onFailed(String sn, String msg) {
                            ApiCallback.ErrorHandler.handle(this, sn, msg);
                        }
                    });
                } catch (Exception e) {
                    // A null data argument throws NullPointerException while the map is being
                    // built. It is caught here and reported as network_error, and no request is
                    // sent.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }
}
