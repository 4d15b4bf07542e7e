/*
 * Holds every remote setting as a string in one in-memory map. The map is filled first from the
 * "remote_config" preferences, then merged with each server response, which is also written back
 * to disk. The typed getters read that map and parse on each call, so a new load takes effect
 * right away. Loading is asynchronous: update runs before the caller's callback, and the callback
 * is posted to the main thread whether the load succeeded or not.
 */
package com.my.peiyinapp.payment.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.my.peiyinapp.MyApplication;
import com.my.peiyinapp.api.request.SettingsLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's remote settings: switches and limits fetched from the server (cmd 1076 through
 * {@link SettingsLoader}) and kept in the preferences file "remote_config", so the last values
 * also hold offline. Each getter falls back to its default while the server has not sent the key.
 */
public class RemoteConfig {

    /**
     * Name of the preferences file that mirrors the map between launches.
     */
    private static final String PREFS = "remote_config";

    /**
     * Created lazily under the class lock by getInstance.
     */
    private static RemoteConfig instance;

    /**
     * Values are stored as strings; a preference of any type is turned into one with
     * String.valueOf, so the getters parse the stored text. Access is guarded by this object's
     * lock through update and getString.
     */
    private final Map<String, String> values = new HashMap<>();

    /** Told when a config load has ended, whether or not it succeeded. */
    public interface SettingsData {
        void finish();
    }

    /**
     * If the preferences can't be opened, prefs() returns null and the map starts empty, so every
     * getter returns its default until a load succeeds.
     */
    private RemoteConfig() {
        SharedPreferences sp = prefs();
        if (sp != null) {
            for (Map.Entry<String, ?> e : sp.getAll().entrySet()) {
                values.put(e.getKey(), String.valueOf(e.getValue()));
            }
        }
    }

    public static synchronized RemoteConfig getInstance() {
        if (instance == null) {
            instance = new RemoteConfig();
        }
        return instance;
    }

    /** Fetches the settings from the server, stores them, then calls back on the main thread. */
    public void loadConfig(final SettingsData callback) {
        Context context = MyApplication.getInstance();
        // The response is applied with update before finish, so the callback already sees the new
        // values.
        new SettingsLoader(context).loadProfile(new SettingsLoader.MapCallback() {
            @Override
            public void onMapReceived(HashMap<String, String> responseMap) {
                update(responseMap);
                finish(callback);
            }

            @Override
            public void onError(int responseCode, String errorMessage) {
                // A failed load leaves the current values in place; the callback still runs so the
                // caller can go on.
                finish(callback);
            }
        });
    }

    /** Refreshes the settings the start screen depends on, then lets it go on. */
    public void checkStoreVerify(SettingsData callback) {
        loadConfig(callback);
    }

    /**
     * Merges the response: keys the server sent overwrite old values, and keys it left out keep
     * their old values. Nothing is ever removed. apply() writes to disk asynchronously, while the
     * in-memory map is already updated.
     */
    synchronized void update(Map<String, String> map) {
        values.putAll(map);
        SharedPreferences sp = prefs();
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            for (Map.Entry<String, String> e : map.entrySet()) {
                editor.putString(e.getKey(), e.getValue());
            }
            editor.apply();
        }
    }

    private void finish(final SettingsData callback) {
        if (callback == null) {
            return;
        }
        // The loader's callbacks can arrive off the main thread, so the callback is posted to the
        // main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.finish();
            }
        });
    }

    /**
     * A runtime failure while getting the application or its preferences gives null; every caller
     * checks for null and skips persisting.
     */
    private SharedPreferences prefs() {
        try {
            return MyApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private synchronized String getString(String key, String def) {
        String v = values.get(key);
        return v == null ? def : v;
    }

    private int getInt(String key, int def) {
        try {
            // The value is parsed as a double and truncated, so "30.0" gives 30, "1e3" gives 1000
            // and "2.9" gives 2. Non-numeric text gives the default, and a value above the int
            // range is clamped to Integer.MAX_VALUE by the cast.
            return (int) Double.parseDouble(getString(key, String.valueOf(def)));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private long getLong(String key, long def) {
        try {
            return (long) Double.parseDouble(getString(key, String.valueOf(def)));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * Only "1" or "true" in any case counts as true. Any other stored value, such as "0", "yes" or
     * "", gives false and does not fall back to the default.
     */
    private boolean getBoolean(String key, boolean def) {
        String v = getString(key, null);
        if (v == null) {
            return def;
        }
        return "1".equals(v) || "true".equalsIgnoreCase(v);
    }

    public String getAppId() {
        return getString("appId", "");
    }

    /** Milliseconds in the background after which the config is loaded again. */
    public long getSplashAdRefreshTime() {
        // The default is 30 min × 60 s × 1000 ms = 1,800,000 ms.
        return getLong("splashAdRefreshTime", 30 * 60 * 1000L);
    }

    public boolean isReportEvent() {
        return getBoolean("reportEvent", false);
    }

    /** Server time in milliseconds; empty when unknown. */
    public String getTimestamp() {
        return getString("timestamp", "");
    }

    public String getAigcHeadUrl() {
        return getString("aigcHeadUrl", "");
    }

    public int getAigcHeadVersion() {
        return getInt("aigcHeadVersion", 0);
    }

    public String getAnchorDetailUrl() {
        return getString("anchorDetailUrl", "");
    }

    public int getCharacterVersion() {
        return getInt("characterVersion", 0);
    }

    /** Seconds a received coupon stays usable. */
    public int getCoupouTime() {
        // The default is 24 × 60 × 60 = 86,400 seconds, one day.
        return getInt("coupouTime", 24 * 60 * 60);
    }

    public int getDailyToolLimit() {
        return getInt("dailyToolLimit", 20);
    }

    public String getEquityPicUrl() {
        return getString("equityPicUrl", "");
    }

    /** Largest file, in bytes, that copy extraction accepts. */
    public long getExtractCopyFileSize() {
        // The default is 100 × 1024 × 1024 = 104,857,600 bytes.
        return getLong("extractCopyFileSize", 100 * 1024 * 1024L);
    }

    /** Longest media, in milliseconds, that copy extraction accepts. */
    public long getExtractCopyFileTime() {
        // The default is 60 min × 60 s × 1000 ms = 3,600,000 ms, one hour.
        return getLong("extractCopyFileTime", 60 * 60 * 1000L);
    }

    public int getLocalMusicPrice() {
        return getInt("localMusicPrice", 10);
    }

    public int getOnlineMusicCount() {
        return getInt("onlineMusicCount", 20);
    }

    public String getPrefixShareUrl() {
        return getString("prefixShareUrl", "");
    }

    public int getRealVoiceEnable() {
        return getInt("realVoiceEnable", 0);
    }

    public String getRealVoiceText() {
        return getString("realVoiceText", "");
    }

    public int getRecognizerNumbers() {
        return getInt("recognizerNumbers", 10);
    }

    public int getRecordPrice() {
        return getInt("recordPrice", 10);
    }

    public int getTextSampleVersion() {
        return getInt("textSampleVersion", 0);
    }

    public int getRecordSampleVersion() {
        return getInt("recordSampleVersion", 0);
    }

    public int getVideoSampleVersion() {
        return getInt("videoSampleVersion", 0);
    }

    public String getShareVipSmallId() {
        return getString("shareVipSmallId", "");
    }

    public String getShareVipSmallPath() {
        return getString("shareVipSmallPath", "");
    }

    public String getShareWxSmallPath() {
        return getString("shareWxSmallPath", "");
    }

    public String getShareWorksSmallPath() {
        return getString("shareWorksSmallPath", "");
    }

    /** Channels whose users are served by WeChat customer service; comma-separated on the server. */
    public List<String> getContactChannels() {
        String v = getString("contactChannels", "");
        if (TextUtils.isEmpty(v)) {
            return new ArrayList<>();
        }
        // Entries are not trimmed: "a, b" gives ["a", " b"], "a,,b" keeps an empty middle entry,
        // and trailing empty entries are dropped by split. The list is a new ArrayList, so callers
        // may change it.
        return new ArrayList<>(Arrays.asList(v.split(",")));
    }

    public int getSvipTextLimit() {
        return getInt("svipTextLimit", 300);
    }

    /** Largest video, in bytes, the stitching picker accepts. */
    public long getVideoStitchingFileSize() {
        // The default is 500 × 1024 × 1024 = 524,288,000 bytes.
        return getLong("videoStitchingFileSize", 500 * 1024 * 1024L);
    }

    public String getVipTextTip() {
        return getString("vipTextTip", "");
    }

    public boolean isCustomerServiceEnabled() {
        return getBoolean("customerServiceEnabled", false);
    }

    public boolean isDeWatermark() {
        return getBoolean("deWatermark", false);
    }

    public boolean isSbcEnable() {
        return getBoolean("sbcEnable", false);
    }

    public boolean isShareFree() {
        return getBoolean("shareFree", false);
    }

    public boolean isShowPayCash() {
        return getBoolean("showPayCash", false);
    }

    public boolean isShowShare() {
        return getBoolean("showShare", true);
    }

    public boolean isShowWaterMark() {
        return getBoolean("showWaterMark", true);
    }

    public boolean isShowWechatPay() {
        return getBoolean("showWechatPay", true);
    }
}
