/*
 * Wraps five server calls (album info, work info, album cover update, item status check and work
 * share report) that all follow one pattern. Each public method starts a new thread, puts its
 * arguments in a HashMap and serializes it with Gson, then hands the JSON to TtsApi.requestShare
 * with a fixed request-type string. An anonymous callback reads the reply's "code" field and
 * routes the result to the caller's ResultCallback. Only the Context given to the constructor is
 * shared; methods can be called in any order and at the same time, since each call uses its own
 * thread and map.
 */
package com.my.peiyinapp.api.request;

import android.content.Context;

import com.google.gson.Gson;
import com.my.peiyinapp.R;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback;
import com.my.peiyinapp.network.TtsApi;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public class WorkApi extends BaseLoader{


    /**
     * The stored context is passed to every TtsApi.requestShare call and used to look up the
     * network_error string, so it must stay valid while requests are in flight.
     */
    public WorkApi(Context context){
        this.context = context;
    }


    /**
     * Sends request type "1009" with the album id under the key "ablumid", spelled exactly as the
     * map key expects.
     */
    public void fetchAlbumInfo(String ablumid, ApiCallback.ResultCallback callback){
        // A new unpooled thread is started for every call, so the caller returns at once and the
        // result arrives through callback.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    // Gson leaves out map entries whose value is null by default, so a null
                    // ablumid is sent as {} rather than {"ablumid":null}.
                    HashMap<String,String> map = new HashMap<>();
                    map.put("ablumid",ablumid);

                    // The inner callback translates TtsApi outcomes into the caller's callback and
                    // never passes the raw error text of a transport failure upward.
                    TtsApi.requestShare(context, "1009",new Gson().toJson(map),new ApiCallback.ResultCallback(){
                        @Override
                        public void onFailed(String err) {
                            // Transport failures are replaced with the localized network_error
                            // string, which needs the context.
                            callback.onFailed(context.getString(R.string.network_error));
                        }

                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject object = new JSONObject(result);
                                // org.json getString turns a numeric code into text, so
                                // {"code":200} gives "200" and passes the check, while
                                // {"code":200.0} gives "200.0" and falls through to the message
                                // branch.
                                String code = object.getString("code");
                                if (code.equals("200")){
                                    // The full unparsed reply is forwarded, so callers parse the
                                    // payload themselves.
                                    callback.onSuccess(result);
                                }else if(code.equals("100027")){
                                    // This one code gets a fixed local message instead of the
                                    // server's "message" field.
                                    callback.onFailed("请检查权限或升级版本");
                                }else {
                                    // If "message" is absent, getString throws JSONException and
                                    // the caller gets network_error instead.
                                    callback.onFailed(object.getString("message"));
                                }

                            } catch (JSONException e) {
                                // Reached for a reply that is not valid JSON, has no "code", or
                                // falls to the else branch without "message".
                                callback.onFailed(context.getString(R.string.network_error));
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void onFailed(String s, String callid) {
                            // The two-argument failure is passed to ErrorHandler along with this
                            // wrapper itself, not the caller's callback, so anything it reports
                            // back goes through the three methods here.
                            ApiCallback.ErrorHandler.handle(this,s,callid);
                        }
                    });
                } catch (Exception e) {
                    // Catches exceptions thrown synchronously on the worker thread, for example by
                    // Gson or by requestShare itself, and reports them as network_error;
                    // exceptions thrown later inside TtsApi callbacks are not caught here.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    /**
     * 获取作品信息
     * @param workid
     * @param callback
     */
    public void fetchWorkInfo(String workid, ApiCallback.ResultCallback callback){
        // Same thread-per-call flow as fetchAlbumInfo, with only the request type and map keys
        // changed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    HashMap<String,String> map = new HashMap<>();
                    map.put("workid",workid);

                    // Request type "1002" with the single key "workid"; the reply handling below
                    // matches the other four methods exactly.
                    TtsApi.requestShare(context, "1002",new Gson().toJson(map),new ApiCallback.ResultCallback(){
                        @Override
                        public void onFailed(String err) {
                            callback.onFailed(context.getString(R.string.network_error));
                        }

                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject object = new JSONObject(result);
                                String code = object.getString("code");
                                if (code.equals("200")){
                                    callback.onSuccess(result);
                                }else if(code.equals("100027")){
                                    callback.onFailed("请检查权限或升级版本");
                                }else {
                                    callback.onFailed(object.getString("message"));
                                }

                            } catch (JSONException e) {
                                callback.onFailed(context.getString(R.string.network_error));
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(String s, String callid) {
                            ApiCallback.ErrorHandler.handle(this,s,callid);
                        }
                    });
                } catch (Exception e) {
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    /**
     * 更新专辑封面
     * @param ablumid
     * @param icon
     * @param callback
     */
    public void updateAlbumIcon(String ablumid, String icon, ApiCallback.ResultCallback callback){
        // Both values go in one request, so the server receives the album id and new icon together
        // or not at all.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    HashMap<String,String> map = new HashMap<>();
                    map.put("ablumid",ablumid);
                    // The parameter named icon is sent under the key "iconurl".
                    map.put("iconurl",icon);

                    // Request type "1005"; a 200 reply is passed on as raw text, with no local
                    // state updated.
                    TtsApi.requestShare(context, "1005",new Gson().toJson(map),new ApiCallback.ResultCallback(){
                        @Override
                        public void onFailed(String err) {
                            callback.onFailed(context.getString(R.string.network_error));
                        }

                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject object = new JSONObject(result);
                                String code = object.getString("code");
                                if (code.equals("200")){
                                    callback.onSuccess(result);
                                }else if(code.equals("100027")){
                                    callback.onFailed("请检查权限或升级版本");
                                }else {
                                    callback.onFailed(object.getString("message"));
                                }

                            } catch (JSONException e) {
                                callback.onFailed(context.getString(R.string.network_error));
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void onFailed(String s, String callid) {
                            ApiCallback.ErrorHandler.handle(this,s,callid);
                        }
                    });
                } catch (Exception e) {
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    /**
     * The parameter names differ from the wire keys: token is sent as "id" and secret as
     * "checkid".
     */
    public void checkItemStatus(String token, String secret, String type, ApiCallback.ResultCallback callback){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    HashMap<String,String> map = new HashMap<>();
                    map.put("id",token);
                    map.put("checkid",secret);
                    map.put("type",type);

                    // Request type "1010"; the three keys go out in HashMap iteration order, which
                    // has no effect on the JSON object's meaning.
                    TtsApi.requestShare(context, "1010",new Gson().toJson(map),new ApiCallback.ResultCallback(){
                        @Override
                        public void onFailed(String err) {
                            callback.onFailed(context.getString(R.string.network_error));
                        }

                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject object = new JSONObject(result);
                                String code = object.getString("code");
                                if (code.equals("200")){
                                    callback.onSuccess(result);
                                }else if(code.equals("100027")){
                                    callback.onFailed("请检查权限或升级版本");
                                }else {
                                    callback.onFailed(object.getString("message"));
                                }

                            } catch (JSONException e) {
                                callback.onFailed(context.getString(R.string.network_error));
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(String s, String callid) {
                            ApiCallback.ErrorHandler.handle(this,s,callid);
                        }
                    });
                } catch (Exception e) {
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    /**
     * 上报作品分享信息
     * @param workid
     * @param shareurl
     * @param icon
     * @param lrc
     * @param callback
     */
    public void shareWork(String workid, String shareurl, String icon, String lrc, ApiCallback.ResultCallback callback){
        // Sends four fields; any null among them is left out of the JSON rather than sent as null.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    HashMap<String,String> map = new HashMap<>();
                    map.put("workid",workid);
                    map.put("shareurl",shareurl);
                    map.put("iconurl",icon);
                    // The wire keys add a "url" suffix: icon becomes "iconurl" and lrc becomes
                    // "lrcurl".
                    map.put("lrcurl",lrc);

                    // Request type "1003"; the code checks below are identical to the other
                    // methods, so a change to that logic has to be repeated in all five.
                    TtsApi.requestShare(context, "1003",new Gson().toJson(map),new ApiCallback.ResultCallback(){
                        @Override
                        public void onFailed(String err) {
                            callback.onFailed(context.getString(R.string.network_error));
                        }

                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject object = new JSONObject(result);
                                String code = object.getString("code");
                                if (code.equals("200")){
                                    callback.onSuccess(result);
                                }else if(code.equals("100027")){
                                    callback.onFailed("请检查权限或升级版本");
                                }else {
                                    callback.onFailed(object.getString("message"));
                                }

                            } catch (JSONException e) {
                                callback.onFailed(context.getString(R.string.network_error));
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(String s, String callid) {
                            ApiCallback.ErrorHandler.handle(this,s,callid);
                        }
                    });
                } catch (Exception e) {
                    // Like the other methods, a synchronous failure here reports network_error,
                    // and the callback may run on this worker thread, so callers must switch
                    // threads before touching views.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

}
