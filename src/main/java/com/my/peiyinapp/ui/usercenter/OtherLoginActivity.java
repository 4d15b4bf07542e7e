/*
 * Signs a user in by one of three routes, and each ends with LoginPresenter calling this
 * activity's onSuccess or onFailed. The first is phone plus SMS code: sendCode stores the code the
 * server returns, and login compares it locally before calling loginBySms. The second is account
 * plus password, used while passwordMode is on. The third is WeChat or QQ through the UMeng auth
 * listener, which maps the platform profile into a ParamInfo for loginByInfo. The confirm, WeChat
 * and QQ taps all go through whenAgreed. After success, an optional invite code is bound and the
 * screen closes.
 */
package com.my.peiyinapp.ui.usercenter;

import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.hwangjr.rxbus.RxBus;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ActionListener;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ResultCallback;
import com.my.peiyinapp.R;
import com.my.peiyinapp.api.request.AccountApi;
import com.my.peiyinapp.bl.bizinterface.model.ParamInfo;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.peiyinapp.payment.login.LoginPresenter;
import com.my.peiyinapp.ui.main.BaseActivity2;
import com.my.peiyinapp.util.ToastUtil;
import com.my.utils.strings.StringUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * Login by phone and SMS code (cmd 1057, then 1096), or by account and password (cmd 1004) after
 * m_right_tv switches the mode; m_register_tv leads to registering an account with a password.
 * WeChat and QQ as on LoginActivity. An invite code is bound to the new session (cmd 1052). Views
 * and clicks come from OtherLoginActivity_ViewBinding.
 */
public class OtherLoginActivity extends BaseActivity2 implements LoginPresenter.LoginView {
    /**
     * View fields are filled by ButterKnife.bind in initView and must not be used before it runs.
     */
    TextView mTitleTv;
    LinearLayout mSmsLl;
    EditText mPhoneEt;
    EditText mCodeEt;
    TextView mCodeTv;
    ImageView mChoiceIv;
    EditText mInviteEt;

    /**
     * agreed gates each login tap through whenAgreed; passwordMode switches mCodeEt between SMS
     * code and password entry.
     */
    boolean agreed = false;
    boolean passwordMode = false;
    /**
     * authCode and codePhone hold the code the server returned and the phone it was sent to. An
     * SMS login is accepted only when both match the current input, so editing the phone after
     * sending requires a new code.
     */
    String authCode;
    String codePhone;
    /**
     * Seconds left before another code may be requested; counted down by countdownTask.
     */
    int countdown;

    /**
     * Ticks once a second on mCodeTv's handler. Starting from 60, the first run shows 59s. The run
     * that brings the count to 0 resets the text and makes the button clickable again, so the wait
     * is about 59 seconds.
     */
    private final Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            countdown--;
            if (countdown > 0) {
                mCodeTv.setText("获取验证码(" + countdown + "s)");
                mCodeTv.postDelayed(this, 1000);
            } else {
                mCodeTv.setText("获取验证码");
                mCodeTv.setClickable(true);
            }
        }
    };

    /**
     * onComplete turns the platform profile into a ParamInfo for a server login. The error and
     * cancel paths post "hide_logining" to undo the "logining" event that thirdPartyLogin posted.
     */
    private final UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            ParamInfo info = new ParamInfo();
            // A platform name containing "wx" is treated as WeChat and any other as QQ. WeChat
            // sends openid as the auth password; QQ sends uid.
            boolean wx = platform.getName().contains("wx");
            info.authtype = wx ? "weixin" : "qq";
            info.authname = data.get("name");
            info.authpassword = data.get(wx ? "openid" : "uid");
            info.authunionid = data.get("unionid");
            info.name = data.get("name");
            // Only the exact gender value "男" maps to "m"; anything else, including a missing
            // gender, becomes "f".
            info.sex = "男".equals(data.get("gender")) ? "m" : "f";
            info.qq = "";
            info.telephone = "";
            info.weixin = "";
            info.email = "";
            info.photo = data.get("iconurl");
            LoginPresenter.getInstance(OtherLoginActivity.this).loginByInfo(info, OtherLoginActivity.this);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            RxBus.get().post("refresh", new RefreshEvent<String>("hide_logining"));
            ToastUtil.show(OtherLoginActivity.this, "登录失败，请使用手机号登录");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            RxBus.get().post("refresh", new RefreshEvent<String>("hide_logining"));
            ToastUtil.show(OtherLoginActivity.this, "登录已取消，请使用手机号登录");
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_other_login;
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        CommonUtils2.setStatusBarPadding(this, findViewById(R.id.m_root_ll));
        // No account yet: ModifyActivity, whose skip opens RegisterActivity (email and password).
        findViewById(R.id.m_register_tv).setOnClickListener(v -> startActivity(new Intent(this, ModifyActivity.class)));
        // Applies the starting mode (SMS) so the hints, input type and code button match
        // passwordMode.
        showMode();
    }

    /**
     * Each mode switch also clears mCodeEt, so a typed code is never submitted as a password or
     * the other way round.
     */
    private void showMode() {
        mTitleTv.setText(passwordMode ? "密码登录" : "验证码登录");
        ((TextView) findViewById(R.id.m_right_tv)).setText(passwordMode ? "验证码登录" : "密码登录");
        mCodeTv.setVisibility(passwordMode ? View.GONE : View.VISIBLE);
        mCodeEt.setText("");
        mCodeEt.setHint(passwordMode ? "请输入密码" : "请输入验证码");
        // Password mode masks the field; SMS mode limits it to digits.
        mCodeEt.setInputType(passwordMode ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
                : InputType.TYPE_CLASS_NUMBER);
        mPhoneEt.setHint(passwordMode ? "请输入手机号/邮箱" : "请输入手机号");
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_right_tv:
                passwordMode = !passwordMode;
                showMode();
                break;
            case R.id.m_choice_iv:
                agreed = !agreed;
                mChoiceIv.setImageResource(agreed ? R.mipmap.icon_choice_pay : R.mipmap.icon_unchoice);
                break;
            case R.id.m_code_tv:
                sendCode();
                break;
            case R.id.m_confirm_btn:
                // Input is checked before the agreement prompt, so an empty form never opens the
                // dialog.
                if (checkInput()) {
                    whenAgreed(this::login);
                }
                break;
            case R.id.m_forget_tv:
                startActivity(new Intent(this, FindpasswordActivity.class));
                break;
            case R.id.user_statement:
                HelpActivity.start(this, "用户服务条款", "https://www.app.example/newapp/default/#/"
                        + "?app=AI配音神器&abb=示例&c=示例科技&type=py&appid=YOUR_APP_ID");
                break;
            case R.id.privacy:
                HelpActivity.start(this, getString(R.string.app_name) + "隐私政策", "https://www.app.example/newapp/default/#/pages/privacy/py/privacy?app=AI配音神器&abb=示例&c=示例科技&type=py&appid=YOUR_APP_ID");
                break;
            case R.id.wx:
                whenAgreed(() -> thirdPartyLogin(SHARE_MEDIA.WEIXIN));
                break;
            case R.id.qq:
                whenAgreed(() -> thirdPartyLogin(SHARE_MEDIA.QQ));
                break;
        }
    }

    /** Runs the action when the agreement is ticked, else after the agreement dialog's consent. */
    private void whenAgreed(final Runnable action) {
        if (agreed) {
            action.run();
            return;
        }
        // Only onAgree runs the deferred action. It also sets the tick, so later taps skip the
        // dialog.
        CommonUtils2.showAuthDialog(this, new ActionListener() {
            @Override
            public void onAgree() {
                agreed = true;
                mChoiceIv.setImageResource(R.mipmap.icon_choice_pay);
                action.run();
            }
        });
    }

    private void thirdPartyLogin(SHARE_MEDIA platform) {
        // Tells RxBus subscribers that a login is in progress; authListener's error and cancel
        // paths post the matching "hide_logining".
        RxBus.get().post("refresh", new RefreshEvent<String>("logining"));
        UMShareAPI.get(this).getPlatformInfo(this, platform, authListener);
    }

    private void sendCode() {
        final String phone = mPhoneEt.getText().toString().trim();
        if (StringUtil.isEmpty(phone)) {
            ToastUtil.show(this, "请输入手机号");
            return;
        }
        // The code button stays disabled from the request until the countdown ends or sending
        // fails, which prevents duplicate requests.
        mCodeTv.setClickable(false);
        LoginPresenter.getInstance(this).sendAuthCode(phone, new ResultCallback() {
            @Override
            public void onSuccess(String code) {
                // The field and view updates are run on the UI thread, whichever thread delivers
                // the callback.
                runOnUiThread(() -> {
                    authCode = code;
                    codePhone = phone;
                    ToastUtil.show(OtherLoginActivity.this, "验证码已发送!");
                    countdown = 60;
                    countdownTask.run();
                });
            }

            @Override
            public void onFailed(String msg) {
                runOnUiThread(() -> {
                    mCodeTv.setClickable(true);
                    ToastUtil.show(OtherLoginActivity.this, "验证码发送失败:" + msg);
                });
            }
        });
    }

    /**
     * Only checks that both fields are non-empty; the SMS code itself is compared later in login.
     */
    private boolean checkInput() {
        if (StringUtil.isEmpty(mPhoneEt.getText().toString().trim())) {
            ToastUtil.show(this, passwordMode ? "请输入手机号/邮箱" : "请输入手机号");
            return false;
        }
        if (StringUtil.isEmpty(mCodeEt.getText().toString().trim())) {
            ToastUtil.show(this, passwordMode ? "请输入密码" : "请输入验证码");
            return false;
        }
        return true;
    }

    private void login() {
        String phone = mPhoneEt.getText().toString().trim();
        String code = mCodeEt.getText().toString().trim();
        if (passwordMode) {
            showLoading("登录中...");
            LoginPresenter.getInstance(this).loginByPassword(phone, code, this);
        } else if (authCode == null || !phone.equals(codePhone) || !code.equals(authCode)) {
            ToastUtil.show(this, "验证码错误");
        } else {
            showLoading("登录中...");
            LoginPresenter.getInstance(this).loginBySms(phone, code, this);
        }
    }

    @Override
    public void onSuccess() {
        dismissLoading();
        String invite = mInviteEt.getText().toString().trim();
        if (StringUtil.isNotEmpty(invite)) {
            new AccountApi(getApplicationContext()).bindUser(new AccountApi.OrderChecker() {
                @Override
                public void onSuccess(String response) {
                }

                @Override
                public void onFailed(String error) {
                    ToastUtil.show(getApplicationContext(), "邀请码绑定失败:" + error);
                }
            }, invite);
        }
        ToastUtil.show(this, "登录成功");
        finish();
    }

    @Override
    public void onFailed(String msg) {
        dismissLoading();
        ToastUtil.show(this, "登录失败:" + msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards results to UMShareAPI so the WeChat or QQ authorization can complete and reach
        // authListener.
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a running countdown so it no longer posts to mCodeTv after the screen is gone.
        if (mCodeTv != null) {
            mCodeTv.removeCallbacks(countdownTask);
        }
    }
}
