/*
 * Holds the signed-in user's session and profile in memory and mirrors them to a private
 * preferences file. load copies every stored key into the fields when the object is built and
 * again on init or refreshUser; save writes them all back in one asynchronous apply. userId is
 * static and shared by all callers, so every load through any path replaces it. Owned store item
 * ids are saved as one comma-joined string and split again on load.
 */
package com.my.peiyinapp.bl.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.my.peiyinapp.MyApplication;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.payment.consume.VipManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The signed-in user: session and profile as the login requests store them, kept in the
 * preferences file "user" so the login survives a restart.
 */
public class UserManager {

    private static final String PREFS = "user";

    private static UserManager instance;

    /** Server user id; empty when nobody is signed in. */
    public static String userId;
    /**
     * Neither this nor channel is written by save or read by load, and nothing in this class sets
     * them, so both start null in each new process.
     */
    public static String nextReleaseVersion;
    public static String channel;

    public String sessionId;
    public String unionId;
    public String name;
    public String nickname;
    public String account;
    public String uuid;
    public int sex;
    public String qq;
    public String weixin;
    public String telephone;
    public String email;
    public String photo;
    public String authType;
    public String authName;
    public String authPassword;
    public String authUnionId;
    public boolean isFirstLogin;
    public int coins;
    public String token;
    public String umengChannel;
    public String voiceName;
    public String defaultVoice;
    /** Ids of the store items the user owns. */
    public List<String> userIds = new ArrayList<>();

    private final Context context;

    private UserManager(Context context) {
        this.context = context;
        // Loading in the constructor means the first getInstance call already returns the stored
        // session.
        load();
    }

    public static synchronized UserManager getInstance(Context context) {
        if (instance == null) {
            instance = new UserManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * This check is unsynchronized; when no instance exists it defers to the synchronized overload
     * with the application object, so the instance is still created only once.
     */
    public static UserManager getInstance() {
        if (instance == null) {
            return getInstance(MyApplication.getInstance());
        }
        return instance;
    }

    public static UserManager getUser(Context context) {
        return getInstance(context);
    }

    public static UserManager getUserInfo() {
        return getInstance();
    }

    public static void init(Context context) {
        // On the first call the constructor has already loaded, so the file is read twice; on
        // later calls any field changes not yet saved are replaced by the stored values.
        getInstance(context).load();
    }

    /** Reloads the stored user, so the static id matches the saved login. */
    public static void refreshUser() {
        getInstance().load();
    }

    public boolean isLogin() {
        // Both the static id and the session id must be non-empty; load puts "" for a missing key,
        // so a file that was never saved reads as logged out.
        return !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(sessionId);
    }

    public boolean isLoggedIn() {
        return isLogin();
    }

    public boolean isValid() {
        return isLogin();
    }

    public boolean isVip() {
        return VipManager.getInstance().isVip();
    }

    public void createAppFolders() {
        CommonUtils2.createAppFolders();
    }

    public void removeStoreItem(String id) {
        // List.remove(Object) drops only the first equal id, and save persists the change at once.
        userIds.remove(id);
        save();
    }

    public void save() {
        // apply writes to disk in the background, while reads through this preferences object see
        // the new values at once; userIds is comma-joined and load splits on commas, so an id must
        // not contain a comma itself.
        prefs().edit()
                .putString("userid", userId)
                .putString("sid", sessionId)
                .putString("unionid", unionId)
                .putString("name", name)
                .putString("nickname", nickname)
                .putString("account", account)
                .putString("uuid", uuid)
                .putInt("sex", sex)
                .putString("qq", qq)
                .putString("weixin", weixin)
                .putString("telephone", telephone)
                .putString("email", email)
                .putString("photo", photo)
                .putString("authtype", authType)
                .putString("authname", authName)
                .putString("authpassword", authPassword)
                .putString("authunionid", authUnionId)
                .putBoolean("isFirstLogin", isFirstLogin)
                .putInt("coins", coins)
                .putString("token", token)
                .putString("umengChannel", umengChannel)
                .putString("voiceName", voiceName)
                .putString("defaultVoice", defaultVoice)
                .putString("userIds", TextUtils.join(",", userIds))
                .apply();
    }

    private void load() {
        SharedPreferences sp = prefs();
        userId = sp.getString("userid", "");
        sessionId = sp.getString("sid", "");
        unionId = sp.getString("unionid", "");
        name = sp.getString("name", "");
        nickname = sp.getString("nickname", "");
        account = sp.getString("account", "");
        uuid = sp.getString("uuid", "");
        sex = sp.getInt("sex", 0);
        qq = sp.getString("qq", "");
        weixin = sp.getString("weixin", "");
        telephone = sp.getString("telephone", "");
        email = sp.getString("email", "");
        photo = sp.getString("photo", "");
        authType = sp.getString("authtype", "");
        authName = sp.getString("authname", "");
        authPassword = sp.getString("authpassword", "");
        authUnionId = sp.getString("authunionid", "");
        isFirstLogin = sp.getBoolean("isFirstLogin", false);
        coins = sp.getInt("coins", 0);
        token = sp.getString("token", "");
        umengChannel = sp.getString("umengChannel", "");
        voiceName = sp.getString("voiceName", "");
        defaultVoice = sp.getString("defaultVoice", "");
        // A new list replaces the old one rather than clearing it, so a reference to userIds taken
        // earlier keeps its old content.
        userIds = new ArrayList<>();
        String ids = sp.getString("userIds", "");
        if (!TextUtils.isEmpty(ids)) {
            // split drops trailing empty strings, so "a,b," gives [a, b]; wrapping Arrays.asList
            // in an ArrayList keeps the list changeable for removeStoreItem.
            userIds.addAll(Arrays.asList(ids.split(",")));
        }
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
