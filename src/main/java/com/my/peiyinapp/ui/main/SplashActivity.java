/*
 * Runs the launch screen: on create it either continues straight away, when the stored agreement
 * version matches, or shows a welcome dialog. Acceptance can come from the stored version, the
 * statement dialog's agree button or an RxBus "refresh" event, and each path funnels into
 * proceedAfterAgreement. That method initializes the application, fetches a server timestamp,
 * configures the analytics and sharing SDKs, and starts remote config loading, whose completion
 * posts message 1 after a 1500 ms delay. A single Handler dispatches by what: 1 opens
 * HomeActivity, 2 opens an agreement web page, and 2000 shows the statement dialog.
 */
package com.my.peiyinapp.ui.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chenyang.wzzyy.ui.personal.PrivacyUtil;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.liulishuo.filedownloader.FileDownloader;
import com.my.peiyinapp.DeviceInfo2;
import com.my.peiyinapp.MyApplication;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.common.DeviceInfoCache;
import com.my.peiyinapp.bl.common.TokenManager;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.peiyinapp.bl.tts.AnchorManager;
import com.my.peiyinapp.bl.tts.RealAnchorManager;
import com.my.peiyinapp.bl.tts.SamplesManager;
import com.my.peiyinapp.payment.analytics.RemoteConfig;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ErrorHandler;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ResultCallback;
import com.my.peiyinapp.dialog.PrivacyDialog;
import com.my.peiyinapp.network.ApiRequests;
import com.my.peiyinapp.ui.usercenter.HelpActivity;
import com.tencent.tauth.Tencent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

import org.json.JSONObject;

import tech.oom.idealrecorder.IdealRecorder;

import com.my.peiyinapp.util.PrefUtil;

public class SplashActivity extends Activity {
    private TextView appNameView;
    /**
     * Set from the justShowAd extra; when true, the activity keeps running even if it was launched
     * by bringing an existing task to the front.
     */
    public boolean showAdOnly = false;


    /**
     * The handler is private, so every what code it sees is posted from this class; returning
     * false lets the Handler's own handleMessage run after this callback.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    goHome();
                    break;
                case 2: {
                    // arg1 carries the span type: 1 opens the terms page, and any other value
                    // opens the privacy page, titled with the app name.
                    if (msg.arg1 == 1)
                        HelpActivity.openWebPage(SplashActivity.this, "用户服务条款", (String) msg.obj);
                    else
                        HelpActivity.openWebPage(SplashActivity.this, getString(R.string.app_name) + "隐私政策", (String) msg.obj);
                    break;
                }
                case 2000:
                    showPrivacyDialog();
                    break;
            }
            return false;
        }
    });

    /**
     * The dialog is non-cancelable, and its content view is replaced after show(), so the
     * findViewById calls below depend on dialog_statement having been set first.
     */
    private void showPrivacyDialog() {
        final Dialog dialog = new AlertDialog.Builder(this, R.style.DialogStyle).create();
        dialog.show();
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_statement);
        String content = "感谢您使用" + getString(R.string.app_name) + "软件，在使用我们的软件前请您仔细阅读《隐私政策》及《用户协议》、为保证您可以正常使用本软件所有功能，请同意我们的协议。";

        TextView contentTv = (TextView) dialog.findViewById(R.id.content);
        SpannableString spannableString = new SpannableString(content);
        // Make every occurrence of the agreement titles clickable
        for (int pos = content.indexOf("《用户协议》"); pos != -1; ++pos, pos = content.indexOf("《用户协议》", pos)) {
            spannableString.setSpan(new UrlClickableSpan(this, 1, "https://www.dubbing-app.example/newapp/default/#/?app=AI配音神器&abb=示例科技&c=示例科技集团&type=py&appid=peiyinapp"), pos, pos + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        for (int pos = content.indexOf("《隐私政策》"); pos != -1; ++pos, pos = content.indexOf("《隐私政策》", pos)) {
            spannableString.setSpan(new UrlClickableSpan(this, 2, "https://www.dubbing-app.example/newapp/default/#/pages/privacy/py/privacy?app=AI配音神器&abb=示例科技&c=示例科技集团&type=py&appid=peiyinapp"), pos, pos + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        contentTv.setText(spannableString);
        contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        dialog.findViewById(R.id.agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Storing the fixed code makes the version check in onCreate skip the dialog on
                // later launches until that code changes.
                PrefUtil.save(SplashActivity.this, "version", CommonUtils2.getFixedCode());
                proceedAfterAgreement();
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.disagreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.exit(0);
                dialog.dismiss();
            }
        });
    }

    /**
     * initSdks runs last because its remote config callback is what starts the timed jump to the
     * home screen.
     */
    private void proceedAfterAgreement() {
        // the HTTP layer (with its reply cipher) is set up by initApp, before the first request
        MyApplication.getInstance().initApp();
        fetchServerTimestamp();
        PrivacyUtil.isAgreePrivacy = true;
        DeviceInfoCache.isDebugMode = true;
        initUmeng();
        initSdks();
    }

    private void goHome() {
        // Clearing pending messages first keeps a still-queued message 1 from starting
        // HomeActivity a second time.
        handler.removeCallbacksAndMessages(null);
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    private void showWelcomeDialog() {
        final PrivacyDialog welcomeDialog = new PrivacyDialog(this);
        welcomeDialog.setCanceledOnTouchOutside(false);
        welcomeDialog.show();
    }

    /**
     * Navigation home waits for the store-verify callback, because message 1 is only sent from its
     * finish method; if finish is never called, the splash screen stays up.
     */
    private void initSdks() {
        TokenManager.getInstance().startRefreshTimer();
        // Recorder initialization
        IdealRecorder.getInstance().init(this);
        DeviceInfo2.getInstance().collectDeviceInfo();
        // Downloader initialization
        FileDownloader.setup(MyApplication.getInstance());

        RemoteConfig.getInstance().checkStoreVerify(
                new RemoteConfig.SettingsData() {
                    @Override
                    public void finish() {
                        SamplesManager.instance().onRefresh("text");
                        SamplesManager.instance().onRefresh("video");
                        AnchorManager.instance();
                        RealAnchorManager.instance().loadData();
                        // The 1500 ms delay is counted from when the sample and anchor calls above
                        // return.
                        handler.sendEmptyMessageDelayed(1, 1500);
                    }
                }
        );

    }

    /**
     * Request code 1114 returns JSON with a timestamp field, and its numeric string becomes the
     * device's time offset. A missing field or a non-numeric value is caught and only logged, so
     * setTimeOffset is not called and the offset keeps its earlier value.
     */
    private void fetchServerTimestamp() {
        ApiRequests.requestSimple(this, "1114", "", new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    String ts = json.getString("timestamp");
                    DeviceInfo2.getInstance().setTimeOffset(Long.parseLong(ts));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String error) {

            }

            @Override
            public void onFailed(String code, String msg) {
                // Here this refers to the anonymous callback, not the activity.
                ErrorHandler.handleError(this, code, msg);
            }
        });
    }

    /**
     * The getInitStatus guard keeps a repeated call, for example from a later agreement event,
     * from initializing Umeng and registering the share platforms again. The consent preference
     * and the isEnabled flag are still written on every call.
     */
    private void initUmeng() {
        PrefUtil.save(this, "agree_permission", true);
        DeviceInfoCache.isEnabled = true;
        if (!UMConfigure.getInitStatus()) {
            PrefUtil.save(this, "uminit", "1");
            DeviceInfoCache.isReady = true;
            // IMSI, IMEI and ICCID collection are switched off before init, so the SDK starts
            // without them.
            UMConfigure.enableImsiCollection(false);
            UMConfigure.enableImeiCollection(false);
            UMConfigure.enableIccidCollection(false);
            UMConfigure.submitPolicyGrantResult(this, true);
            UMConfigure.init(this, "YOUR_UMENG_APPKEY", CommonUtils2.getUmengChannel(), UMConfigure.DEVICE_TYPE_PHONE,
                    "");
            PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
            PlatformConfig.setWXFileProvider("com.my.peiyinapp.fileprovider");
            PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
            PlatformConfig.setQQFileProvider("com.my.peiyinapp.fileprovider");
            Tencent.setIsPermissionGranted(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RxBus.get().register(this);

        showAdOnly = getIntent().getBooleanExtra("justShowAd", false);
        // A launch that only brings an existing task forward finishes this extra splash instead of
        // running startup again; the justShowAd case is exempt.
        if (!showAdOnly && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        setContentView(R.layout.activity_splash);
        ImageView mPicView = findViewById(R.id.m_pic_iv);
        appNameView = findViewById(R.id.m_name_tv);
        appNameView.setText(getString(R.string.app_name));
        // Skip the agreement dialog once the current version has been accepted
        if ((int) PrefUtil.get(this, "version", 0) == CommonUtils2.getFixedCode()) {
            proceedAfterAgreement();
        } else
            showWelcomeDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        // Dropping queued messages keeps the delayed goHome from running after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent event) {
        String action = event.action;
        // Actions other than these two are ignored.
        if (action.equals("agree_xieyi")) {
            PrefUtil.save(this, "version", CommonUtils2.getFixedCode());
            proceedAfterAgreement();
        } else if (action.equals("refuse_xieyi")) {
            // The refusal is reported to Umeng first, then message 2000 shows the statement
            // dialog, whose disagree button ends the process through System.exit.
            UMConfigure.submitPolicyGrantResult(SplashActivity.this, false);
            handler.sendEmptyMessage(2000);
        }
    }

    /**
     * Clicks are forwarded as message 2, with the URL in obj and the type in arg1, so the page is
     * opened from the Handler rather than inside the span callback.
     */
    private class UrlClickableSpan extends ClickableSpan {
        private String url;
        int type;

        public UrlClickableSpan(SplashActivity splashActivity, int i, String url) {
            super();
            this.url = url;
            this.type = i;
        }

        @Override
        public void onClick(View widget) {
            Message message = handler.obtainMessage(2);
            message.obj = url;
            message.arg1 = type;
            message.sendToTarget();
        }


        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Opaque blue text without an underline sets the titles apart from the rest of the
            // statement.
            ds.setColor(0xff0000ff);
            ds.setUnderlineText(false);
        }
    }
}
