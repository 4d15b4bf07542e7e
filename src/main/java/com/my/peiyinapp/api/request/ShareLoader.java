/*
 * Sends work and album requests to the share service and turns each reply into one call on the
 * caller's ResultCallback. Every public method starts a new Thread, builds its arguments as a
 * Gson-serialized map of strings (or an empty string), and calls TtsApi.requestShare with an
 * operation code. The codes are "1007", "3001" to "3006" and "1006". An inner ResultCallback then
 * reads the reply's "code" field: "200" forwards the raw reply, "100027" gives a fixed message,
 * any other code gives the server's "message", and JSON or transport problems give the
 * network_error string. The inherited context is set by the constructor and used for the request
 * and for error strings.
 */
package com.my.peiyinapp.api.request;

import android.content.Context;

import com.google.gson.Gson;
import com.my.peiyinapp.R;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ErrorHandler;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ResultCallback;
import com.my.peiyinapp.network.TtsApi;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Loader whose eight request methods share one shape and differ only in operation code and
 * argument keys, so a change to reply handling has to be made in all eight copies.
 */
public class ShareLoader extends BaseLoader {
    /**
     * The stored context is passed to every TtsApi.requestShare call and used to resolve
     * R.string.network_error, so it must stay usable for as long as requests can still finish.
     */
    public ShareLoader(Context context) {
        this.context = context;
    }


    /**
     * 获取作品
     *
     * @param id       作品id
     * @param callback 网络回调
     */
    public void fetchWork(final String id, final ResultCallback callback) {
        // Each call starts its own unpooled thread and returns at once, so the caller gets no
        // result here and must wait for the callback; two quick calls can finish in either order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Builds the arguments as a one-key map, so fetchWork("42", cb) sends the
                    // string {"id":"42"}.
                    HashMap<String, String> params = new HashMap<>();
                    params.put("id", id);
                    Gson gson = new Gson();
                    String args = gson.toJson(params);
                    // Operation "1007" picks the work lookup on the share service; the context and
                    // the JSON argument string go along unchanged.
                    TtsApi.requestShare(context, "1007", args, new ResultCallback() {
                        @Override
                        public void onSuccess(String result) {
                            // Parses the raw reply only to read its status; on success the caller
                            // still gets the original string, not this parsed object, and must
                            // parse it again itself.
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(result);
                                String code = jsonObject.getString("code");
                                // The status is compared as a string, so a reply of
                                // {"code":"200",...} reaches callback.onSuccess with the whole
                                // reply text.
                                if (code.equals("200")) {
                                    callback.onSuccess(result);
                                } else if (code.equals("100027")) {
                                    // Status "100027" is mapped to a fixed Chinese message asking
                                    // the user to check permissions or upgrade the app, and any
                                    // "message" the server sent is ignored for this status.
                                    callback.onFailed("请检查权限或升级版本");
                                } else {
                                    // For any other status the server's own "message" text is
                                    // shown; if that key is missing, getString throws and the
                                    // catch below reports network_error.
                                    callback.onFailed(jsonObject.getString("message"));
                                }
                            } catch (JSONException e) {
                                // A reply that is not JSON or has no "code" key ends up here, so
                                // the caller sees the generic network error rather than the parse
                                // failure.
                                callback.onFailed(context.getString(R.string.network_error));
                                e.printStackTrace();
                            }

                        }


                        // Two-argument failure path carrying a status and a message from the
                        // transport layer.
                        @Override
                        public void onFailed(String status, String message) {
                            // Hands this inner adapter, not the caller's callback, to
                            // ErrorHandler, so whatever ErrorHandler reports back goes through
                            // this adapter's own methods instead of reaching callback directly.
                            ErrorHandler.handleError(this, status, message);

                        }

                        // Single-argument failure path; the given reason is dropped and replaced
                        // by the localized network_error text.
                        @Override
                        public void onFailed(String errorReason) {
                            // Only the fixed network_error string reaches the caller, so
                            // errorReason is not visible outside this adapter.
                            callback.onFailed(context.getString(R.string.network_error));
                        }
                    });
                } catch (Exception e) {
                    // Catches anything thrown on this worker thread while building the arguments
                    // or calling requestShare, and reports it as a network error so the thread
                    // does not die silently.
                    callback.onFailed(context.getString(R.string.network_error));
                }

            }
        }).start();

    }


    /**
     * 修改专辑
     *
     * @param ablumid  专辑ID
     * @param title    专辑标题
     * @param descinfo 专辑描述信息
     * @param iconurl  专辑ICON
     * @param type     类型
     * @param typename 类型描述
     * @param callback 网络回调
     */
    public void updateAlbum(final String ablumid, final String title, final String descinfo, final String iconurl, final String type, final String typename, final ResultCallback callback) {
        // Runs the album update on its own thread in the same way as fetchWork, so the method
        // returns before the server answers.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<>();
                    // Six keys are sent, with "ablumid" spelled as the server field; for example,
                    // album "5" with title "A" gives a JSON object holding both pairs, in HashMap
                    // order.
                    params.put("ablumid", ablumid);
                    params.put("title", title);
                    params.put("descinfo", descinfo);
                    params.put("iconurl", iconurl);
                    params.put("type", type);
                    params.put("typename", typename);
                    Gson gson = new Gson();
                    String args = gson.toJson(params);
                    // Operation "3002" updates an existing album, and the reply is judged by the
                    // same "code" rules as in fetchWork.
                    TtsApi.requestShare(context, "3002", args, new ResultCallback() {
                        @Override
                        public void onSuccess(String result) {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(result);
                                String code = jsonObject.getString("code");
                                if (code.equals("200")) {
                                    callback.onSuccess(result);
                                } else if (code.equals("100027")) {
                                    callback.onFailed("请检查权限或升级版本");
                                } else {
                                    callback.onFailed(jsonObject.getString("message"));
                                }
                            } catch (JSONException e) {
                                callback.onFailed(context.getString(R.string.network_error));
                                e.printStackTrace();
                            }

                        }


                        @Override
                        public void onFailed(String status, String message) {
                            // As in the other methods, ErrorHandler receives this adapter itself
                            // rather than the caller's callback.
                            ErrorHandler.handleError(this, status, message);

                        }

                        @Override
                        public void onFailed(String errorReason) {
                            callback.onFailed(context.getString(R.string.network_error));
                        }
                    });
                } catch (Exception e) {
                    callback.onFailed(context.getString(R.string.network_error));
                }

            }
        }).start();
    }


    /***
     *获取专辑列表
     */
    public void listAlbums(final ResultCallback callback) {
        // Album listing takes no parameters but still runs on a fresh thread so the network call
        // stays off the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    // Sends an empty string as the arguments, not an empty JSON object "{}";
                    // operation "3006" returns the album list, which is forwarded raw on status
                    // "200".
                    TtsApi.requestShare(context, "3006", "", new ResultCallback() {
                        @Override
                        public void onSuccess(String result) {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(result);
                                String code = jsonObject.getString("code");
                                if (code.equals("200")) {
                                    callback.onSuccess(result);
                                } else if (code.equals("100027")) {
                                    callback.onFailed("请检查权限或升级版本");
                                } else {
                                    callback.onFailed(jsonObject.getString("message"));
                                }
                            } catch (JSONException e) {
                                // A malformed list reply is reported as a network error, so the
                                // caller never receives a partly parsed list.
                                callback.onFailed(context.getString(R.string.network_error));
                                e.printStackTrace();
                            }

                        }


                        @Override
                        public void onFailed(String status, String message) {
                            ErrorHandler.handleError(this, status, message);

                        }

                        @Override
                        public void onFailed(String errorReason) {
                            callback.onFailed(context.getString(R.string.network_error));
                        }
                    });
                } catch (Exception e) {
                    callback.onFailed(context.getString(R.string.network_error));
                }

            }
        }).start();

    }


    /**
     * Removes a work from an album with operation "3005" (removeFromAblum). Args look like
     * {"ablumid":"5","workid":"9"}, and key order is not fixed because the map is a HashMap. The
     * response is handled as in fetchWork.
     */
    public void removeWorkFromAlbum(final String ablumid, final String workid, final ResultCallback callback) {
        // Background thread for removing a work; the work and album ids go through unchanged, and
        // no check is made that they are non-empty.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("ablumid", ablumid);
                    params.put("workid", workid);
                    Gson gson = new Gson();
                    String args = gson.toJson(params);
                    // Operation "3005" detaches the work from the album, with the same three
                    // outcomes for the caller as the other requests.
                    TtsApi.requestShare(context, "3005", args, new ResultCallback() {
                        @Override
                        public void onSuccess(String result) {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(result);
                                String code = jsonObject.getString("code");
                                if (code.equals("200")) {
                                    callback.onSuccess(result);
                                } else if (code.equals("100027")) {
                                    callback.onFailed("请检查权限或升级版本");
                                } else {
                                    callback.onFailed(jsonObject.getString("message"));
                                }
                            } catch (JSONException e) {
                                callback.onFailed(context.getString(R.string.network_error));
                                e.printStackTrace();
                            }

                        }


                        @Override
                        public void onFailed(String status, String message) {
                            ErrorHandler.handleError(this, status, message);

                        }

                        @Override
                        public void onFailed(String errorReason) {
                            callback.onFailed(context.getString(R.string.network_error));
                        }
                    });
                } catch (Exception e) {
                    callback.onFailed(context.getString(R.string.network_error));
                }

            }
        }).start();
    }


    /**
     * Counterpart of removeWorkFromAlbum with the same two keys, sent as operation "3004" (addIntoAblum). The
     * response is handled as in fetchWork.
     */
    public void addWorkToAlbum(final String ablumid, final String workid, final ResultCallback callback) {
        // Same thread and reply handling as removeWorkFromAlbum; only the operation code differs.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("ablumid", ablumid);
                    params.put("workid", workid);
                    Gson gson = new Gson();
                    String args = gson.toJson(params);
                    // Operation "3004" links the work to the album, and on status "200" the caller
                    // receives the server's raw reply text.
                    TtsApi.requestShare(context, "3004", args, new ResultCallback() {
                        @Override
                        public void onSuccess(String result) {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(result);
                                String code = jsonObject.getString("code");
                                if (code.equals("200")) {
                                    callback.onSuccess(result);
                                } else if (code.equals("100027")) {
                                    callback.onFailed("请检查权限或升级版本");
                                } else {
                                    callback.onFailed(jsonObject.getString("message"));
                                }
                            } catch (JSONException e) {
                                callback.onFailed(context.getString(R.string.network_error));
                                e.printStackTrace();
                            }

                        }


                        @Override
                        public void onFailed(String status, String message) {
                            ErrorHandler.handleError(this, status, message);

                        }

                        @Override
                        public void onFailed(String errorReason) {
                            callback.onFailed(context.getString(R.string.network_error));
                        }
                    });
                } catch (Exception e) {
                    callback.onFailed(context.getString(R.string.network_error));
                }

            }
        }).start();
    }


    /**
     * Deletes an album by id on a background thread and reports the outcome through callback.
     */
    public void deleteAlbum(final String ablumid, final ResultCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<>();
                    // Unlike the other album calls, the album id is sent under the key "id", so
                    // deleteAlbum("5", cb) sends {"id":"5"}.
                    params.put("id", ablumid);
                    Gson gson = new Gson();
                    String args = gson.toJson(params);
                    // Operation "3003" removes the album; a non-200 status passes the server's
                    // message, or network_error if that message is absent.
                    TtsApi.requestShare(context, "3003", args, new ResultCallback() {
                        @Override
                        public void onSuccess(String result) {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(result);
                                String code = jsonObject.getString("code");
                                if (code.equals("200")) {
                                    callback.onSuccess(result);
                                } else if (code.equals("100027")) {
                                    callback.onFailed("请检查权限或升级版本");
                                } else {
                                    callback.onFailed(jsonObject.getString("message"));
                                }
                            } catch (JSONException e) {
                                callback.onFailed(context.getString(R.string.network_error));
                                e.printStackTrace();
                            }

                        }


                        @Override
                        public void onFailed(String status, String message) {
                            ErrorHandler.handleError(this, status, message);

                        }

                        @Override
                        public void onFailed(String errorReason) {
                            callback.onFailed(context.getString(R.string.network_error));
                        }
                    });
                } catch (Exception e) {
                    callback.onFailed(context.getString(R.string.network_error));
                }

            }
        }).start();
    }


    /**
     * Fetches the type list used with the type and typename fields of createAlbum and updateAlbum,
     * with the same threading as the other calls.
     */
    public void getTypes(final ResultCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    // Like listAlbums, this sends an empty argument string, here with operation
                    // "1006", and forwards the raw reply on status "200".
                    TtsApi.requestShare(context, "1006", "", new ResultCallback() {
                        @Override
                        public void onSuccess(String result) {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(result);
                                String code = jsonObject.getString("code");
                                if (code.equals("200")) {
                                    callback.onSuccess(result);
                                } else if (code.equals("100027")) {
                                    callback.onFailed("请检查权限或升级版本");
                                } else {
                                    callback.onFailed(jsonObject.getString("message"));
                                }
                            } catch (JSONException e) {
                                callback.onFailed(context.getString(R.string.network_error));
                                e.printStackTrace();
                            }

                        }


                        @Override
                        public void onFailed(String status, String message) {
                            ErrorHandler.handleError(this, status, message);

                        }

                        @Override
                        public void onFailed(String errorReason) {
                            callback.onFailed(context.getString(R.string.network_error));
                        }
                    });
                } catch (Exception e) {
                    callback.onFailed(context.getString(R.string.network_error));
                }

            }
        }).start();
    }

    /**
     * Creates an album with the same fields as updateAlbum except the album id, which the caller
     * does not supply here.
     */
    public void createAlbum(final String title,
                            final String descinfo,
                            final String iconurl,
                            final String type,
                            final String typename,
                            final ResultCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Five keys are sent; a null parameter is put into the map as it is, and how
                    // it is written out is left to Gson.
                    HashMap<String, String> params = new HashMap<>();
                    params.put("title", title);
                    params.put("descinfo", descinfo);
                    params.put("iconurl", iconurl);
                    params.put("type", type);
                    params.put("typename", typename);
                    Gson gson = new Gson();
                    String args = gson.toJson(params);
                    // Operation "3001" creates the album; the reply is forwarded raw on status
                    // "200", so the caller must parse it for any data it needs.
                    TtsApi.requestShare(context, "3001", args, new ResultCallback() {
                        @Override
                        public void onSuccess(String result) {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(result);
                                String code = jsonObject.getString("code");
                                if (code.equals("200")) {
                                    callback.onSuccess(result);
                                } else if (code.equals("100027")) {
                                    callback.onFailed("请检查权限或升级版本");
                                } else {
                                    callback.onFailed(jsonObject.getString("message"));
                                }
                            } catch (JSONException e) {
                                callback.onFailed(context.getString(R.string.network_error));
                                e.printStackTrace();
                            }

                        }


                        @Override
                        public void onFailed(String status, String message) {
                            ErrorHandler.handleError(this, status, message);

                        }

                        @Override
                        public void onFailed(String errorReason) {
                            callback.onFailed(context.getString(R.string.network_error));
                        }
                    });
                } catch (Exception e) {
                    // Same catch-all as in the other methods: any exception thrown on this thread
                    // while sending ends in one network_error callback.
                    callback.onFailed(context.getString(R.string.network_error));
                }

            }
        }).start();
    }
}
