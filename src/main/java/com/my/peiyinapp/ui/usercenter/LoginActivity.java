/*
 * Runs the login screen, which offers QQ or WeChat authorization through UMShareAPI, a carrier
 * one-key login through PhoneNumberAuthHelper, and a link to OtherLoginActivity for phone login.
 * The social paths turn the platform profile into a ParamInfo and pass it to LoginPresenter. The
 * one-key path runs getLoginToken, then tokenListener, then loginWithToken, then fetchTelephone,
 * then message 2000 on loginHandler, then quickLogin. LoginPresenter reports back through
 * onSuccess and onFailed, which post to resultHandler to toast and finish the screen. Every login
 * button checks the shared agreed flag first, and RxBus carries the "logining", "hide_logining"
 * and "login_complete" events on the "refresh" tag.
 */
package com.my.peiyinapp.ui.usercenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.ParamInfo;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.common.BackgroundExecutor;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.peiyinapp.network.ApiRequests;
import com.my.peiyinapp.payment.analytics.EventTracker;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ActionListener;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.CloneDialogHelper;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ErrorHandler;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ResultCallback;
import com.my.peiyinapp.payment.login.LoginPresenter;
import com.my.peiyinapp.ui.BaseActivity;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.my.peiyinapp.util.ToastUtil;
import com.my.peiyinapp.util.PrefUtil;

/**
 * Acts as the LoginPresenter.LoginView, so the presenter's outcome comes back through onSuccess
 * and onFailed below.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,
        LoginPresenter.LoginView {
    /**
     * Set in initView and used by both the QQ and WeChat buttons; it stays null until initView
     * runs.
     */
    UMShareAPI shareApi;

    @SuppressLint("HandlerLeak")
    Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0: {
                    //登录成功
                    LoginActivity.this.finish();
                    break;
                }
                case 1: {
                    //登录失败
                    String errinfo = (String) msg.obj;
                    ToastUtil.showToast(LoginActivity.this, errinfo);
                    // The screen closes even after a failed login, so the user returns to the
                    // caller rather than staying here.
                    LoginActivity.this.finish();
                    break;
                }
                case 2: {
                    ToastUtil.showToast(LoginActivity.this, "验证码已发送!");
                    // The button stays unclickable until countdownTask counts below zero and
                    // re-enables it.
                    startCountdown();
                    break;
                }
                case 3:
                    ToastUtil.showToast(LoginActivity.this, (String) msg.obj);
                    break;
            }
        }
    };
    AlertDialog dialog;
    /**
     * Records consent to the terms. The m_choice_iv checkbox toggles it, and each consent dialog's
     * onAgree sets it to true. The QQ, WeChat and one-key buttons only start a login directly when
     * it is true.
     */
    boolean agreed = false;
    TextView verifyCodeButton;
    /**
     * Seconds left on the verify-code button. initView sets it to 60, and countdownTask sets it
     * back to 60 once it has shown 0.
     */
    private int countdown;
    /**
     * initAuthHelper assigns it, and startOneKeyLogin assigns it again with the application
     * context but the same tokenListener.
     */
    private PhoneNumberAuthHelper authHelper;
    private TokenResultListener tokenListener;
    private ProgressDialog progressDialog;

    /**
     * Receives the QQ or WeChat profile map after shareApi.getPlatformInfo, and turns a completed
     * authorization into a loginWithInfo call.
     */
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            // A platform name containing "wx" counts as WeChat, and one equal to "qq" counts as
            // QQ. Any other platform is ignored. For WeChat, openid becomes authpassword, and for
            // QQ, uid does. A gender of "男" maps to "m"; any other value maps to "f".
            if (share_media.getName().contains("wx")) {
                ParamInfo paramInfo = new ParamInfo();
                paramInfo.authtype = "weixin";
                paramInfo.authname = map.get("name");
                paramInfo.authpassword = map.get("openid");
                paramInfo.authunionid = map.get("unionid");
                paramInfo.name = map.get("name");
                paramInfo.sex = map.get("gender").equals("男") ? "m" : "f";
                paramInfo.qq = "";
                paramInfo.telephone = "";
                paramInfo.weixin = "";
                paramInfo.email = "";
                paramInfo.photo = map.get("iconurl");
                // Stores a preference flag, only on the WeChat path, once a WeChat profile has
                // arrived.
                PrefUtil.put(LoginActivity.this, "isWeixinInstalled", true);
                loginWithInfo(paramInfo);

            } else if (share_media.getName().equals("qq")) {
                ParamInfo paramInfo = new ParamInfo();
                paramInfo.authtype = "qq";
                paramInfo.authname = map.get("name");
                paramInfo.authpassword = map.get("uid");
                paramInfo.authunionid = map.get("unionid");
                paramInfo.name = map.get("name");
                paramInfo.sex = map.get("gender").equals("男") ? "m" : "f";
                paramInfo.qq = "";
                paramInfo.telephone = "";
                paramInfo.weixin = "";
                paramInfo.email = "";
                paramInfo.photo = map.get("iconurl");
                loginWithInfo(paramInfo);
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, final Throwable throwable) {
            // Every error is tracked. The user only sees a toast when the message contains
            // "没有安装应用", and then only for WeChat or QQ; all other errors are silent apart from the
            // tracking.
            EventTracker.trackEventWithLabel(LoginActivity.this, "Login_Failed", "platform==" + share_media.getName() + "  message==" + throwable.getMessage());
            if (throwable.getMessage().contains("没有安装应用")) {
                if (share_media.getName().contains("wx")) {
                    ToastUtil.showToast(LoginActivity.this, "请先安装微信！");
                } else if (share_media.getName().equals("qq")) {
                    ToastUtil.showToast(LoginActivity.this, "请先安装QQ！");
                }
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            EventTracker.trackEventWithLabel(LoginActivity.this, "Login_Failed", "onCancel----" + share_media.getName());
            // Posts "hide_logining" to undo the "logining" event that the button posted before
            // authorization began.
            RxBus.get().post("refresh", new RefreshEvent<String>("hide_logining"));
        }
    };
    String telephone;
    /**
     * Ticks once per second on loginHandler. For example, startCountdown shows 60s, and one second
     * later this shows 59s, and so on down to 0s. The next tick takes the count to -1, which
     * restores the label and colour, resets the count to 60 and makes the button clickable again.
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            countdown--;
            if (countdown >= 0) {
                verifyCodeButton.setText("获取验证码(" + String.valueOf(countdown) + "s)");
                verifyCodeButton.setTextColor(getResources().getColor(R.color.color_999999));
                loginHandler.postDelayed(this, 1000);
            } else {
                verifyCodeButton.setText("获取验证码");
                countdown = 60;
                verifyCodeButton.setClickable(true);
                verifyCodeButton.setTextColor(getResources().getColor(R.color.speed_line));
            }
        }
    };
    /**
     * Handles message 2000 by running quickLogin, and also runs the countdownTask posts. Returning
     * false lets the Handler's own handleMessage run as well.
     */
    private final Handler loginHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 2000) {
                quickLogin();
            }
            return false;
        }
    });
    ImageView choiceImage;

    private void loginWithInfo(ParamInfo paramInfo) {
        LoginPresenter.getInstance(this).loginByInfo(paramInfo, LoginActivity.this);
    }

    /**
     * Sends {"accessToken": token} as JSON with request id "1144". On success it reads "telephone"
     * into the field and then sends 2000 to loginHandler, rather than calling quickLogin inside
     * the callback. If the result cannot be parsed or lacks the key, message 3 shows a toast
     * saying one-key login failed.
     */
    private void fetchTelephone(String token) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("accessToken", token);
        ApiRequests.requestSimple(this, "1144", new Gson().toJson(params), new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    telephone = json.getString("telephone");
                    loginHandler.sendEmptyMessage(2000);
                } catch (Exception e) {
                    e.printStackTrace();
                    resultHandler.obtainMessage(3, "一键登录失败请使用其他登录方式").sendToTarget();
                }
            }

            @Override
            public void onFailed(String msg) {
            }

            @Override
            public void onFailed(String errorCode, String msg) {
                // Only the two-argument failure is passed to ErrorHandler; the one-argument
                // variant does nothing.
                ErrorHandler.handleError(this, errorCode, msg);
            }
        });
    }

    /**
     * Depends on fetchTelephone having stored telephone first, because only that path sends
     * message 2000.
     */
    private void quickLogin() {
        LoginPresenter.getInstance(this).loginByPhone(telephone, LoginActivity.this);
    }

    /**
     * Builds tokenListener, gets the helper, sets the SDK secret and applies the auth page's UI
     * config. It must run before startOneKeyLogin, which reuses tokenListener.
     */
    private void initAuthHelper(final String secret) {
        tokenListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(final String ret) {
                try {
                    TokenRet tokenRet = TokenRet.fromJson(ret);
                    // The listener only acts on two codes. "600001" is only logged, and "600000"
                    // passes the token to loginWithToken and then clears the helper's auth
                    // listener. Parse errors are printed and otherwise ignored.
                    if ("600001".equals(tokenRet.getCode())) {
                        Log.i("TAG", "唤起授权页成功：" + ret);
                    }
                    if ("600000".equals(tokenRet.getCode())) {
                        Log.i("TAG", "获取token成功");
                        loginWithToken(tokenRet.getToken());
                        authHelper.setAuthListener(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onTokenFailed(final String ret) {
                // Hides the SDK loading view and the progress dialog before looking at the code,
                // so both close whatever the code is.
                authHelper.hideLoginLoading();
                dismissProgress();
                try {
                    TokenRet tokenRet = TokenRet.fromJson(ret);
                    //关闭页面或做其他事情
                    if ("700000".equals(tokenRet.getCode())) {
                        authHelper.quitLoginPage();
                    } else if ("700001".equals(tokenRet.getCode())) {
                        authHelper.quitLoginPage();
                    } else {
                        ToastUtil.showToast(LoginActivity.this, "一键登录失败请使用其他登录方式");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                authHelper.setAuthListener(null);
            }
        };
        authHelper = PhoneNumberAuthHelper.getInstance(this, tokenListener);
        authHelper.getReporter().setLoggerEnable(true);
        authHelper.setAuthSDKInfo(secret);
        AuthUIConfig config = new AuthUIConfig.Builder()
                .setLogBtnText("\u2f00键登录")
                .setLogBtnTextColor(Color.WHITE)
                .setLogoHidden(false)
                .setNavColor(0xFF026ED2)
                .setNavText("免密登录")
                .setNavTextColor(Color.WHITE)
                .setNumberColor(Color.WHITE)
                .setNumberSize(28)
                .setNumberColor(Color.BLACK)
                .create();
        authHelper.setAuthUIConfig(config);
    }

    /**
     * Any exception from startActivity is printed and swallowed, so the caller just sees no screen
     * open.
     */
    public static void start(Activity activity) {
        try {
            Intent intent = new Intent(activity, LoginActivity.class);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Disables the button and shows the starting count right away. The first decrement comes 1000
     * ms later through countdownTask.
     */
    private void startCountdown() {
        verifyCodeButton.setClickable(false);
        verifyCodeButton.setText("获取验证码(" + String.valueOf(countdown) + "s)");
        verifyCodeButton.setTextColor(getResources().getColor(R.color.color_999999));
        loginHandler.postDelayed(countdownTask, 1000);
    }

    /**
     * Calls getInstance again with tokenListener before every attempt, checks the environment,
     * keeps the auth page landscape full screen and asks for a token with a 5000 ms timeout.
     */
    private void startOneKeyLogin() {
        authHelper = PhoneNumberAuthHelper.getInstance(getApplicationContext(), tokenListener);
        authHelper.checkEnvAvailable();
        authHelper.keepAuthPageLandscapeFullSreen(true);
        requestLoginToken(5000);
    }

    /**
     * Called from onCreate once RxBus registration is done. Clicks are only safe after it returns,
     * because shareApi and authHelper are still null until then.
     */
    void initView() {
        setContentView(R.layout.activity_login);
        ((TextView) findViewById(R.id.title)).setText(R.string.login);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.m_wechat_btn).setOnClickListener(this);
        findViewById(R.id.qq).setOnClickListener(this);
        findViewById(R.id.mobile).setOnClickListener(this);
        findViewById(R.id.m_one_login_ll).setOnClickListener(this);
        findViewById(R.id.user_statement).setOnClickListener(this);
        findViewById(R.id.privacy).setOnClickListener(this);
        choiceImage = findViewById(R.id.m_choice_iv);
        choiceImage.setOnClickListener(this);
        countdown = 60;
        shareApi = UMShareAPI.get(this);
        initAuthHelper("YOUR_AUTH_SDK_SECRET");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on to UMShareAPI so that returns from the QQ or WeChat apps reach
        // authListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        // Each login button shows the consent dialog when agreed is false. That dialog's onAgree
        // sets agreed, ticks the checkbox image and carries on with the same login the button
        // would have started.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.qq:
                if (!agreed) {
                    CommonUtils2.showAuthDialog(LoginActivity.this, new ActionListener() {
                        @Override
                        public void onAgree() {
                            agreed = true;
                            choiceImage.setImageResource(R.mipmap.icon_choice_pay);
                            // Here "logining" is posted before getPlatformInfo, while the
                            // already-agreed branch posts it afterwards.
                            RxBus.get().post("refresh", new RefreshEvent<String>("logining"));
                            shareApi.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.QQ, authListener);
                        }

                        @Override
                        public void onPermissionResult(int[] iDeniedPermissionRequestCode) {
                            CloneDialogHelper.showPermissionTip(this, iDeniedPermissionRequestCode);
                        }

                        @Override
                        public void onCancel() {
                            CloneDialogHelper.showDialog(this);
                        }
                    });


                } else {
                    shareApi.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.QQ, authListener);
                    RxBus.get().post("refresh", new RefreshEvent<String>("logining"));
                }
                break;
            case R.id.user_statement:
                HelpActivity.start(LoginActivity.this, "用户服务条款", "https://www.app.example/newapp/default/#/" +
                        "?app=AI配音神器&abb=示例&c=示例科技&type=py&appid=YOUR_APP_ID"
                );
                break;
            case R.id.privacy:
                HelpActivity.start(LoginActivity.this, getString(R.string.app_name) + "隐私政策", "https://www.app.example/newapp/default/#/pages/privacy/py/privacy?app=AI配音神器&abb=示例&c=示例科技&type=py&appid=YOUR_APP_ID");
                break;
            // Opens the phone login screen and closes this one, so returning from it does not come
            // back here.
            case R.id.mobile:
                intent = new Intent();
                intent.setClass(this, OtherLoginActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.m_one_login_ll:
                if (!agreed) {
                    CommonUtils2.showAuthDialog(this, new ActionListener() {
                        @Override
                        public void onAgree() {
                            agreed = true;
                            choiceImage.setImageResource(R.mipmap.icon_choice_pay);
                            startOneKeyLogin();
                        }

                        @Override
                        public void onPermissionResult(int[] iDeniedPermissionRequestCode) {
                            CloneDialogHelper.showPermissionTip(this, iDeniedPermissionRequestCode);
                        }

                        @Override
                        public void onCancel() {
                            CloneDialogHelper.showDialog(this);
                        }
                    });
                } else {
                    startOneKeyLogin();
                }
                break;
            // Flips agreed and its image together, so the icon always matches the flag.
            case R.id.m_choice_iv:
                if (agreed) {
                    agreed = false;
                    choiceImage.setImageResource(R.mipmap.icon_unchoice);
                } else {
                    agreed = true;
                    choiceImage.setImageResource(R.mipmap.icon_choice_pay);
                }
                break;
            case R.id.m_wechat_btn:
                if (!agreed) {
                    CommonUtils2.showAuthDialog(this, new ActionListener() {
                        @Override
                        public void onAgree() {
                            agreed = true;
                            choiceImage.setImageResource(R.mipmap.icon_choice_pay);
                            RxBus.get().post("refresh", new RefreshEvent<String>("logining"));
                            shareApi.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN, authListener);
                        }

                        @Override
                        public void onPermissionResult(int[] iDeniedPermissionRequestCode) {
                            CloneDialogHelper.showPermissionTip(this, iDeniedPermissionRequestCode);
                        }

                        @Override
                        public void onCancel() {
                            CloneDialogHelper.showDialog(this);
                        }
                    });


                } else {
                    shareApi.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN, authListener);
                    RxBus.get().post("refresh", new RefreshEvent<String>("logining"));

                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so onRefresh only gets events while the
        // activity exists.
        RxBus.get().register(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        // Drops any pending result messages, any 2000 message and any queued countdownTask, so
        // none of them touch views after the activity is destroyed.
        resultHandler.removeCallbacksAndMessages(null);
        loginHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onFailed(String msg) {
        Message message = new Message();
        message.what = 1;
        message.obj = msg;
        resultHandler.sendMessage(message);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Subscribe(
            tags = {
                    @Tag(value = "refresh")
            },
            thread = EventThread.MAIN_THREAD
    )
    public void onRefresh(RefreshEvent event) {
        // Finishes on "login_complete" posted under "refresh" by any sender; other tags are
        // ignored here.
        if (event.tag.equals("login_complete")) {
            finish();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSuccess() {
        if (dialog != null) {
            dialog.dismiss();
        }
        Message message = new Message();
        message.what = 0;
        resultHandler.sendMessage(message);
    }

    /**
     * The timeout is in milliseconds, and the result arrives later through tokenListener. The
     * progress dialog opened here is closed in onTokenFailed or in loginWithToken.
     */
    public void requestLoginToken(int timeOut) {
        authHelper.getLoginToken(this, timeOut);
        showProgress("正在唤起授权页");
    }

    public void showProgress(String msg) {
        // Creates one spinner dialog the first time and reuses it afterwards, changing only the
        // message. It can be cancelled with back.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Starts the phone-number request and closes the progress dialog right away, without waiting
     * for that request to finish. The auth page is closed by queueing on BackgroundExecutor and
     * then switching back with runOnUiThread, so quitLoginPage runs on the UI thread after the
     * current callback has returned.
     */
    public void loginWithToken(final String token) {
        fetchTelephone(token);
        dismissProgress();
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        authHelper.quitLoginPage();
                    }
                });
            }
        });
    }
}
