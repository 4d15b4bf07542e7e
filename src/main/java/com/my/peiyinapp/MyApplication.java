/*
 * Sets up the app process. onCreate only reads the consent and version preferences, while initApp,
 * when called, sets up the HTTP, analytics, sharing, customer-service and recording libraries and
 * then registers this object for activity lifecycle callbacks. Those callbacks keep a list of live
 * activities and a count of started ones. When the count falls to zero a timer is armed, and a
 * pending flag makes the next activity start reload remote config. The device OAID arrives later
 * through the request library's callback, which records it and starts tracker setup with retries
 * queued through HandlerUtil.
 */
package com.my.peiyinapp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;

import androidx.multidex.MultiDex;

import com.hjq.toast.ToastUtils;
import com.mingyang.common.RequestFactory;
import com.mingyang.common.config.ConfigBuilder;
import com.my.peiyinapp.bl.bizinterface.model.PersonalInfo;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.common.DeviceInfoCache;
import com.my.peiyinapp.bl.common.GlideImageLoader;
import com.my.peiyinapp.bl.common.Md5Util;
import com.my.peiyinapp.bl.common.StoragePaths;
import com.my.peiyinapp.bl.common.PermissionRequestEventHandler;
import com.my.peiyinapp.bl.db.UserManager;
import com.my.peiyinapp.handler.HandlerHost;
import com.my.peiyinapp.handler.HandlerUtil;
import com.my.peiyinapp.network.config.AppConfig;
import com.my.peiyinapp.payment.analytics.RemoteConfig;
import com.my.peiyinapp.ui.main.SplashActivity;
import com.my.peiyinapp.ui.personal.CollectRecordHelper;
import com.my.peiyinapp.update.checker.UpdateChecker;
import com.my.utils.strings.StringUtil;
import com.qiyukf.nimlib.sdk.StatusBarNotificationConfig;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFOptions;
import com.qiyukf.unicorn.api.event.EventProcessFactory;
import com.qiyukf.unicorn.api.event.SDKEvents;
import com.qiyukf.unicorn.api.event.UnicornEventBase;
import com.socks.library.KLog;
import com.tencent.tauth.Tencent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.listener.OnGetOaidListener;
import com.umeng.socialize.PlatformConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rxhttp.RxHttpPlugins;
import rxhttp.wrapper.callback.Consumer;
import rxhttp.wrapper.cache.CacheMode;
import rxhttp.wrapper.param.Param;

import tech.oom.idealrecorder.IdealRecorder;

import u8034u9c55.u68deu4f79u63b0u6a85u5b1au630bu6238u6f80u666fu946fu743f.u6e8cu930cu5a73u5137u85d4u582bu6ef7u9bfau94a0u7e70u9710u5194.u5657u8db1u657cu640du54f3;
import com.my.peiyinapp.util.PrefUtil;

/**
 * Acts as its own lifecycle listener and as a HandlerHost whose posting methods all forward to
 * HandlerUtil keyed by this instance.
 */
public class MyApplication extends Application implements Application.ActivityLifecycleCallbacks, HandlerHost {

    /**
     * Assigned in the constructor, so it normally holds the instance the system created for the
     * process.
     */
    private static MyApplication instance;

    private static String oaid;

    /**
     * Stays null until a non-empty OAID is recorded.
     */
    private static String compressedOaid;
    public static boolean ready = false;

    public MyApplication() {
        instance = this;
    }

    /**
     * Created with the object so the first onActivityStarted has a timer to cancel. A cancelled
     * Timer cannot be reused, so it is nulled there and rebuilt in onActivityStopped.
     */
    private Timer timer = new Timer();
    private void initHttp() {
        RxHttpPlugins http = RxHttpPlugins.init(AppConfig.getOkHttpClient());
        http.setDebug(false, true, 2);
        // The response cache is capped at 500 * 1024 = 512000 bytes. Requests go to the network
        // and read the cache only when that fails.
        http.setCache(new File(StoragePaths.getCacheDir()), 500 * 1024L, CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE);
        http.setOnParamAssembly(new Consumer<Param<?>>() {
            @Override
            public void accept(Param<?> param) {
                // Every request the library assembles gets the same "base" parameter, taken fresh
                // from AppConfig each time.
                param.add("base", AppConfig.getBaseHeader());
            }
        });
    }

    public static String getSessionId() {
        try {
            return RequestFactory.getInstance().getApiClient().getSessionId();
        } catch (Exception e) {
            KLog.d(e.getMessage());
            // Any exception from the factory or its client yields "-1" instead of propagating.
            return "-1";
        }
    }

    public static MyApplication getInstance() {
        if (instance == null) {
            instance = new MyApplication();
        }
        return instance;
    }

    /**
     * 构造客服参数配置
     */
    private YSFOptions createUnicornOptions() {

        YSFOptions options = new YSFOptions();
        options.statusBarNotificationConfig = new StatusBarNotificationConfig();
        SDKEvents sdkEvents = new SDKEvents();

        sdkEvents.eventProcessFactory = new EventProcessFactory() {
            @Override
            public UnicornEventBase eventOf(int eventType) {
                // Only SDK event type 5 gets a handler from this factory; every other type
                // receives null.
                if (eventType == 5) {
                    return new PermissionRequestEventHandler(MyApplication.getInstance());
                }
                return null;
            }
        };
        options.sdkEvents = sdkEvents;
        return options;
    }

    /**
     * Appends a history entry even when oaid is still null, as on the call from initApp, which
     * runs before initSdks registers the OAID callback. The time text is formatted from epoch
     * seconds, while the timestamp keeps milliseconds.
     */
    private void recordOaid() {
        List<PersonalInfo> oaids = CollectRecordHelper.getInstance().getRecords(CollectRecordHelper.oaidKey);
        PersonalInfo record = new PersonalInfo();
        record.time = CommonUtils2.formatTime(System.currentTimeMillis() / 1000 + "", "yyyy年MM月dd日  HH:mm:ss");
        record.content = oaid;
        record.timestamp = System.currentTimeMillis() + "";
        oaids.add(record);
        CollectRecordHelper.getInstance().saveRecords(CollectRecordHelper.oaidKey, oaids);
        if (!StringUtil.isEmpty(oaid)) {
            // A 64-character OAID is replaced by its MD5; a 36-character one is kept as is.
            if (oaid.length() > 50) {
                compressedOaid = Md5Util.md5(oaid);
            } else {
                compressedOaid = oaid;
            }
        }
    }

    public static String getCompressedOaid() {
        return compressedOaid;
    }

    /**
     * Counts the delayed re-entries of initTracker and is never reset.
     */
    int initRetries = 0;

    private void initTracker() {
        KLog.d("initAppConvert" + Thread.currentThread().getName());
        String androidId = DeviceInfoCache.getAndroidId();
        // Retry up to 10 times, once a second, while the Android ID is not yet available
        if (com.my.utils.strings.StringUtil.isEmpty(androidId)) {
            // Once ten retries are used up (about ten seconds), setup continues with the empty ID.
            // The device ID is then left unset because of the isValid check below.
            if (initRetries < 10) {
                initRetries++;
                postDelayed(this::initTracker, 1000);
                return;
            }
        }
        // The tracker work is queued rather than run inline, and any failure inside it is rethrown
        // unchecked from that queued task.
        post(() -> {
            try {
                RequestFactory.getInstance().getApiClient().setTrackerId(androidId);
                if (com.my.utils.strings.StringUtil.isValid(androidId)) {
                    RequestFactory.getInstance().getApiClient().setDeviceId(Md5Util.md5(androidId));
                }
                if (com.snowplowanalytics.snowplow.Snowplow.getTracker("appTracker") != null) {
                    com.snowplowanalytics.snowplow.Snowplow.getTracker("appTracker")
                            .setAppId(RequestFactory.getInstance().getApiClient().getTrackerId());
                } else {
                    KLog.e("Snowplow.getTracker(AppConfig.APP_TRACKER) is null");
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    private void initSdks() {
        // Must run before the builder calls below, which read fields this call fills in.
        DeviceInfo2.getInstance().collectDeviceInfo();

        ConfigBuilder builder = new ConfigBuilder();
        builder.setPlatform(DeviceInfo2.getInstance().platform);

        builder.setDeviceName(DeviceInfoCache.deviceName);
        UserManager.getInstance();
        builder.setUserId(UserManager.nextReleaseVersion);
        UserManager.getInstance();
        builder.setChannel(UserManager.channel);
        builder.setExtra(DeviceInfo2.getInstance().language);
        builder.setRefresh(DeviceInfo2.getInstance().userAgent);
        builder.setAppVersion(DeviceInfo2.getInstance().appVersion);
        builder.setDebug(DeviceInfo2.getInstance().isDebugMode);
        builder.setPlatformFlag(DeviceInfo2.getInstance().appKey);
        builder.setSource("wifi");
        builder.setPackageName("peiyinapp");
        builder.setSpecialCode(DeviceInfo2.getInstance().context);
        builder.setRecordId("");
        builder.setSignId("");
        builder.setCacheKey("");
        builder.setEnabled(false);
        try {
            // The token is fetched only while empty. If the fetch throws, the error is logged and
            // setNetwork is skipped for this build.
            if (StringUtil.isEmpty(DeviceInfoCache.sessionToken)) {
                DeviceInfoCache.sessionToken = UpdateChecker.getNewVersionUrl("com.my.peiyinapp");
            }
            builder.setNetwork(DeviceInfoCache.sessionToken);
        } catch (Exception e) {
            KLog.d(e.getMessage());
        }
        builder.setFlag(RemoteConfig.getInstance().getAppId());

        RequestFactory.getInstance().setAppName("peiyinapp", builder);
        // When the OAID arrives, it is stored first, then recorded if non-empty. Tracker setup
        // runs next, and only after it is queued is the named tracker enabled.
        RequestFactory.getInstance().setCallback(this, new OnGetOaidListener() {
            @Override
            public void onGetOaid(String oaidTmp) {
                MyApplication.oaid = oaidTmp;
                DeviceInfoCache.appVersion = oaidTmp;
                KLog.d("oaid:: " + oaidTmp);
                // An empty OAID is still stored in both fields but adds no history entry.
                if (!StringUtil.isEmpty(oaidTmp)) {
                    recordOaid();
                }

                initTracker();

                RequestFactory.getInstance().setTracker("appTracker", false);
            }
        });
        builder.setCacheDir(DeviceInfoCache.getAndroidId());
        builder.setFilePath(Md5Util.md5(DeviceInfoCache.getAndroidId()));
    }

    private void initUmeng() {
        // Marks the cache ready before any of the SDK calls below.
        DeviceInfoCache.isReady = true;

        // Collection of these identifiers is switched off before UMConfigure.init runs.
        UMConfigure.enableImsiCollection(false);
        UMConfigure.enableImeiCollection(false);
        UMConfigure.enableIccidCollection(false);
        UMConfigure.submitPolicyGrantResult(this.getApplicationContext(), true);
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", CommonUtils2.getUmengChannel(), UMConfigure.DEVICE_TYPE_PHONE, "");
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setWXFileProvider("com.my.peiyinapp.fileprovider");

        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        PlatformConfig.setQQFileProvider("com.my.peiyinapp.fileprovider");

        Tencent.setIsPermissionGranted(true);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext so classes from secondary dex files are loadable before
        // onCreate.
        MultiDex.install(this);
    }

    private boolean timerExpired;

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Keeps restartApp from finishing activities that are already destroyed.
        activities.remove(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // ActivityHolder always ends up with the most recently resumed activity.
        ActivityHolder.getInstance().setActivity(activity);
    }

    private List<Activity> activities;

    @Override
    public void onActivityStarted(Activity activity) {
        // onActivityStarted fires each time an activity returns to view, so the contains check
        // keeps the list free of duplicates.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
        startedCount++;
        // Any start cancels the background timer armed when the started count last reached zero.
        if (timer != null) {
            timer.cancel();
            timer = null;

        }
        if (activity.getClass().getSimpleName().equals(SplashActivity.class.getSimpleName())) {
        }
        // The flag is consumed at most once per setPendingFlag(true): the next start reloads
        // remote config and clears it.
        if (pendingFlag) {
            RemoteConfig.getInstance().loadConfig(null);
            pendingFlag = false;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        // For example, with two started activities, pressing Home stops both; the count goes 2, 1,
        // 0, and only the last stop arms the timer, with a delay in milliseconds from
        // RemoteConfig.
        if (startedCount == 0) {
            if (timer == null) {
                timer = new Timer();
            }
            timer.schedule(new SetFlagTask(), RemoteConfig.getInstance().getSplashAdRefreshTime());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        KLog.init(false, "KLog");

        ToastUtils.init(this);
        ToastUtils.setDebugMode(false);

        // The stored value must be an Integer for this cast. With the default 0, the first run
        // always resets consent, and the stored "version" is not written here.
        if ((int) PrefUtil.get(this, "version", 0) < CommonUtils2.getFixedCode()) {
            DeviceInfoCache.isEnabled = false;
            PrefUtil.put(this, "agree_permission", false);
            PrefUtil.put(this, "uminit", "");
        }
        DeviceInfoCache.deviceName = CommonUtils2.getUmengChannel();
        // Consent is re-read after the reset above, so a reset install sees false here.
        DeviceInfoCache.isEnabled = (boolean) PrefUtil.get(this, "agree_permission", false);
        if (DeviceInfoCache.isEnabled) {
            PrefUtil.put(this, "uminit", "1");
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Low memory triggers a full restart rather than trimming.
        restartApp();
    }

    public void restartApp() {
        try {
            if (activities != null && activities.size() > 0) {
                for (Activity activity : activities) {
                    // Both calls run for every tracked activity so that each task stack is
                    // cleared.
                    activity.finishAffinity();
                    activity.finish();
                }
            }
            activities.clear();

            Intent mStartActivity = new Intent(this, SplashActivity.class);
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(mStartActivity);
            // The process is killed right after the launch intent is sent, so SplashActivity comes
            // up again in a new process.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * True while at least one activity has started and not yet stopped.
     */
    public boolean isForeground() {
        if (startedCount > 0)
            return true;
        else
            return false;
    }

    private int startedCount = 0;

    /**
     * Runs on the Timer's own thread, not the main thread.
     */
    class SetFlagTask extends TimerTask {

        @Override
        public void run() {
            // Written from the Timer thread and read nowhere in this class.
            timerExpired = true;
        }

    }

    /**
     * Set from outside through setPendingFlag and consumed by the next onActivityStarted.
     */
    private boolean pendingFlag = false;

    /**
     * onCreate does not call this, so activities is null and no lifecycle callbacks arrive until
     * this method runs.
     */
    public void initApp() {
        u5657u8db1u657cu640du54f3.getInstance().init(this);
        // The list exists before registerActivityLifecycleCallbacks below, so the callbacks never
        // see it null.
        activities = new ArrayList<>();
        IdealRecorder.getInstance().init(this);
        Unicorn.config(this, "YOUR_UNICORN_APP_KEY", createUnicornOptions(), new GlideImageLoader(this));
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        CommonUtils2.initSmartRefresh();

        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", CommonUtils2.getUmengChannel());
        registerActivityLifecycleCallbacks(this);
        initHttp();
        initUmeng();
        // The first recordOaid call comes before initSdks registers the OAID callback.
        recordOaid();
        initSdks();
        try {
            // If the API client is missing or reading it throws, the whole app is restarted
            // instead of running without it.
            if (RequestFactory.getInstance().getApiClient() == null) {
                restartApp();
            }
        } catch (Exception e) {
            restartApp();
        }
    }

    public void setPendingFlag(boolean pendingFlag) {
        this.pendingFlag = pendingFlag;
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public boolean post(Runnable runnable) {
        // Posting is keyed by this application instance, which is what removeAllCallbacks later
        // clears.
        return HandlerUtil.post(this, runnable);
    }

    @Override
    public boolean postDelayed(Runnable runnable, long delayMillis) {
        return HandlerUtil.postDelayed(this, runnable, delayMillis);
    }

    @Override
    public boolean postDelayedOnMain(final Runnable runnable, final long delayMillis) {
        return HandlerUtil.postDelayedOnMain(this, runnable, delayMillis);
    }

    @Override
    public void removeAllCallbacks() {
        HandlerUtil.removeAllCallbacks(this);
    }
}
