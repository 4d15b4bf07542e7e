/*
 * Gathers client identity data into one shared instance: platform, language, app version, a device
 * string, channel, user agent and key fields, all filled by collectDeviceInfo. It also keeps an
 * offset in seconds so that getCurrentTime can follow a reference clock given through
 * setTimeOffset. Each collection run also appends the brand, model and OS release as timestamped
 * entries to lists saved through CollectRecordHelper.
 */
package com.my.peiyinapp;

import android.content.pm.PackageManager;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.my.peiyinapp.bl.bizinterface.model.PersonalInfo;
import com.my.peiyinapp.bl.common.DisplayHelper;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.db.UserManager;
import com.my.peiyinapp.ui.personal.CollectRecordHelper;

import java.util.List;

import com.my.peiyinapp.util.PrefUtil;

public class DeviceInfo2 {

    public String secretHash;
    public String platform;
    public String language;
    public String appVersion;
    public String deviceInfo;
    public String channel;
    public String appKey;
    public String userAgent;
    public String extraInfo;
    /** Handed to the SDK config as its debug switch; off unless set. */
    public boolean isDebugMode;
    /** Handed to the SDK config as its special code; empty unless set. */
    public String context = "";
    private static DeviceInfo2 instance;
    /**
     * Seconds to add to the local epoch-seconds clock; zero until setTimeOffset runs.
     */
    private long timeOffset;


    public DeviceInfo2() {
        secretHash = "";
        extraInfo = "";
        String accessToken = PrefUtil.getString(MyApplication.getInstance(), "access_token", "");
    }

    /**
     * Returns null when the package lookup fails, so appVersion can end up null.
     */
    private String getVersionName() {
        String versionName = null;
        try {
            String pkName = MyApplication.getInstance().getPackageName();
            versionName = MyApplication.getInstance().getPackageManager()
                    .getPackageInfo(pkName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    /**
     * Creates the instance lazily on the first call; later calls return that same object.
     */
    public static DeviceInfo2 getInstance() {
        if (instance == null) {
            instance = new DeviceInfo2();
        }
        return instance;
    }

    public void setTimeOffset(long offset) {
        // Stores the gap to a given epoch-seconds time, e.g. offset 1000 with local time 990 gives
        // 10, so getCurrentTime later returns local seconds plus 10.
        timeOffset = offset - (System.currentTimeMillis() / 1000);
    }

    public long getCurrentTime() {
        return (timeOffset + (System.currentTimeMillis() / 1000));
    }

    public void collectDeviceInfo() {
        this.platform = "android";
        this.language = "zh_hans";

        this.appVersion = getVersionName();

        String phoneModel = Build.MODEL;
        String systemVersion = Build.VERSION.RELEASE;
        String phoneSystem = Build.BRAND;
        String dPI = Build.PRODUCT;
        // Pipe-joined brand, product, model and release, then screen width*height, e.g.
        // "brand|product|model|13|1080*1920".
        this.deviceInfo = phoneSystem + "|" + dPI + "|" + phoneModel + "|" + systemVersion + "|"
                + DisplayHelper.getScreenWidth(MyApplication.getInstance()) + "*"
                + DisplayHelper.getScreenHeight(MyApplication.getInstance());

        // Logged-in users report their stored channel; otherwise the device id from CommonUtils2
        // fills the channel field.
        if (UserManager.getInstance().isLogin()) {
            this.channel = UserManager.getInstance().umengChannel;
        } else {
            this.channel = CommonUtils2.getDeviceId(MyApplication.getInstance());
        }

        // The static default user-agent call needs API 17 or later; older versions read the string
        // from a freshly built WebView's settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            this.userAgent = WebSettings.getDefaultUserAgent(MyApplication.getInstance());
        } else {
            this.userAgent = new WebView(MyApplication.getInstance()).getSettings().getUserAgentString();
        }

        // Appends brand and model as two entries with the same formatted time, then saves the
        // whole list back under the model key.
        List<PersonalInfo> mList= CollectRecordHelper.getInstance().loadList(CollectRecordHelper.modelKey);
        PersonalInfo entity = new PersonalInfo();
        entity.time= CommonUtils2.formatDateTime(System.currentTimeMillis() / 1000 + "", "yyyy年MM月dd日  HH:mm:ss");
        entity.content=phoneSystem;
        entity.timestamp=System.currentTimeMillis()+"";
        mList.add(entity);
        PersonalInfo entity1 = new PersonalInfo();
        entity1.time= CommonUtils2.formatDateTime(System.currentTimeMillis() / 1000 + "", "yyyy年MM月dd日  HH:mm:ss");
        entity1.content=phoneModel;
        entity1.timestamp=System.currentTimeMillis()+"";
        mList.add(entity1);
        CollectRecordHelper.getInstance().saveList(CollectRecordHelper.modelKey,mList);

        // The OS release goes to its own list under the version key, loaded, appended and saved
        // the same way.
        List<PersonalInfo> mList1= CollectRecordHelper.getInstance().loadList(CollectRecordHelper.osVersionKey);
        PersonalInfo entity2 = new PersonalInfo();
        entity2.time= CommonUtils2.formatDateTime(System.currentTimeMillis() / 1000 + "", "yyyy年MM月dd日  HH:mm:ss");
        entity2.content=systemVersion;
        entity2.timestamp=System.currentTimeMillis()+"";
        mList1.add(entity2);
        CollectRecordHelper.getInstance().saveList(CollectRecordHelper.osVersionKey,mList1);


        CommonUtils2.getUmengChannel();
        appKey = "YOUR_APP_KEY";
        secretHash = "YOUR_SECRET_HASH";


    }

}
