/*
 * Central network setup: it holds the host URLs, builds the OkHttp clients, maps numeric API codes
 * to API names in five lazily filled tables, and assembles the common request parameter maps. At
 * class load the static block passes the JVM property peiyin.server to useServer, which may
 * rewrite every host and then copies the hosts into the RxHttp domain fields. getApiClient caches
 * one client for the life of the process, while createTtsClient builds a new one per call. The
 * parameter builders read device data from DeviceInfo2, the signed-in user from UserManager and
 * cached values from DeviceInfoCache, and some first collect device data when a key field is
 * empty.
 */
package com.my.peiyinapp.network.crypto;

import android.os.Build;
import android.text.TextUtils;

import com.my.peiyinapp.DeviceInfo2;
import com.my.peiyinapp.MyApplication;
import com.my.peiyinapp.update.checker.UpdateChecker;
import com.my.peiyinapp.bl.common.DeviceInfoCache;
import com.my.peiyinapp.bl.db.UserManager;
import com.my.utils.strings.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import com.my.peiyinapp.util.LogUtil;
import com.my.peiyinapp.util.PrefUtil;

import rxhttp.RxHttp;
import rxhttp.wrapper.ssl.HttpsUtils;

public class ApiParams {
    /**
     * Lazily built client returned by getApiClient; volatile so a thread that skips the lock in
     * the double-checked test sees a fully built client.
     */
    private static volatile OkHttpClient unionId;
    /**
     * Default hosts, replaced by useServer when a local base is given; after that rewrite
     * userAgent and appVersion are equal, and serverUrlSlash is userAgent plus a trailing slash,
     * as in the defaults.
     */
    public static String userAgent = "https://ser.alpha.example";
    public static String serverUrl = "https://ser.beta.example";
    public static String appVersion = "https://ser.alpha.example";
    public static String bizUrl = "https://biz.alpha.example";

    public static String serverUrlSlash = "https://ser.alpha.example/";
    public static String bizBaseUrl = "https://biz.beta.example";
    /** Host of the file transcription calls in asr/FileTranscriber. */
    public static String voiceToolUrl = "https://api.voicetool.example";
    /** Host of the sound effect files (SoundEffectBean). */
    public static String assetsUrl = "https://assets.example";

    static {
        // Static initializers run in textual order, so this runs after the host fields above have
        // their defaults; an unset property gives null, which keeps them, but useServer still
        // copies them into the RxHttp domains.
        useServer(System.getProperty("peiyin.server"));
    }

    /**
     * The setting -Dpeiyin.server=http://127.0.0.1:PORT (read at start) points every host at a local
     * stand-in server (stubs/server), one path prefix per host so the interceptors still tell the
     * hosts apart. Null or empty keeps the hosts above.
     */
    public static void useServer(String local) {
        // Null and empty both skip the rewrite; the domain assignments below run either way with
        // whatever hosts are current.
        if (local != null && !local.isEmpty()) {
            userAgent = appVersion = local + "/ser.alpha";
            serverUrlSlash = userAgent + "/";
            serverUrl = local + "/ser.beta";
            bizUrl = local + "/biz.alpha";
            bizBaseUrl = local + "/biz.beta";
            voiceToolUrl = local + "/api.voicetool";
            assetsUrl = local + "/assets";
        }
        // The request class's domains (their annotated fields are absent): api.php is answered through
        // bizBaseUrl and andtts, share and tool through a ser host, as the interceptors' ciphers pair up.
        RxHttp.defaultDomain = bizBaseUrl;
        // These three point at serverUrl while chatDomain uses appVersion, so after a local
        // rewrite they resolve to /ser.beta and /ser.alpha respectively.
        RxHttp.ttsDomain = serverUrl;
        RxHttp.shareDomain = serverUrl;
        RxHttp.toolDomain = serverUrl;
        RxHttp.chatDomain = appVersion;
        RxHttp.bizDomain = bizUrl;
    }
    /**
     * Code-to-name tables, each filled on the first call to its getter and never cleared. The same
     * code can name different APIs in different tables: 1005 is UpdateUserInfo for users but
     * smallTools for tools, and 1051 is GetInviterList for users but uploadCloneAudioAndTrans for
     * clones.
     */
    private static final Map<String, String> userApiNames = new HashMap<>();
    private static final Map<String, String> shareApiNames = new HashMap<>();
    private static final Map<String, String> cloneApiNames = new HashMap<>();

    private static final Map<String, String> azureApiNames = new HashMap<>();

    private static final Map<String, String> toolApiNames = new HashMap<>();
    /**
     * Double-checked locking: the unlocked test keeps later calls lock-free, and the second test
     * inside the lock stops two threads that both saw null from building two clients.
     */
    public static OkHttpClient getApiClient() {
        if (unionId == null) {
            synchronized (ApiParams.class) {
                if (unionId == null) {
                    HttpsUtils.SSLParams config = HttpsUtils.getSslSocketFactory();
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    // 180 seconds for each of connect, read and write.
                    builder.connectTimeout(180L, TimeUnit.SECONDS);
                    builder.readTimeout(180L, TimeUnit.SECONDS);
                    builder.writeTimeout(180L, TimeUnit.SECONDS);
                    // OkHttp runs application interceptors in the order they are added, so
                    // CommonInterceptor sees each request before ParamEncryptInterceptor, and
                    // responses pass back through them in reverse.
                    builder.addInterceptor(new CommonInterceptor());
                    builder.addInterceptor(new ParamEncryptInterceptor());
                    builder.sslSocketFactory(config.sSLSocketFactory, config.trustManager);
                    unionId = builder.build();
                }
            }
        }
        return unionId;
    }
    /**
     * Synchronized so the first call fills the table once even when threads race; the isEmpty test
     * is what marks the table as filled. An unknown code returns null, as HashMap.get does.
     */
    public static synchronized String getToolApiName(String key) {
        if (toolApiNames.isEmpty()) {
            toolApiNames.put("1005", "smallTools");
        }
        return toolApiNames.get(key);
    }
    /**
     * Same lazy fill. Several codes share a name, e.g. 1040, 1151 and 1175 all map to
     * ALiSubscribeOrder, so a name alone does not identify its code.
     */
    public static synchronized String getUserApiName(String key) {
        if (userApiNames.isEmpty()) {
            userApiNames.put("1003", "UserRegister");
            userApiNames.put("1004", "UserLogin");
            userApiNames.put("1005", "UpdateUserInfo");
            userApiNames.put("1006", "ForgetPassword");
            userApiNames.put("1010", "WXPayOrder");
            userApiNames.put("1011", "ALiPayOrder");
            userApiNames.put("1012", "ActivateGiftCard");
            userApiNames.put("1015", "ShareDataUpload");
            userApiNames.put("1018", "QueryOnlineMusicList");
            userApiNames.put("1019", "QueryUserMusicList");
            userApiNames.put("1020", "AddUserMusic");
            userApiNames.put("1021", "DelUserMusic");
            userApiNames.put("1024", "GetRecordSamples");
            userApiNames.put("1025", "GetTextSamples");
            userApiNames.put("1026", "GetTextSampleType");
            userApiNames.put("1027", "GetRecordSampleType");
            userApiNames.put("1028", "GetHomeSamples");
            userApiNames.put("1030", "GetBills");
            userApiNames.put("1031", "EarnCoins");
            userApiNames.put("1032", "GetAnchorDetail");
            userApiNames.put("1033", "GetAnchorType");
            userApiNames.put("1037", "UserUnregister");
            //用户注销
            userApiNames.put("1039", "WXSubscribeOrder");
            userApiNames.put("1040", "ALiSubscribeOrder");
            userApiNames.put("1041", "queryProductInfo");
            userApiNames.put("1042", "GetPaymentInfo");
            userApiNames.put("1043", "ConsumeCoins");
            userApiNames.put("1048", "UseStatistic");
            userApiNames.put("1049", "GetBanner");
            //邀请相关
            userApiNames.put("1051", "GetInviterList");
            userApiNames.put("1052", "BindUser");
            userApiNames.put("1053", "GetInviteInfo");
            userApiNames.put("1054", "GetInviteRecord");
            userApiNames.put("1055", "GetAwardRecord");
            userApiNames.put("1056", "WithdrawCash");
            userApiNames.put("1057", "SendAuthCode");
            userApiNames.put("1058", "GetAliTTSToken");
            userApiNames.put("1066", "BindPhone");
            userApiNames.put("1076", "GrayControlV2");
            //签到
            userApiNames.put("1079", "IfSignByDay");
            userApiNames.put("1080", "CouponInfo");
            //real tts
            userApiNames.put("1082", "ManageRealTtsErp");
            userApiNames.put("1083", "GetRealTtsType");
            userApiNames.put("1084", "GetRealAnchorDetail");
            userApiNames.put("1086", "ALiRealVoiceOrder");
            userApiNames.put("1087", "WXRealVoiceOrder");
            userApiNames.put("1088", "SendAdvice");
            userApiNames.put("1089", "WxPayWorks");
            userApiNames.put("1090", "AliPayWorks");
            userApiNames.put("1091", "QueryWorkStatus");

            userApiNames.put("1096", "ThirdPartyLogin");
            //升级svip
            userApiNames.put("1097", "WXUpToSvipOrder");
            userApiNames.put("1098", "ALiUpToSvipOrder");
            userApiNames.put("1101", "GetAnchorDetailV2");
            userApiNames.put("1102", "GetAnchorTypeV2");
            userApiNames.put("1108", "VideoParse");

            userApiNames.put("1111", "GetSoftToken");
            userApiNames.put("1112", "GetTxAuthorization");
            userApiNames.put("1114", "GetTimestamp");
            userApiNames.put("1115", "TextLengthControl");
            //text包
            userApiNames.put("1122", "WXTextPackageOrder");
            userApiNames.put("1123", "ALiTextPackageOrder");
            userApiNames.put("1124", "QueryTextPackage");
            userApiNames.put("1141", "GetUuidByUser");

            userApiNames.put("1142", "GetVideoType");
            userApiNames.put("1143", "GetVideoSamples");

            userApiNames.put("1144", "AliGetPhoneNum");
            userApiNames.put("1150", "QueryProductInfo");
            userApiNames.put("1151", "ALiSubscribeOrder");
            userApiNames.put("1152", "WXSubscribeOrder");
            userApiNames.put("1155", "TextLimit");
            userApiNames.put("1164", "BizAuthToken");//发token
            //自动生稿
            userApiNames.put("1166", "AiLimit");
            userApiNames.put("1175", "ALiSubscribeOrder");
            userApiNames.put("1177", "GetAliTTSTokenV2");
            userApiNames.put("1186", "CreateQyQrCode");
            userApiNames.put("10006", "GetUserRight");
            userApiNames.put("10083", "ExpendUserRights");
            userApiNames.put("10093", "UserRightRecord");
            userApiNames.put("10201", "GetProductInfo");
            userApiNames.put("10202", "GetCouponInfo");
            userApiNames.put("10401", "WxUnifiedOrder");
            userApiNames.put("10402", "AliUnifiedOrder");
            userApiNames.put("10404", "UnifiedOrder");
            userApiNames.put("10407", "PaymentSubscribeList");
            userApiNames.put("10408", "PaymentSubscribeUnsign");
        }
        return userApiNames.get(key);
    }

    public static Map<String, Object> getTtsBaseParams(String vipType) {
        LogUtil.log("getTTSBase  -----------  " + vipType);
        Map<String, Object> commonParams = new HashMap<>();
        try {
            // When secretHash is still empty, device data is collected first so that sha1 and the
            // other DeviceInfo2 fields read below are filled.
            if (StringUtil.isEmpty(DeviceInfo2.getInstance().secretHash)) {
                DeviceInfo2.getInstance().collectDeviceInfo();
            }
            LogUtil.log("getTTSBase  sha1==" + DeviceInfo2.getInstance().secretHash);
            commonParams.put("sha1", DeviceInfo2.getInstance().secretHash);
            commonParams.put("sign", DeviceInfo2.getInstance().appKey);
            // If getUserInfo or any later call throws, the catch below ends filling, and the map
            // returned holds only the keys put before that point.
            commonParams.put("userid", UserManager.getUserInfo().userId);
            commonParams.put("sid", UserManager.getUserInfo().sessionId);
            commonParams.put("deviceid", MyApplication.getCompressedOaid());
            commonParams.put("osid", DeviceInfo2.getInstance().platform);
            commonParams.put("lg", "zh_hans");
            commonParams.put("df", DeviceInfoCache.deviceName);
            commonParams.put("version", DeviceInfo2.getInstance().appVersion);
            commonParams.put("ua", DeviceInfo2.getInstance().deviceInfo);
            commonParams.put("ap", "wifi");
            commonParams.put("pid", "tts");
            // Seconds, not milliseconds: 12,345 ms becomes 12 by integer division. Stored as a
            // Long here, whereas getSignParams stores the same value as a String.
            commonParams.put("timestamp", System.currentTimeMillis() / 1000);
            // vipType is stored unchanged; HashMap accepts a null value, so a null vipType gives
            // the key viptype with a null value.
            commonParams.put("viptype", vipType);
            commonParams.put("apiVersion", "8");
            commonParams.put("appId", "YOUR_TTS_APP_ID");
        } catch (Exception e) {
        }
        return commonParams;
    }

    /**
     * Unlike getApiClient, builds a fresh client on each call with no caching, and pairs
     * CommonInterceptor with ResponseDecryptInterceptor instead of ParamEncryptInterceptor.
     */
    public static OkHttpClient createTtsClient() {
        HttpsUtils.SSLParams config = HttpsUtils.getSslSocketFactory();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(180L, TimeUnit.SECONDS);
        builder.readTimeout(180L, TimeUnit.SECONDS);
        builder.writeTimeout(180L, TimeUnit.SECONDS);
        builder.addInterceptor(new CommonInterceptor());
        builder.addInterceptor(new ResponseDecryptInterceptor());
        builder.sslSocketFactory(config.sSLSocketFactory, config.trustManager);
        return builder.build();
    }

    /**
     * Share codes are grouped by leading digit: 1xxx share queries, 2xxx works, 3xxx ablum calls,
     * 5xxx notices, 6xxx comments. Keys are matched as exact strings, so 1001 and 01001 differ.
     */
    public static synchronized String getShareApiName(String key) {
        if (shareApiNames.isEmpty()) {
            shareApiNames.put("1001", "queryShareByUser");
            shareApiNames.put("1002", "queryShareByWork");
            shareApiNames.put("1003", "workShare");
            shareApiNames.put("1005", "ablumShare");
            shareApiNames.put("1006", "queryAblumByUser");
            shareApiNames.put("1007", "queryAblumById");
            shareApiNames.put("1009", "queryShareByAblum");
            shareApiNames.put("1010", "cancelShare");

            shareApiNames.put("2001", "saveWork");
            shareApiNames.put("2002", "updateWork");
            shareApiNames.put("2003", "delWork");

            shareApiNames.put("3001", "saveAblum");
            shareApiNames.put("3002", "updateAblum");
            shareApiNames.put("3003", "delAblum");
            shareApiNames.put("3004", "addIntoAblum");
            shareApiNames.put("3005", "removeFromAblum");
            shareApiNames.put("3006", "getAblumType");

            shareApiNames.put("5001", "queryNoticeByUser");
            shareApiNames.put("5004", "readNotice");
            shareApiNames.put("5005", "getNoticeInfo");
            //评论
            shareApiNames.put("6001", "queryCommentByWork");
            shareApiNames.put("6003", "query2ndCommentById");
            shareApiNames.put("6004", "delComment");
            shareApiNames.put("6005", "replayComment");
        }
        return shareApiNames.get(key);
    }

    public static Map<String, String> getBaseV9Params() {
        Map<String, String> commonParams = new HashMap<>();
        try {
            // Here the collect step keys on deviceInfo, not on secretHash as in getTtsBaseParams
            // and getSignParams.
            if (StringUtil.isEmpty(DeviceInfo2.getInstance().deviceInfo)) {
                DeviceInfo2.getInstance().collectDeviceInfo();
            }
            // Reads access_token from preferences with an empty string as the default.
            String prefValue = PrefUtil.getString(MyApplication.getInstance(), "access_token", "");
            // The token itself is not logged: an empty token logs as empty text and any other as
            // three asterisks.
            LogUtil.log("getBaseV9  token==" + (TextUtils.isEmpty(prefValue) ? "" : "***"));
            commonParams.put("df", DeviceInfoCache.deviceName);
            commonParams.put("userid", UserManager.getUserInfo().userId);
            commonParams.put("sid", UserManager.getUserInfo().sessionId);
            commonParams.put("deviceid",MyApplication.getCompressedOaid());
            commonParams.put("osid", "and");
            commonParams.put("lg", "zh_hans");
            commonParams.put("version", DeviceInfo2.getInstance().appVersion);
            commonParams.put("ua", DeviceInfo2.getInstance().deviceInfo);
            commonParams.put("ap", "wifi");
            commonParams.put("appid", "YOUR_APP_ID");
            commonParams.put("token", prefValue);
            // sessionToken is fetched through UpdateChecker and cached in DeviceInfoCache; an
            // empty result leaves it empty, so the fetch repeats on each later call until it
            // returns something.
            if (StringUtil.isEmpty(DeviceInfoCache.sessionToken)) {
                DeviceInfoCache.sessionToken = UpdateChecker.getNewVersionUrl("com.my.peiyinapp");
            }
            if (StringUtil.isNotEmpty(DeviceInfoCache.sessionToken)) {
                commonParams.put("adtrackerid", DeviceInfoCache.sessionToken);
            } else {
                // Empty values fall back to the string 0 here and for oaid, unionid and model
                // below, so the server receives 0 rather than an empty value.
                commonParams.put("adtrackerid","0");
            }
            commonParams.put("pid", "iflytts");
            commonParams.put("oaid", TextUtils.isEmpty(MyApplication.getInstance().getSessionId())?"0" :MyApplication.getInstance().getSessionId());
            commonParams.put("unionid",TextUtils.isEmpty(UserManager.getUserInfo().unionId)?"0":UserManager.getUserInfo().unionId);
            commonParams.put("model", TextUtils.isEmpty(Build.MODEL)?"0":Build.MODEL);
        } catch (Exception e) {
        }
        return commonParams;
    }

    public static synchronized String getAzureApiName(String key) {
        if (azureApiNames.isEmpty()) {
            // Filled on first call like the other tables; codes other than 14005, 14007 and 14008
            // return null.
            azureApiNames.put("14005", "chatAzure2");
            azureApiNames.put("14007", "pseudoAzure");
            azureApiNames.put("14008", "pseudoMaxAzure");
        }
        return azureApiNames.get(key);
    }

    public static synchronized String getCloneApiName(String key) {
        if (cloneApiNames.isEmpty()) {
            cloneApiNames.put("12001", "synth");
            cloneApiNames.put("12002", "addMusic");
            cloneApiNames.put("12012", "splitText");
            cloneApiNames.put("12013", "createLrc");
            cloneApiNames.put("12014", "synthV2");
            // Clone codes mix five-digit 12xxx keys with four-digit ones that also appear in the
            // user table under other names, so a caller must look up the table matching its
            // service.
            cloneApiNames.put("1051", "uploadCloneAudioAndTrans");
            cloneApiNames.put("1052", "queryCloneRights");
            cloneApiNames.put("1054", "updateCloneRightsInfo");
            cloneApiNames.put("1057", "queryCloneTrainHistory");
        }
        return cloneApiNames.get(key);
    }

    /**
     * A lighter set than getBaseV9Params: no token, appid, ap or timestamp, and no device
     * collection step, so fields such as ua are whatever DeviceInfo2 already holds.
     */
    public static Map<String, Object> getCommonParams() {
        LogUtil.log("getTTSBase  -----------  ");
        Map<String, Object> commonParams = new HashMap<>();
        try {
            commonParams.put("pid", "iflytts");
            commonParams.put("version", DeviceInfo2.getInstance().appVersion);
            commonParams.put("userid", UserManager.getUserInfo().userId);
            commonParams.put("sid", UserManager.getUserInfo().sessionId);
            commonParams.put("deviceid", MyApplication.getCompressedOaid());
            commonParams.put("osid", "and");
            commonParams.put("lg", "zh_hans");
            commonParams.put("df", DeviceInfoCache.deviceName);
            commonParams.put("ua", DeviceInfo2.getInstance().deviceInfo);
            commonParams.put("oaid", TextUtils.isEmpty(MyApplication.getInstance().getSessionId())?"0" :MyApplication.getInstance().getSessionId());
            // Same fetch-and-cache as in getBaseV9Params; both methods share the DeviceInfoCache
            // value, so whichever runs first with an empty cache does the fetch.
            if (StringUtil.isEmpty(DeviceInfoCache.sessionToken)) {
                DeviceInfoCache.sessionToken = UpdateChecker.getNewVersionUrl("com.my.peiyinapp");
            }
            if (StringUtil.isNotEmpty(DeviceInfoCache.sessionToken)) {
                commonParams.put("adtrackerid", DeviceInfoCache.sessionToken);
            } else {
                commonParams.put("adtrackerid", "0");
            }
            commonParams.put("unionid",TextUtils.isEmpty(UserManager.getUserInfo().unionId)?"0":UserManager.getUserInfo().unionId);
            commonParams.put("model", TextUtils.isEmpty(Build.MODEL)?"0":Build.MODEL);
        } catch (Exception e) {
        }
        return commonParams;
    }

    /**
     * Differs from getTtsBaseParams in deviceid (channel instead of the compressed oaid),
     * apiVersion 9 instead of 8, timestamp as a String, and no viptype, appId or logging.
     */
    public static Map<String, Object> getSignParams() {
        Map<String, Object> commonParams = new HashMap<>();
        try {
            if (StringUtil.isEmpty(DeviceInfo2.getInstance().secretHash)) {
                DeviceInfo2.getInstance().collectDeviceInfo();
            }
            commonParams.put("sha1", DeviceInfo2.getInstance().secretHash);
            commonParams.put("sign", DeviceInfo2.getInstance().appKey);
            commonParams.put("userid", UserManager.getUserInfo().userId);
            commonParams.put("sid", UserManager.getUserInfo().sessionId);
            commonParams.put("deviceid", DeviceInfo2.getInstance().channel);
            commonParams.put("osid", DeviceInfo2.getInstance().platform);
            commonParams.put("lg", "zh_hans");
            commonParams.put("df", DeviceInfoCache.deviceName);
            commonParams.put("version", DeviceInfo2.getInstance().appVersion);
            commonParams.put("ua", DeviceInfo2.getInstance().deviceInfo);
            commonParams.put("ap", "wifi");
            commonParams.put("pid", "tts");
            commonParams.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            commonParams.put("apiVersion", "9");
        } catch (Exception e) {

        }
        // Like the other builders, returns the map, possibly partial, instead of passing an
        // exception to the caller.
        return commonParams;
    }


}
