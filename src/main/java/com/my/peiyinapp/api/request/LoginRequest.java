/*
 * Logs a user in through API "1004" on a background thread and copies the returned profile into
 * the UserManager singleton. The credentials are sent as JSON with authtype, authname and
 * authpassword. On a reply, every key in PROFILE_KEYS is checked first. Then userId, session id,
 * name, uuid, sex, the contact fields and photo are written, app folders are created, and descinfo
 * becomes the success message. The reply's status field is never read, so a reply counts as a
 * login whenever all keys are present and sex is numeric.
 */
package com.my.peiyinapp.api.request;

import android.content.Context;

import com.google.gson.Gson;
import com.my.peiyinapp.R;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.db.UserManager;
import com.my.peiyinapp.network.ApiRequests;
import com.my.utils.strings.StringUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequest extends BaseLoader {
    /** The profile keys of a login reply, each read once before any field is written. */
    static final String[] PROFILE_KEYS = {"userid", "sid", "name", "uuid", "sex", "qq", "weixin", "telephone",
            "email", "photo", "descinfo"};

    public LoginRequest(Context context) {
        this.context = context;
    }

    public interface Callback{
        void onSuccess(String message);

        void onFailed(String message);
    }

    /**
     * All three arguments are captured by the thread and sent as given; nothing here checks them
     * for null or emptiness.
     */
    public void login(Callback callback,
                      String authtype,
                      String userName,
                      String password) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // HashMap keeps no key order, so the order of fields in the JSON body is
                    // unspecified.
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("authtype", authtype);
                    params.put("authname", userName);
                    params.put("authpassword", password);
                    ApiRequests.requestSimple(context, "1004", new Gson().toJson(params), new ApiCallback.ResultCallback() {
                        @Override
                        public void onFailed(String code) {
                            callback.onFailed(code);
                        }

                        @Override
                        public void onSuccess(String response) {
                            try {
                                JSONObject object = new JSONObject(response);
                                // userId is a static field of UserManager
                                UserManager.getInstance(context);
                                // Every expected key is read once before any field is written, so
                                // a missing key throws before UserManager is changed.
                                for (String key : PROFILE_KEYS) {
                                    object.getString(key);
                                }
                                UserManager.userId = object.getString("userid");
                                UserManager.getInstance(context);
                                UserManager.getInstance(context).sessionId = object.getString("sid");
                                UserManager.getInstance(context).name = object.getString("name");
                                UserManager.getInstance(context).uuid = object.getString("uuid");
                                // When the server returns an empty uuid, the device id from
                                // CommonUtils2 is stored in its place.
                                if (StringUtil.isEmpty(UserManager.getInstance(context).uuid)) {
                                    UserManager.getInstance(context).uuid = CommonUtils2.getDeviceId(context);
                                }
                                // sex arrives as a string and is parsed to an int, e.g. "1"
                                // becomes 1; a non-numeric value throws NumberFormatException,
                                // which is not a JSONException.
                                UserManager.getInstance(context).sex = Integer.parseInt(object.getString("sex"));
                                UserManager.getInstance(context).qq = object.getString("qq");
                                UserManager.getInstance(context).weixin = object.getString("weixin");
                                UserManager.getInstance(context).telephone = object.getString("telephone");
                                UserManager.getInstance(context).email = object.getString("email");
                                UserManager.getInstance(context).photo = object.getString("photo");

                                // Folder creation comes after the profile fields are written, on
                                // the same singleton instance.
                                UserManager.getInstance(context).createAppFolders();

                                // The value of descinfo is passed to onSuccess as the message.
                                callback.onSuccess(object.getString("descinfo"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                callback.onFailed(context.getString(R.string.network_error));
                            }
                        }

                        @Override
                        public void onFailed(String apiId, String errorCode) {
                            // Failures that carry an api id go to ApiCallback.ErrorHandler with
                            // this inner listener.
                            ApiCallback.ErrorHandler.handle(this, apiId, errorCode);
                        }
                    });
                } catch (Exception ex) {
                    // Exceptions thrown while issuing the request are reported as the localized
                    // network_error string.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }
}
