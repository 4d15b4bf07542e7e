/*
 * Presents a pre-login screen with WeChat sign-in, a route to LoginActivity, and links to the
 * terms and privacy pages. WeChat sign-in depends on the agreed flag. When it is unset, a consent
 * dialog runs first, and accepting it sets the flag and asks UMShareAPI for WeChat user info.
 * authListener turns the returned map into a ParamInfo for LoginPresenter, which answers through
 * onSuccess or onFailed. Both of those send a message to handler, which shows a toast on failure
 * and finishes the activity in either case.
 */
package com.my.peiyinapp.ui.usercenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.hwangjr.rxbus.RxBus;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.ParamInfo;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ActionListener;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.CloneDialogHelper;
import com.my.peiyinapp.payment.login.LoginPresenter;
import com.my.peiyinapp.ui.BaseActivity;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import com.my.peiyinapp.util.PrefUtil;
import com.my.peiyinapp.util.ToastUtil;

public class PreLoginActivity extends BaseActivity implements View.OnClickListener, LoginPresenter.LoginView {

    UMShareAPI shareApi;
    /**
     * Mirrors the agreement checkbox. It starts unchecked, is flipped by taps on choiceIv, and is
     * set when the consent dialog is accepted.
     */
    boolean agreed = false;
    ImageView choiceIv;

    /**
     * Any message finishes the activity, including what 0 from onSuccess. Only what 1 carries
     * error text in obj. Runnables posted with postDelayed skip handleMessage, so they never reach
     * this method.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message message) {
            if (message.what == 1) {
                String msg = (String) message.obj;
                Toast.makeText(PreLoginActivity.this, "登录失败，请稍候重试:" + msg, Toast.LENGTH_SHORT).show();
            }
            finish();
        }
    };

    private void initView() {
        setContentView(R.layout.activity_prelogin);
        findViewById(R.id.exitBtn).setOnClickListener(this);
        findViewById(R.id.sign_weixin_btn).setOnClickListener(this);
        findViewById(R.id.sign_other_btn).setOnClickListener(this);
        findViewById(R.id.user_statement).setOnClickListener(this);
        findViewById(R.id.privacy).setOnClickListener(this);
        choiceIv = findViewById(R.id.m_choice_iv);
        choiceIv.setOnClickListener(this);
        // shareApi must be set before any WeChat tap; onCreate calls initView before the screen
        // can receive clicks.
        shareApi = UMShareAPI.get(this);
    }

    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // Only platforms whose name contains "wx" are handled. For any other platform no login
            // starts and the screen stays open.
            if (platform.getName().contains("wx")) {
                ParamInfo info = new ParamInfo();
                info.authtype = "weixin";
                info.authname = data.get("name");
                info.authpassword = data.get("openid");
                info.authunionid = data.get("unionid");
                info.name = data.get("name");
                // The map must contain a gender entry, since equals is called on it. "男" gives "m"
                // and every other value, including an empty string, gives "f".
                info.sex = data.get("gender").equals("男") ? "m" : "f";
                info.qq = "";
                info.telephone = "";
                info.weixin = "";
                info.email = "";
                info.photo = data.get("iconurl");
                PrefUtil.put(PreLoginActivity.this, "isWeixinInstalled", Boolean.TRUE);
                loginWithInfo(info);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // Only the not-installed message produces a toast. Any other error leaves the screen
            // open with no feedback.
            if (t.getMessage().contains("没有安装应用")) {
                ToastUtil.show(PreLoginActivity.this, "请先安装微信！");
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int i) {

        }

    };

    private void loginWithInfo(ParamInfo info) {
        LoginPresenter.getInstance(this).loginByInfo(info, this);
    }

    /**
     * A failure to start the activity is printed and swallowed, so callers never see an exception.
     */
    public static void start(Activity context) {
        try {
            Intent starter = new Intent(context, PreLoginActivity.class);
            context.startActivity(starter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exitBtn://关闭
                finish();
                overridePendingTransition(R.anim.exportclose, 0);
                break;
            case R.id.user_statement://用户声明
                HelpActivity.start(this, "用户服务条款", "https://www.voice-studio.example/newapp/default/#/?app="
                        + "AI配音神器" + "&abb=" + "示例科创" + "&c=" + "示例科创集团" + "&type=py&appid=YOUR_APP_ID");
                break;
            case R.id.privacy://隐私
                HelpActivity.start(this, getString(R.string.app_name) + "隐私政策", "https://www.voice-studio.example/newapp/default/#/pages/privacy/py/privacy?app="
                        + "AI配音神器" + "&abb=" + "示例科创" + "&c=" + "示例科创集团" + "&type=py&appid=YOUR_APP_ID");
                break;
            case R.id.sign_weixin_btn://微信登录
                // Three seconds after any WeChat tap, a hide_logining event is posted whatever the
                // login outcome. It runs as a posted Runnable, so it does not finish the activity.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RxBus.get().post("refresh", new RefreshEvent<>("hide_logining"));
                    }
                }, 3000);
                if (!agreed) {
                    // Inside this listener, this refers to the ActionListener and not the
                    // activity. The permission and cancel handlers pass that listener to
                    // CloneDialogHelper.
                    final ActionListener actionListener = new ActionListener() {
                        @Override
                        public void onAgree() {
                            // Accepting ticks the checkbox and starts WeChat auth without
                            // finishing. The activity then stays open until onSuccess or onFailed
                            // finishes it through handler.
                            agreed = true;
                            choiceIv.setImageResource(R.mipmap.icon_choice_pay);
                            RxBus.get().post("refresh", new RefreshEvent<>("logining"));
                            shareApi.getPlatformInfo(PreLoginActivity.this, SHARE_MEDIA.WEIXIN, authListener);
                        }

                        @Override
                        public void onPermissionResult(int[] grantResults) {
                            CloneDialogHelper.requestPermissions(this, grantResults);
                        }

                        @Override
                        public void onCancel() {
                            CloneDialogHelper.showRationale(this);
                        }
                    };
                    CommonUtils2.showAuthDialog(this, actionListener);
                } else {
                    // When the box is already ticked, the screen finishes right after requesting
                    // the info. The dialog path instead waits for the login result.
                    RxBus.get().post("refresh", new RefreshEvent<>("logining"));
                    shareApi.getPlatformInfo(PreLoginActivity.this, SHARE_MEDIA.WEIXIN, authListener);
                    finish();
                }
                break;
            case R.id.sign_other_btn://其它
                // Replaces this screen with LoginActivity rather than stacking on top of it.
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;
            case R.id.m_choice_iv:
                // Toggles both the flag and the icon, so the image always matches agreed.
                if (agreed) {
                    agreed = false;
                    choiceIv.setImageResource(R.mipmap.icon_unchoice);
                } else {
                    agreed = true;
                    choiceIv.setImageResource(R.mipmap.icon_choice_pay);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public void onFailed(String msg) {
        // May be called off the main thread; handler delivers the message on its own looper, where
        // the toast and finish run.
        android.os.Message message = new android.os.Message();
        message.what = 1;
        message.obj = msg;
        handler.sendMessage(message);
    }

    @Override
    public void onSuccess() {
        // Announces the updated user before the what 0 message finishes the screen.
        RxBus.get().post("refresh", new RefreshEvent<>("userinfo"));
        android.os.Message message = new android.os.Message();
        message.what = 0;
        handler.sendMessage(message);
    }
}
