/*
 * Saves and reads back dubbing settings: the chosen voice person, speed, language, emotion,
 * background music, VIP state, quota limits, version counters and cached voice lists. One lazily
 * created instance holds a SharedPreferences file named "iflytts" for most keys, while some keys
 * go through PrefUtil instead, so each key must be read through the same store it was written to.
 * Getters check contains() and fall back to a default chosen per key. Getters and setters wrapped
 * in try blocks swallow exceptions, so a failed read yields the default and a failed write is
 * dropped. Voice lists are kept as Gson JSON arrays and rebuilt element by element.
 */
package com.my.peiyinapp.bl.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.AnchorDetail;
import com.my.peiyinapp.bl.tts.Anchor;
import com.my.peiyinapp.bl.tts.AnchorManager;
import com.my.peiyinapp.bl.tts.VoicePerson;
import com.my.utils.strings.StringUtil;

import java.util.ArrayList;
import java.util.List;

import com.my.peiyinapp.util.LogUtil;
import com.my.peiyinapp.util.PrefUtil;

/**
 * 主播及配音相关设置的读写
 * 大部分存于 SharedPreferences（iflytts）
 * 部分值通过 PrefUtil 存取
 */
public class VoiceSettingsStore {
    /**
     * Shared instance, created on the first getInstance call and never reset afterwards.
     */
    private static VoiceSettingsStore instance = null;
    /**
     * Context from the first getInstance call; used to open the preferences file and passed to
     * every PrefUtil call.
     */
    private Context appContext;
    /**
     * Private-mode file "iflytts"; every direct get/put in this class goes here, separate from the
     * storage behind PrefUtil.
     */
    private SharedPreferences prefs;

    private VoiceSettingsStore(Context context) {
        appContext = context;
        prefs = appContext.getSharedPreferences("iflytts", Context.MODE_PRIVATE);
    }

    /**
     * synchronized so two threads calling at once cannot each build an instance; later calls
     * ignore their context argument and return the first instance.
     */
    public synchronized static VoiceSettingsStore getInstance(Context context) {
        if (instance == null) {
            instance = new VoiceSettingsStore(context);
        }
        return instance;
    }
    /**
     * Version counter for real anchor details; 0 when never stored, or when the stored value is
     * not an int, because getInt then throws ClassCastException and the catch keeps the default.
     */
    public int getRealAnchorDetailVersion() {
        int count = 0;
        try {
            // The contains() guard returns the local default for a missing key before getInt runs,
            // so the getInt default only matters if the key is removed between the two calls; the
            // same pattern is used by the other getters.
            if (prefs.contains("RealAnchorDetailVersion")) {
                count = prefs.getInt("RealAnchorDetailVersion", 0);
            }
        } catch (Exception ex) {
        }

        return count;
    }

    /**
     * Setters of this shape write one key and call commit(), which writes synchronously on the
     * calling thread; its boolean result is ignored and exceptions are swallowed, so callers get
     * no sign that a write failed.
     */
    public void setVoicePersonId(String id) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("VoicePersonId", id);
            editor.commit();
        } catch (Exception ex) {
        }
    }

    /**
     * Read back by getBackgroundMusicVolume, which falls back to 0.5f when this was never called.
     */
    public void setBackgroundMusicVolume(float volume) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putFloat("BackgroundMusicVolume", volume);
            editor.commit();
        } catch (Exception ex) {
        }
    }

    /**
     * Empty input is normalised to "0", the same value getIsSrt returns when nothing is stored, so
     * a cleared flag and an unset flag read the same. The value goes through PrefUtil, not the
     * iflytts file.
     */
    public void setIsSrt(String srt) {
        if (StringUtil.isEmpty(srt)) {
            srt = "0";
        }
        PrefUtil.putValue(appContext,"isSrt", srt);
    }

    public void setRealAnchorDetailVersion(int version) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("RealAnchorDetailVersion", version);
            editor.commit();
        } catch (Exception ex) {
        }
    }

    /**
     * Paired with getBackgroundMusicPath, which returns "" until a path is stored here.
     */
    public void setBackgroundMusicPath(String path) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("BackgroundMusicPath", path);
            editor.commit();
        } catch (Exception ex) {
        }
    }


    /**
     * Read back by getVipStatus, which returns "" when unset.
     */
    public void setVipStatus(String vipStatus) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("VipStatus", vipStatus);
            editor.commit();
        } catch (Exception ex) {
        }
    }

    /**
     * Paired with getMusicStartTime (default 0) and setMusicEndTime (default -1).
     */
    public void setMusicStartTime(int musicStartTime) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("MusicStartTime", musicStartTime);
            editor.commit();
        } catch (Exception ex) {
        }
    }

    /**
     * PrefUtil key, so prefs.contains never sees it.
     */
    public void setOriginalNum(String originalNum) {
        PrefUtil.putValue(appContext,"OriginalNum", originalNum);
    }

    /**
     * Defaults to true: auto-save stays on until setAutoSaveDraftEnable(false) is stored.
     */
    public boolean isAutoSaveDraftEnable() {
        boolean isEnable = true;
        try {
            if (prefs.contains("IsAutoSaveDraftEnable")) {
                isEnable = prefs.getBoolean("IsAutoSaveDraftEnable", true);
            }
        } catch (Exception ex) {
        }
        return isEnable;
    }

    public void setVoiceLanguage(String language) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("VoiceLanguage", language);
            editor.commit();
        } catch (Exception ex) {
        }
    }

    public String getMusicLength() {
        String musicLengthStr = "";
        try {
            if (prefs.contains("MusicLength")) {
                musicLengthStr = prefs.getString("MusicLength", "");
            }
        } catch (Exception ex) {
        }
        return musicLengthStr;
    }


    /**
     * Defaults to -1 rather than the 0 used by getMusicStartTime, so an unset end time can be told
     * apart from a real position of 0.
     */
    public int getMusicEndTime() {
        int count = -1;
        try {
            if (prefs.contains("MusicEndTime")) {
                count = prefs.getInt("MusicEndTime", -1);
            }
        } catch (Exception ex) {
        }
        return count;
    }

    public int getVideoSamplesVersion() {
        int count = 0;
        try {
            if (prefs.contains("VideoSamplesVersion")) {
                count = prefs.getInt("VideoSamplesVersion", 0);
            }
        } catch (Exception ex) {
        }
        return count;
    }

    /**
     * "" when no path has been stored.
     */
    public String getBackgroundMusicPath() {
        String path = "";
        try {
            if (prefs.contains("BackgroundMusicPath")) {
                path = prefs.getString("BackgroundMusicPath", "");
            }
        } catch (Exception ex) {
        }
        return path;
    }

    /**
     * Key "consume_num" is lowercase with an underscore; getConsumeNum must use the exact same
     * spelling.
     */
    public void setConsumeNum(int num) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("consume_num", num);
            editor.commit();
        } catch (Exception ex) {
        }
    }

    public void setVoiceDegree(String degree) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("VoiceDegree", degree);
            editor.commit();
        } catch (Exception ex) {
        }
    }

    public String getVoiceDegree() {
        String degree = "";
        try {
            if (prefs.contains("VoiceDegree")) {
                degree = String.valueOf(prefs.getString("VoiceDegree", ""));
            }
        } catch (Exception ex) {
        }
        return degree;
    }

    /**
     * Read through PrefUtil; the cast unboxes the returned object, so it expects the Integer
     * written by setCharacterVersion, with 0 when unset.
     */
    public int getCharacterVersion() {
        return (int) PrefUtil.getValue(appContext,"characterVersion", 0);
    }

    public void setAnchorDetailVersion(int version) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("AnchorDetailVersion", version);
            editor.commit();
        } catch (Exception ex) {
        }
    }

    /**
     * Removes the cached list from PrefUtil storage; getAnchorList then parses its built-in
     * default array, provided PrefUtil.getValue returns the given default for a missing key.
     */
    public void clearVoiceList() {
        PrefUtil.removeValue(appContext,"VoiceList");
    }

    public int getTextSamplesVersion() {
        int count = 0;
        try {
            if (prefs.contains("TextSamplesVersion")) {
                count = prefs.getInt("TextSamplesVersion", 0);
            }
        } catch (Exception ex) {
        }
        return count;
    }

    public int getBackgroundMusicVersion() {
        int count = 0;
        try {
            if (prefs.contains("BackgroundMusicVersion")) {
                count = prefs.getInt("BackgroundMusicVersion", 0);
            }
        } catch (Exception ex) {
        }
        return count;
    }

    /**
     * "zh" when no language has been chosen.
     */
    public String getVoiceLanguage() {
        String language = "zh";
        try {
            if (prefs.contains("VoiceLanguage")) {
                language = String.valueOf(prefs.getString("VoiceLanguage", language));
            }
        } catch (Exception ex) {
        }
        return language;
    }

    /**
     * Counterpart of setIsSrt; "0" when unset.
     */
    public String getIsSrt() {
        return (String) PrefUtil.getValue(appContext,"isSrt", "0");
    }

    /**
     * setVoiceSpeed stores an int, but this returns its decimal string; e.g. a stored 65 comes
     * back as "65". The default is "50", and a non-int stored value makes getInt throw, leaving
     * "50".
     */
    public String getVoiceSpeed() {
        String speed = "50";
        try {
            if (prefs.contains("VoiceSpeed")) {
                speed = String.valueOf(prefs.getInt("VoiceSpeed", 50));
            }
        } catch (Exception ex) {
        }
        return speed;
    }

    public void setRechargeVersion(int num) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("rechargeVersion", num);
            editor.commit();
        } catch (Exception ex) {
        }
    }

    public void setBackgroundMusicUrl(String url) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("BackgroundMusicUrl", url);
            editor.commit();
        } catch (Exception ex) {
        }
    }

    /**
     * Defaults to 0.5f, the same as getBackgroundMusicVolume.
     */
    public float getTextVolume() {
        float count = 0.5f;
        try {
            if (prefs.contains("TextVolume")) {
                count = prefs.getFloat("TextVolume", count);
            }
        } catch (Exception ex) {
        }

        return count;
    }

    /**
     * "" when unset, or after setVipEndTime stored an empty value.
     */
    public String getVipEndTime() {
        String status = "";
        try {
            if (prefs.contains("VipEndTime")) {
                status = prefs.getString("VipEndTime", "");
            }
        } catch (Exception ex) {
        }
        return status;

    }

    /**
     * Empty or null input is replaced with "", so the key is always written with a non-null
     * string.
     */
    public void setSVipEndTime(String SVipEndTime) {
        try {
            if (StringUtil.isEmpty(SVipEndTime)) SVipEndTime = "";

            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("SVipEndTime", SVipEndTime);
            editor.commit();
        } catch (Exception ex) {
        }
    }

    /**
     * Builds anchors from the JSON array stored under "VoiceList" through PrefUtil. When nothing
     * is stored, the built-in array of five entries is parsed instead, so the first call still
     * yields a list. Each array element becomes one AnchorBean through Gson. Parsing sits outside
     * any try, so a stored string that is not a JSON array throws to the caller.
     */
    public List<AnchorDetail.AnchorBean> getAnchorList() {
        List<AnchorDetail.AnchorBean> anchorList = new ArrayList<>();

        String json = (String) PrefUtil.getValue(appContext,"VoiceList", "[{\"id\":\"hs2_zh_male_silang\",\"issvip\":\"1\",\"issrt\":\"0\",\"lg\":\"zh_en\",\"degree\":\"0\",\"style\":\"0\",\"isEmotion\":\"0\",\"name\":\"四郎\",\"url\":\"https://cdn.example/audio/voicepersion/hs2_zh_male_silang_i.mp3\"},{\"id\":\"hs_BV437_streaming\",\"issvip\":\"1\",\"issrt\":\"0\",\"lg\":\"zh\",\"degree\":\"0\",\"style\":\"0\",\"isEmotion\":\"0\",\"name\":\"解说小帅\",\"url\":\"https://cdn.example/audio/voicepersion/hs_BV437_streaming_i.mp3\"},{\"id\":\"soft_zh-cn-YunzeNeural\",\"issvip\":\"1\",\"issrt\":\"1\",\"lg\":\"zh\",\"degree\":\"0\",\"style\":\"0\",\"isEmotion\":\"1\",\"name\":\"麦克阿瑟\",\"url\":\"https://cdn.example/audio/voicepersion/soft_zh-cn-YunzeNeural_ia.mp3?id\\u003d1\"},{\"id\":\"hs2_zh_male_sunwukong_clone2\",\"issvip\":\"1\",\"issrt\":\"0\",\"lg\":\"zh\",\"degree\":\"0\",\"style\":\"0\",\"isEmotion\":\"0\",\"name\":\"孙悟空\",\"url\":\"https://cdn.example/audio/voicepersion/hs2_zh_male_sunwukong_clone2_i.mp3\"},{\"id\":\"hs2_zh_male_xionger\",\"issvip\":\"1\",\"issrt\":\"0\",\"lg\":\"zh_en\",\"degree\":\"0\",\"style\":\"0\",\"isEmotion\":\"0\",\"name\":\"熊二\",\"url\":\"https://cdn.example/audio/voicepersion/hs2_zh_male_xionger_i.mp3\"}]");

        Gson gson = new Gson();
        JsonParser parser = new JsonParser();

        // getAsJsonArray() requires the top-level value to be an array; an object or primitive
        // makes it throw IllegalStateException.
        for (JsonElement jsonElement : parser.parse(json).getAsJsonArray()) {
            AnchorDetail.AnchorBean voicePerson = gson.fromJson(jsonElement, AnchorDetail.AnchorBean.class);
            anchorList.add(voicePerson);
        }
        return anchorList;
    }

    /**
     * "0" when unset; setIsToday stores it as a string.
     */
    public String getIsToday() {
        String status = "0";
        try {
            if (prefs.contains("isToday")) {
                status = prefs.getString("isToday", "0");
            }
        } catch (Exception ex) {
        }
        return status;

    }

    /**
     * Turns a string flag into a boolean: "1" stores true and any other string stores false. A
     * null argument throws NullPointerException inside the try, which is swallowed, so nothing is
     * written.
     */
    public void setSVipVoicePerson(String IsSVip) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("IsSVipVoicePerson", IsSVip.equals("1"));
            editor.commit();
        } catch (Exception ex) {
        }
    }

    /**
     * "" when no emotion has been selected.
     */
    public String getVoiceEmotion() {
        String emotion = "";
        try {
            if (prefs.contains("VoiceEmotion")) {
                emotion = String.valueOf(prefs.getString("VoiceEmotion", emotion));
            }
        } catch (Exception ex) {
        }
        return emotion;
    }

    /**
     * true when unset.
     */
    public boolean isDraftEnable() {
        boolean isEnable = true;
        try {
            if (prefs.contains("IsDraftEnable")) {
                isEnable = prefs.getBoolean("IsDraftEnable", true);
            }
        } catch (Exception ex) {
        }
        return isEnable;
    }

    /**
     * Read back by getIsRetainToday, which returns "0" when unset.
     */
    public void setIsRetainToday(String isRetainToday) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("isRetainToday", isRetainToday);
            editor.commit();
        } catch (Exception ex) {
        }
    }

    /**
     * Stored through PrefUtil, not the iflytts file.
     */
    public void setSeniorNum(String seniorNum) {
        PrefUtil.putValue(appContext,"SeniorNum", seniorNum);

    }

    /**
     * An empty limit is stored as String.valueOf(Integer.MAX_VALUE), i.e. "2147483647", instead of
     * an empty string.
     */
    public void setSeniorLimit(String seniorLimit) {
        if (StringUtil.isEmpty(seniorLimit))
            seniorLimit = String.valueOf(Integer.MAX_VALUE);

        PrefUtil.putValue(appContext,"SeniorLimit", seniorLimit);
    }

    /**
     * The literal default label is returned until setBackgroundMusicName stores a name.
     */
    public String getBackgroundMusicName() {
        String musicName = "免费音乐";
        try {
            if (prefs.contains("BackgroundMusicName")) {
                musicName = prefs.getString("BackgroundMusicName", musicName);
            }
        } catch (Exception ex) {
        }
        return musicName;
    }

    /**
     * "" when no URL has been stored.
     */
    public String getBackgroundMusicUrl() {
        String bgUrl = "";
        try {
            if (prefs.contains("BackgroundMusicUrl")) {
                bgUrl = prefs.getString("BackgroundMusicUrl", "");
            }
        } catch (Exception ex) {
        }
        return bgUrl;

    }

    public void setBackgroundMusicName(String musicName) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("BackgroundMusicName", musicName);
            editor.commit();
        } catch (Exception ex) {
        }
    }

    /**
     * Read through PrefUtil; the cast unboxes the Integer written by setWaterMarkSVip, with 0 when
     * unset.
     */
    public int getWaterMarkSVip() {
        return (int) PrefUtil.getValue(appContext,"WaterMarkSVip", 0);
    }

    /**
     * Unlike the other version counters, which start at 0, this one defaults to 1.
     */
    public int getAnchorDetailVersion() {

        int count = 1;
        try {
            if (prefs.contains("AnchorDetailVersion")) {
                count = prefs.getInt("AnchorDetailVersion", 1);
            }
        } catch (Exception ex) {
        }

        return count;
    }

    /**
     * The default id is the id of the second entry in getAnchorList's built-in array. Only when
     * the id equals that default and AnchorManager's isSiJiaEnable is false does this fetch the
     * anchors from AnchorManager. Every path then returns the same value, so the result is the
     * stored id or the default.
     */
    public String getVoicePersonId() {
        String id = "hs_BV437_streaming";
        try {
            if (prefs.contains("VoicePersonId")) {
                id = prefs.getString("VoicePersonId", id);
            }
        } catch (Exception ex) {
        }


        // The else branch returns the stored id, and the inner branch returns a literal equal to
        // id, so the getAnchors() size check does not change the result.
        if (id.equals("hs_BV437_streaming") &&
                !AnchorManager.instance().isSiJiaEnable) {

            List<Anchor> anchorBeans = AnchorManager.instance().getAnchors();
            if (anchorBeans.size() > 0) {
                return "hs_BV437_streaming";
            }
        } else {
            return id;
        }

        return id;
    }

    /**
     * 0 when unset; written by setConsumeNum.
     */
    public int getConsumeNum() {
        int count = 0;
        try {
            if (prefs.contains("consume_num")) {
                count = prefs.getInt("consume_num", 0);
            }
        } catch (Exception ex) {
        }
        return count;
    }

    public void setVoiceIconUrl(String url) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("VoiceIconUrl", url);
            editor.commit();
        } catch (Exception ex) {
        }
    }

    /**
     * 0 when unset, unlike the -1 default of getMusicEndTime.
     */
    public int getMusicStartTime() {

        int count = 0;
        try {
            if (prefs.contains("MusicStartTime")) {
                count = prefs.getInt("MusicStartTime", 0);
            }
        } catch (Exception ex) {
        }

        return count;

    }

    /**
     * "" when unset.
     */
    public String getVipStatus() {
        String status = "";
        try {
            if (prefs.contains("VipStatus")) {
                status = prefs.getString("VipStatus", "");
            }
        } catch (Exception ex) {
        }
        return status;

    }

    /**
     * Counterpart of setMultiVoiceList; the stored array is turned back into VoicePerson objects
     * in the same order. A missing key gives "[]" and so an empty list. There is no try here, so
     * malformed stored JSON throws to the caller.
     */
    public List<VoicePerson> getMultiVoiceList() {
        List<VoicePerson> voiceList = new ArrayList<>();
        String json = prefs.getString("MultiVoiceList", "[]");

        Gson gson = new Gson();
        JsonParser parser = new JsonParser();

        for (JsonElement jsonElement : parser.parse(json).getAsJsonArray()) {
            VoicePerson voicePerson = gson.fromJson(jsonElement, VoicePerson.class);
            voiceList.add(voicePerson);
        }
        return voiceList;
    }

    public void setTextVolume(float volume) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putFloat("TextVolume", volume);
            editor.commit();
        } catch (Exception ex) {
        }
    }

    /**
     * Key "cate_version" is lowercase; 0 when unset.
     */
    public int getCateVersion() {
        int count = 0;
        try {
            if (prefs.contains("cate_version")) {
                count = prefs.getInt("cate_version", 0);
            }
        } catch (Exception ex) {
        }

        return count;
    }

    public void setFeedBackUrl(String url) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("FeedBackUrl", url);
            editor.commit();
        } catch (Exception ex) {
        }
    }

    public void setBackgroundMusic(boolean isBackgroundMusic) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("IsBackgroundMusic", isBackgroundMusic);
            editor.commit();
        } catch (Exception ex) {
        }
    }
    /**
     * Returns "" both when unset and when setSVipEndTime stored an empty value.
     */
    public String getSVipEndTime() {

        String SVipEndTime = "";
        try {
            if (prefs.contains("SVipEndTime")) {
                SVipEndTime = prefs.getString("SVipEndTime", "");
            }
        } catch (Exception ex) {
        }
        return SVipEndTime;
    }

    /**
     * "0" when unset.
     */
    public String getIsRetainToday() {
        String isRetainToday = "0";
        try {
            if (prefs.contains("isRetainToday")) {
                isRetainToday = prefs.getString("isRetainToday", "0");
            }
        } catch (Exception ex) {
        }
        return isRetainToday;

    }

    public void setRealVideoUrl(String videoUrl) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("RealVideoUrl", videoUrl);
            editor.commit();
        } catch (Exception ex) {
        }
    }

    /**
     * Same null-or-empty to "" rule as setSVipEndTime.
     */
    public void setVipEndTime(String vipEndTime) {
        try {
            if (StringUtil.isEmpty(vipEndTime)) vipEndTime = "";
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("VipEndTime", vipEndTime);
            editor.commit();
        } catch (Exception ex) {
        }
    }

    /**
     * The position is only read while emotion is on. If isVoiceEmotionEnabled() is false this
     * returns -1 without reading the stored value: a stored 3 reads as -1 with emotion off and as
     * 3 with emotion on.
     */
    public int getVoiceEmotionPosition() {

        int position = -1;

        if (!isVoiceEmotionEnabled()) return position;

        try {
            if (prefs.contains("VoiceEmotionPosition")) {
                position = prefs.getInt("VoiceEmotionPosition", -1);
            }
        } catch (Exception ex) {
        }
        return position;
    }

    /**
     * Background music counts as on (true) until it is stored as false.
     */
    public boolean isBackgroundMusic() {
        boolean isBackgroundMusic = true;
        try {
            if (prefs.contains("IsBackgroundMusic")) {
                isBackgroundMusic = prefs.getBoolean("IsBackgroundMusic", true);
            }
        } catch (Exception ex) {
        }
        return isBackgroundMusic;
    }

    /**
     * Serialises the whole list with Gson and replaces "MultiVoiceList". If serialising or writing
     * fails, the exception is swallowed and the previous stored value stays.
     */
    public void setMultiVoiceList(List<VoicePerson> multiVoiceList) {
        try {
            Gson gson = new Gson();
            String json = gson.toJson(multiVoiceList);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("MultiVoiceList", json);
            editor.commit();
        } catch (Exception ex) {
        }
    }

    /**
     * 0.5f when unset, or when the stored value is not a float.
     */
    public float getBackgroundMusicVolume() {
        float count = 0.5f;
        try {
            if (prefs.contains("BackgroundMusicVolume")) {
                count = prefs.getFloat("BackgroundMusicVolume", count);
            }
        } catch (Exception ex) {
        }
        return count;
    }

    public void setWaterMarkSVip(int status) {
        PrefUtil.putValue(appContext,"WaterMarkSVip", status);
    }

    public void setBackgroundMusicVersion(int version) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("BackgroundMusicVersion", version);
            editor.commit();
        } catch (Exception ex) {
        }
    }

    /**
     * Stored as an int; getVoiceSpeed returns it as a string.
     */
    public void setVoiceSpeed(int voiceSpeed) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("VoiceSpeed", voiceSpeed);
            editor.commit();
        } catch (Exception ex) {
        }
    }

    /**
     * false unless setSVipVoicePerson stored true.
     */
    public boolean isSVipVoicePerson() {
        boolean isSVipVoicePerson = false;
        try {
            if (prefs.contains("IsSVipVoicePerson")) {
                isSVipVoicePerson = prefs.getBoolean("IsSVipVoicePerson", false);
            }
        } catch (Exception ex) {
        }
        return isSVipVoicePerson;
    }

    /**
     * "" when no URL has been stored.
     */
    public String getFeedBackUrl() {
        String url = "";
        try {
            if (prefs.contains("FeedBackUrl")) {
                url = prefs.getString("FeedBackUrl", url);
            }
        } catch (Exception ex) {
        }
        return url;
    }

    /**
     * 0 when unset.
     */
    public int getRecordSamplesVersion() {
        int version = 0;
        try {
            if (prefs.contains("RecordSamplesVersion")) {
                version = prefs.getInt("RecordSamplesVersion", 0);
            }
        } catch (Exception ex) {
        }
        return version;
    }

    public void setAIWriteNum(String AIWriteNum) {
        PrefUtil.putValue(appContext,"AIWriteNum", AIWriteNum);
    }

    public void setCharacterVersion(int characterVersion) {
        PrefUtil.putValue(appContext, "characterVersion", characterVersion);
    }

    /**
     * Returns a drawable resource id, with R.drawable.woman_1 when none is stored.
     */
    public int getVoicePersonIcon() {
        int personIcon = R.drawable.woman_1;
        try {
            if (prefs.contains("VoicePersonIcon")) {
                personIcon = prefs.getInt("VoicePersonIcon", R.drawable.woman_1);
            }
        } catch (Exception ex) {
        }
        return personIcon;
    }

    public void setIsToday(String isToday) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("isToday", isToday);
            editor.commit();
        } catch (Exception ex) {
        }
    }

    public void setVoicePersonName(String name) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("VoicePersonName", name);
            editor.commit();
        } catch (Exception ex) {
        }
    }

    /**
     * Works the same way as getVoicePersonId. The default name is the name of the second entry in
     * getAnchorList's built-in array, and every path returns the stored or default name.
     */
    public String getVoicePersonName() {
        String name = "解说小帅";
        try {
            if (prefs.contains("VoicePersonName")) {
                name = prefs.getString("VoicePersonName", name);
            }
        } catch (Exception ex) {
        }


        if (name.equals("解说小帅") &&
                !AnchorManager.instance().isSiJiaEnable) {
            List<Anchor> anchorBeans = AnchorManager.instance().getAnchors();
            if (anchorBeans.size() > 0) {
                return "解说小帅";
            }
        } else {
            return name;
        }

        return name;
    }

    public void setVideoSamplesVersion(int version) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("VideoSamplesVersion", version);
            editor.commit();
        } catch (Exception ex) {
        }
    }

    /**
     * Same empty-to-Integer.MAX_VALUE rule as setSeniorLimit.
     */
    public void setAIWriteLimit(String writeLimit) {
        if (StringUtil.isEmpty(writeLimit))
            writeLimit = String.valueOf(Integer.MAX_VALUE);

        PrefUtil.putValue(appContext,"AIWriteLimit", writeLimit);
    }

    public void setVoiceEmotion(String emotion) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("VoiceEmotion", emotion);
            editor.commit();
        } catch (Exception ex) {
        }
    }

    /**
     * Controls getVoiceEmotionPosition: turning this off makes the position read back as -1, while
     * the stored position itself is kept.
     */
    public void setVoiceEmotionEnabled(boolean enabled) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("IsVoiceEmotion", enabled);
            editor.commit();
        } catch (Exception ex) {
        }
    }

    /**
     * false when unset, so getVoiceEmotionPosition returns -1 until emotion is switched on.
     */
    public boolean isVoiceEmotionEnabled() {
        boolean enabled = false;
        try {
            if (prefs.contains("IsVoiceEmotion")) {
                enabled = prefs.getBoolean("IsVoiceEmotion", false);
            }
        } catch (Exception ex) {
        }
        return enabled;
    }

    /**
     * The key is spelled "ISShowNextTip" in both this getter and its setter; renaming only one
     * side would make this always return the default true.
     */
    public boolean isShowNextTip() {
        boolean isShowNextTip = true;
        try {
            if (prefs.contains("ISShowNextTip")) {
                isShowNextTip = prefs.getBoolean("ISShowNextTip", true);
            }
        } catch (Exception ex) {
        }
        return isShowNextTip;
    }

    /**
     * Same empty-to-Integer.MAX_VALUE rule as setSeniorLimit.
     */
    public void setOriginalLimit(String originalLimit) {
        if (StringUtil.isEmpty(originalLimit))
            originalLimit = String.valueOf(Integer.MAX_VALUE);
        PrefUtil.putValue(appContext,"OriginalLimit", originalLimit);
    }

    public void setTextSamplesVersion(int version) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("TextSamplesVersion", version);
            editor.commit();
        } catch (Exception ex) {
        }
    }

    public void setAutoSaveDraftEnable(boolean isEnable) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("IsAutoSaveDraftEnable", isEnable);
            editor.commit();
        } catch (Exception ex) {
        }
    }


    /**
     * Read back by getMusicEndTime, whose default is -1.
     */
    public void setMusicEndTime(int musicEndTime) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("MusicEndTime", musicEndTime);
            editor.commit();
        } catch (Exception ex) {
        }
    }

    /**
     * Counterpart of getAnchorList; it writes through PrefUtil, not the iflytts file. Unlike the
     * other setters, a failure here is logged through LogUtil instead of being dropped silently.
     */
    public void setAnchorList(List<AnchorDetail.AnchorBean> anchorList) {
        try {
            Gson gson = new Gson();
            String json = gson.toJson(anchorList);
            PrefUtil.putValue(appContext, "VoiceList", json);
        } catch (Exception ex) {
            LogUtil.logError(ex.getMessage());
        }
    }

    public void setVoiceEmotionPosition(int position) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("VoiceEmotionPosition", position);
            editor.commit();
        } catch (Exception ex) {
        }
    }

    public void setShowNextTip(boolean isShow) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("ISShowNextTip", isShow);
            editor.commit();
        } catch (Exception ex) {
        }
    }

    /**
     * Read back by getRecordSamplesVersion, default 0.
     */
    public void setRecordSamplesVersion(int version) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("RecordSamplesVersion", version);
            editor.commit();
        } catch (Exception ex) {
        }
    }

    /**
     * Not wrapped in a try, unlike the setters. After the key is removed, getMultiVoiceList
     * returns an empty list.
     */
    public void clearMultiVoiceList() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("MultiVoiceList");
        editor.commit();
    }
}
