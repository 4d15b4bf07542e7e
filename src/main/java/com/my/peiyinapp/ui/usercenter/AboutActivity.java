/*
 * Shows an About screen with a version label, rows that open other screens or web pages, and a row
 * that sends the user to an app market listing for com.my.peiyinapp. initView binds the views
 * through ButterKnife and fills the version label. After that, every tap on a bound view arrives
 * in onClick, which switches on the view id. The market row picks a preferred market package from
 * DeviceInfoCache.deviceName and checks it with isAppInstalled. If it is installed, openAppStore
 * opens it; if not, openFallbackStore searches a fixed list. The only state kept across taps is
 * clickCount, which drives a hidden channel display on the logo.
 */
package com.my.peiyinapp.ui.usercenter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.common.AppLogger;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.common.DeviceInfoCache;
import com.my.peiyinapp.ui.main.BaseActivity2;
import com.my.peiyinapp.ui.personal.PersonalActivity;

import java.util.ArrayList;
import java.util.List;

import com.my.peiyinapp.util.LogUtil;

public class AboutActivity extends BaseActivity2 {
    @BindView(R.id.title)
    TextView mTitleTv;
    @BindView(R.id.next)
    TextView mNextTv;

    @BindView(R.id.m_version_num_tv)
    TextView mVersionNumTv;

    @BindView(R.id.m_log_ll)
    LinearLayout mLogLl;
    /**
     * Counts logo taps for the life of this activity instance. Nothing here resets it, so once it
     * passes 3, every further tap rewrites the version label again.
     */
    int clickCount=0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    public static void openAppStore(Context context, String appId, String appMarket) {
        try {
            //  appId 是应用包名，appMarket 是应用市场包名
            Uri uri = Uri.parse("market://details?id=" + appId);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(appMarket)) {
                intent.setPackage(appMarket);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches every installed package the PackageManager returns, copies their names into a list
     * and checks whether appId is among them. A null package list leaves the name list empty, so
     * the result is false. Each call repeats the full query, and a market lookup can make several
     * such calls in a row.
     */
    public static boolean isAppInstalled(Context context, String appId) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pInfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        List<String> pName = new ArrayList<String>();// 用于存储所有已安装程序的包名
        // 从pinfo中将包名字逐一取出，压入pName list中
        if (pInfo != null) {
            for (int i = 0; i < pInfo.size(); i++) {
                String pn = pInfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(appId);// 判断pName中是否有该应用的包名
    }

    // 依次尝试已安装的应用市场，打开第一个找到的
    private void openFallbackStore() {
        // The first installed market in this chain wins, so the order of the checks is the
        // priority order. If none of the twelve packages is installed, the method returns without
        // opening anything.
        if (isAppInstalled(this, "com.tencent.android.qqdownloader")) {
            openAppStore(this, "com.my.peiyinapp", "com.tencent.android.qqdownloader");
        } else if (isAppInstalled(this, "com.huawei.appmarket")) {
            openAppStore(this, "com.my.peiyinapp", "com.huawei.appmarket");
        } else if (isAppInstalled(this, "com.bbk.appstore")) {
            openAppStore(this, "com.my.peiyinapp", "com.bbk.appstore");
        } else if (isAppInstalled(this, "com.oppo.market")) {
            openAppStore(this, "com.my.peiyinapp", "com.oppo.market");
        } else if (isAppInstalled(this, "com.sec.android.app.samsungapps")) {
            openAppStore(this, "com.my.peiyinapp", "com.sec.android.app.samsungapps");
        } else if (isAppInstalled(this, "com.xiaomi.market")) {
            openAppStore(this, "com.my.peiyinapp", "com.xiaomi.market");
        } else if (isAppInstalled(this, "com.qihoo.appstore")) {
            openAppStore(this, "com.my.peiyinapp", "com.qihoo.appstore");
        } else if (isAppInstalled(this, "com.baidu.appsearch")) {
            openAppStore(this, "com.my.peiyinapp", "com.baidu.appsearch");
        } else if (isAppInstalled(this, "com.wandoujia.phoenix2")) {
            openAppStore(this, "com.my.peiyinapp", "com.wandoujia.phoenix2");
        } else if (isAppInstalled(this, "com.taobao.appcenter")) {
            openAppStore(this, "com.my.peiyinapp", "com.taobao.appcenter");
        } else if (isAppInstalled(this, "com.hiapk.marketpho")) {
            openAppStore(this, "com.my.peiyinapp", "com.hiapk.marketpho");
        } else if (isAppInstalled(this, "cn.goapk.market")) {
            openAppStore(this, "com.my.peiyinapp", "cn.goapk.market");
        }
    }

    /**
     * These eleven view ids are the same ones AboutActivity_ViewBinding wires to this method, so
     * adding a clickable row means adding its id here and handling it in the switch.
     */
    @OnClick(value = {R.id.back, R.id.icp_tv, R.id.m_log_ll, R.id.m_version_ll, R.id.m_contact_ll, R.id.m_personal_ll, R.id.m_eva_ll, R.id.m_privacy_ll, R.id.m_share_sdk_ll,R.id.m_user_statement_ll, R.id.logo})
    public void onClick(View view) {
        // A fresh Intent is made per click. Only the branches that call setClass use it; the
        // others ignore it.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.back:
                this.finish();
                break;
            case R.id.m_log_ll:
                intent.setClass(this,LogActivity.class );
                startActivity(intent);
                break;
            case R.id.logo:
                clickCount++;
                // Example: taps 1 to 3 change nothing. On tap 4 the label becomes the version text
                // plus the channel value, and every later tap writes the same text again.
                if(clickCount>3) {
                    mVersionNumTv.setText(getVersionText() + "  渠道号:" + CommonUtils2.getUmengChannel());
                }
                break;
            case R.id.m_version_ll:
                // deviceName selects one preferred market out of nine names. When that market is
                // installed, the listing opens there; otherwise openFallbackStore searches its own
                // list. Any other value matches no branch, so the tap does nothing.
                if(DeviceInfoCache.deviceName.equals("baidu")){
                    if (isAppInstalled(this, "com.baidu.appsearch")) {
                        openAppStore(AboutActivity.this, "com.my.peiyinapp", "com.baidu.appsearch");
                    } else {
                        openFallbackStore();
                    }

                }else if(DeviceInfoCache.deviceName.equals("huawei")){
                    if (isAppInstalled(this, "com.huawei.appmarket")) {
                        openAppStore(AboutActivity.this, "com.my.peiyinapp", "com.huawei.appmarket");
                    } else {
                        openFallbackStore();
                    }

                }else if(DeviceInfoCache.deviceName.equals("oppo")){
                    if (isAppInstalled(this, "com.oppo.market")) {
                        openAppStore(AboutActivity.this, "com.my.peiyinapp", "com.oppo.market");
                    } else {
                        openFallbackStore();
                    }

                }else if(DeviceInfoCache.deviceName.equals("vivo")){
                    if (isAppInstalled(this, "com.bbk.appstore")) {
                        openAppStore(AboutActivity.this, "com.my.peiyinapp", "com.bbk.appstore");
                    } else {
                        openFallbackStore();
                    }
                }else if(DeviceInfoCache.deviceName.equals("xiaomi")){
                    if (isAppInstalled(this, "com.xiaomi.market")) {
                        openAppStore(AboutActivity.this, "com.my.peiyinapp", "com.xiaomi.market");
                    } else {
                        openFallbackStore();
                    }

                }else if(DeviceInfoCache.deviceName.equals("sanxing")){
                    if (isAppInstalled(this, "com.sec.android.app.samsungapps")) {
                        openAppStore(AboutActivity.this, "com.my.peiyinapp", "com.sec.android.app.samsungapps");
                    } else {
                        openFallbackStore();
                    }

                }else if(DeviceInfoCache.deviceName.equals("s360")){
                    if (isAppInstalled(this, "com.qihoo.appstore")) {
                        openAppStore(AboutActivity.this, "com.my.peiyinapp", "com.qihoo.appstore");
                    } else {
                        openFallbackStore();
                    }

                }else if(DeviceInfoCache.deviceName.equals("yingyongbao")){
                    // tencent
                    if (isAppInstalled(this, "com.tencent.android.qqdownloader")) {
                        openAppStore(AboutActivity.this, "com.my.peiyinapp", "com.tencent.android.qqdownloader");
                    } else {
                        openFallbackStore();
                    }

                }else if(DeviceInfoCache.deviceName .equals("web")){ // web 渠道
                        // The web channel has no single market. It tries these four in order and
                        // only then falls back, and the fallback checks these four again after its
                        // other eight.
                        if (isAppInstalled(this, "com.wandoujia.phoenix2")) {
                            openAppStore(AboutActivity.this, "com.my.peiyinapp", "com.wandoujia.phoenix2");
                        } else if (isAppInstalled(this, "com.taobao.appcenter")) {
                            openAppStore(AboutActivity.this, "com.my.peiyinapp", "com.taobao.appcenter");
                        } else if (isAppInstalled(this, "com.hiapk.marketpho")) {
                            openAppStore(AboutActivity.this, "com.my.peiyinapp", "com.hiapk.marketpho");
                        } else if (isAppInstalled(this, "cn.goapk.market")) {
                            openAppStore(AboutActivity.this, "com.my.peiyinapp", "cn.goapk.market");
                        } else {
                            openFallbackStore();
                        }
                    }

                break;

            case R.id.m_personal_ll:
                // 个人信息收集清单
                intent.setClass(this,PersonalActivity.class );
                startActivity(intent);
                break;
            // The privacy, SDK-list, terms and filing rows open through HelpActivity.openWebPage,
            // which takes a page title and a fixed address. They do not use the local Intent.
            case R.id.m_privacy_ll:
                // 隐私政策
                HelpActivity.openWebPage(this, getString(R.string.app_name) +"隐私政策", "https://www.sample-host.example/newapp/default/#/pages/privacy/py/privacy?app=AI配音神器&abb=示例&c=示例工作室&type=py&appid=YOUR_APP_ID");
                break;
            case R.id.m_contact_ll:
                // 联系我们
                intent.setClass(this,ContactActivity.class );
                startActivity(intent);

                break;

            case R.id.m_share_sdk_ll:
                // 第三方SDK共享清单
                HelpActivity.openWebPage(this, "第三方SDK共享清单", "https://www.sample-host.example/newapp/default/#/pages/thirdParty/py?app=AI配音神器&abb=示例&c=示例工作室&type=py&appid=YOUR_APP_ID");
                break;
            case R.id.m_user_statement_ll:
                // 用户服务条款
                HelpActivity.openWebPage(this, "用户服务条款", "https://www.sample-host.example/newapp/default/#/?app=AI配音神器&abb=示例&c=示例工作室&type=py&appid=YOUR_APP_ID");
                break;

            case R.id.icp_tv:
                HelpActivity.openWebPage(this, "ICP备案","https://beian.miit.gov.cn/#");
                break;
            case R.id.m_eva_ll:
                intent.setClass(this,EvaActivity.class );
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override  // 页面初始化工作函数
    protected void initView() {

        // Binding must happen before any @BindView field is read. Without it, mTitleTv,
        // mVersionNumTv and mLogLl would still be null on the lines below.
        ButterKnife.bind(this);
        CommonUtils2.setStatusBarPadding(this, findViewById(R.id.m_root_ll));
        mTitleTv.setText(R.string.about);
        mVersionNumTv.setText(getVersionText());
        // Posts the current channel value under the "about" tag each time the screen initialises.
        LogUtil.post("about", "df==" + CommonUtils2.getUmengChannel());
        // The log row is made visible only here and only when AppLogger.debugEnabled is set.
        // Otherwise it keeps whatever visibility the layout gives it.
        if (AppLogger.debugEnabled) {
            mLogLl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads this package's versionName and prefixes it with the about_ver_prefix string and a
     * space. Any exception from the package lookup is printed, and the about_ver_get_fail string
     * is returned instead, so callers always receive a displayable string.
     */
    public String getVersionText() {
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            String version = info.versionName;
            return getString(R.string.about_ver_prefix) + " " + version;
        } catch (Exception e) {
            e.printStackTrace();
            return getString(R.string.about_ver_get_fail);
        }
    }
}
