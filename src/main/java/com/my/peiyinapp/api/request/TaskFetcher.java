/*
 * Wraps three server queries, each run on a newly started background thread. Each sends a request
 * code and a JSON body (empty for the first) through TtsApi.requestShare, then filters the reply
 * before it reaches the caller's ResultCallback. All three use the same reply rule: a "code" of
 * "200" passes the raw JSON string on, "100027" becomes a fixed hard-coded message, and any other
 * code forwards the reply's "message" field. Transport failures, unparseable replies and
 * exceptions thrown while issuing the request all become the localized network_error string.
 */
package com.my.peiyinapp.api.request;

import android.content.Context;

import com.google.gson.Gson;
import com.my.peiyinapp.R;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback;
import com.my.peiyinapp.network.TtsApi;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores the constructor's Context in the inherited context field, which every request and every
 * network_error lookup in this class reads.
 */
public class TaskFetcher extends BaseLoader {
    public TaskFetcher(Context ctx) {
        this.context = ctx;
    }

    /**
     * Issues request code "5005" with an empty body and returns at once; the outcome arrives later
     * through callback.
     */
    public void loadConfig(ApiCallback.ResultCallback callback) {
        // Each call starts a fresh thread and nothing limits how many run at once, so repeated
        // calls issue repeated requests.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    TtsApi.requestShare(TaskFetcher.this.context, "5005", "", new ApiCallback.ResultCallback() {
                        @Override
                        public void onFailed(String err) {
                            // The transport's own error text is dropped, so callers only ever see
                            // network_error on this path.
                            callback.onFailed(TaskFetcher.this.context.getString(R.string.network_error));
                        }

                        @Override
                        public void onSuccess(String result) {
                            try {
                                // Invalid JSON or a missing "code" throws JSONException, which is
                                // handled below; on success the whole result string, not a single
                                // field, goes to the caller.
                                JSONObject jsonRsp = new JSONObject(result);
                                String code = jsonRsp.getString("code");
                                // For example, a reply with code "200" reaches the caller
                                // unmodified and must be parsed again there; "100027" yields the
                                // fixed message; {"code":"500","message":"busy"} yields "busy".
                                if (code.equals("200")) {
                                    callback.onSuccess(result);
                                } else if (code.equals("100027")) {
                                    callback.onFailed("请检查权限或升级版本");
                                } else {
                                    // A non-200 reply without a "message" field throws here and is
                                    // reported as network_error.
                                    String message = jsonRsp.getString("message");
                                    callback.onFailed(message);
                                }
                            } catch (JSONException e) {
                                callback.onFailed(TaskFetcher.this.context.getString(R.string.network_error));
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(String code, String message) {
                            // Hands this inner callback, not the caller's, to
                            // ErrorHandler.handleFailure together with the server code and
                            // message.
                            ApiCallback.ErrorHandler.handleFailure(this, code, message);
                        }
                    });
                } catch (Exception ex) {
                    // Only catches exceptions thrown while issuing the request on this thread, and
                    // reports them from the background thread.
                    callback.onFailed(TaskFetcher.this.context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    /**
     * Same flow as loadConfig, but with request code "5001" and a body that carries the given row;
     * for example, row "abc" is sent as {"row":"abc"}.
     */
    public void fetchRow(String row, ApiCallback.ResultCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The untyped map lets Gson serialize whatever value type is stored under each
                    // key.
                    HashMap heads = new HashMap();
                    heads.put("row", row);
                    TtsApi.requestShare(TaskFetcher.this.context, "5001", new Gson().toJson(heads), new ApiCallback.ResultCallback() {
                        @Override
                        public void onFailed(String err) {
                            callback.onFailed(TaskFetcher.this.context.getString(R.string.network_error));
                        }

                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject jsonRsp = new JSONObject(result);
                                String code = jsonRsp.getString("code");
                                if (code.equals("200")) {
                                    callback.onSuccess(result);
                                } else if (code.equals("100027")) {
                                    callback.onFailed("请检查权限或升级版本");
                                } else {
                                    String message = jsonRsp.getString("message");
                                    callback.onFailed(message);
                                }
                            } catch (JSONException e) {
                                callback.onFailed(TaskFetcher.this.context.getString(R.string.network_error));
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(String code, String message) {
                            ApiCallback.ErrorHandler.handleFailure(this, code, message);
                        }
                    });

                } catch (Exception ex) {
                    callback.onFailed(TaskFetcher.this.context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    /**
     * Same flow with request code "5004"; Gson writes the id list as a JSON array, so [3, 7] is
     * sent as {"idlist":[3,7]}.
     */
    public void fetchByIds(List<Integer> idlist, ApiCallback.ResultCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap heads = new HashMap();
                    heads.put("idlist", idlist);
                    TtsApi.requestShare(TaskFetcher.this.context, "5004", new Gson().toJson(heads), new ApiCallback.ResultCallback() {
                        @Override
                        public void onFailed(String err) {
                            callback.onFailed(TaskFetcher.this.context.getString(R.string.network_error));
                        }

                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject jsonRsp = new JSONObject(result);
                                String code = jsonRsp.getString("code");
                                // The reply handling here is identical to the other two methods,
                                // so any change to the code rules has to be made in all three
                                // places.
                                if (code.equals("200")) {
                                    callback.onSuccess(result);
                                } else if (code.equals("100027")) {
                                    callback.onFailed("请检查权限或升级版本");
                                } else {
                                    String message = jsonRsp.getString("message");
                                    callback.onFailed(message);
                                }
                            } catch (JSONException e) {
                                callback.onFailed(TaskFetcher.this.context.getString(R.string.network_error));
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(String code, String message) {
                            ApiCallback.ErrorHandler.handleFailure(this, code, message);
                        }
                    });
                } catch (Exception ex) {
                    callback.onFailed(TaskFetcher.this.context.getString(R.string.network_error));
                }
            }
        }).start();
    }
}
