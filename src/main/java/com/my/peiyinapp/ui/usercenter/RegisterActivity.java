/*
 * Registration screen with two routes: an email-and-password form sent through RegisterRequest,
 * and QQ or WeChat sign-in through the Umeng SDK, whose returned profile goes to LoginPresenter.
 * The qq, wx and confirm routes first check the agreed flag. If the terms box is unticked, the
 * agreement dialog from CommonUtils2 appears, and the route goes on only from its onAgree
 * callback. Request and login callbacks post Messages to Handlers, which then dismiss the progress
 * dialog, show toasts and navigate. onActivityResult passes results to UMShareAPI so the SDK can
 * deliver the authorization result to authListener.
 */
package com.my.peiyinapp.ui.usercenter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hwangjr.rxbus.RxBus;
import com.my.peiyinapp.R;
import com.my.peiyinapp.payment.login.LoginPresenter;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ActionListener;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.CloneDialogHelper;
import com.my.peiyinapp.api.request.RegisterRequest;
import com.my.peiyinapp.bl.bizinterface.model.ParamInfo;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.peiyinapp.ui.BaseActivity;
import com.my.utils.strings.StringUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import com.my.peiyinapp.util.PrefUtil;

/**
 * Describe:注册页面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener, LoginPresenter.LoginView {
   private EditText emailInput;
   private EditText passwordInput;
   private EditText confirmPasswordInput;
   /**
    * Umeng entry point, obtained in initView; the qq and wx branches use it to request platform
    * profile info.
    */
   UMShareAPI shareApi;
   /**
    * Agreement checkbox image; its drawable tracks agreed (icon_choice_pay when ticked,
    * icon_unchoice when not).
    */
   ImageView choiceIcon;
   /**
    * Replaced by a new instance on each form submission that passes validation.
    */
   RegisterRequest registerRequest;
   // 是否已勾选同意用户协议与隐私政策
   boolean agreed=false;
    /**
     * Handles clicks from every view wired in onCreate and initView; the qq, wx and confirm
     * branches share the same consent gate.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.qq:
                // Not yet agreed: accepting in the dialog ticks the box and then starts QQ
                // authorization, so the user does not need to tap again.
                if (!agreed){
                    CommonUtils2.showAuthDialog(this, new ActionListener() {
                        @Override
                        public void onAgree() {
                            agreed=true;
                            choiceIcon.setImageResource(R.mipmap.icon_choice_pay);
                            // Posts a "logining" event on the RxBus "refresh" tag to announce that
                            // a login is under way.
                            RxBus.get().post("refresh", new RefreshEvent<>("logining"));
                            shareApi.getPlatformInfo(RegisterActivity.this, SHARE_MEDIA.QQ, authListener);
                        }

                        @Override
                        public void onPermissionResult(int[] perms) {
                            CloneDialogHelper.handleDenied(this, perms);
                        }

                        @Override
                        public void onCancel() {
                            CloneDialogHelper.showRationale(this);

                        }
                    });
                }else {
                    // Already agreed, so authorization starts at once; the refresh event still
                    // goes out in the same call.
                    shareApi.getPlatformInfo(RegisterActivity.this, SHARE_MEDIA.QQ, authListener);
                    RxBus.get().post("refresh", new RefreshEvent<>("logining"));
                }
                break;
            case R.id.wx:
                // Same flow as the QQ branch, using the WEIXIN platform.
                if (!agreed){
                    CommonUtils2.showAuthDialog(this, new ActionListener() {
                        @Override
                        public void onAgree() {
                            agreed=true;
                            choiceIcon.setImageResource(R.mipmap.icon_choice_pay);
                            RxBus.get().post("refresh", new RefreshEvent<>("logining"));
                            shareApi.getPlatformInfo(RegisterActivity.this, SHARE_MEDIA.WEIXIN, authListener);
                        }

                        @Override
                        public void onPermissionResult(int[] perms) {
                            CloneDialogHelper.handleDenied(this, perms);
                        }

                        @Override
                        public void onCancel() {
                            CloneDialogHelper.showRationale(this);

                        }
                    });
                }else {
                    shareApi.getPlatformInfo(RegisterActivity.this, SHARE_MEDIA.WEIXIN, authListener);

                    RxBus.get().post("refresh", new RefreshEvent<>("logining"));
                }
                break;
            case R.id.user_statement:
                HelpActivity.start(this,"用户服务条款","https://www.app-host.example/newapp/default/#/?app=AI配音神器&abb=示例&c=示例开发者&type=py&appid=YOUR_APP_ID");

                break;
            case R.id.privacy:
                HelpActivity.start(this,getResources().getString(R.string.app_name)+"隐私政策","https://www.app-host.example/newapp/default/#/pages/privacy/py/privacy?app=AI配音神器&abb=示例&c=示例开发者&type=py&appid=YOUR_APP_ID");

                break;
            // Toggles consent, so unticking after agreeing makes the next qq, wx or confirm tap
            // show the dialog again.
            case R.id.m_choice_iv: {

                if (agreed) {
                    agreed = false;
                    choiceIcon.setImageResource(R.mipmap.icon_unchoice);

                } else {
                    agreed = true;
                    choiceIcon.setImageResource(R.mipmap.icon_choice_pay);
                }
            }
                break;
            case R.id.confirm:
                // Unlike the social branches, agreeing here neither sets agreed nor changes the
                // icon, so a later submit shows the dialog again.
                if (!agreed){
                    CommonUtils2.showAuthDialog(this, new ActionListener() {
                        @Override
                        public void onAgree() {
                            doRegister();
                        }

                        @Override
                        public void onPermissionResult(int[] perms) {
                            CloneDialogHelper.handleDenied(this, perms);
                        }

                        @Override
                        public void onCancel() {
                            CloneDialogHelper.showRationale(this);

                        }
                    });
                }else {
                    doRegister();
                }
                break;
            default:
                break;
        }
    }
    /**
     * Checks the fields in order (email, password, confirmation, match) and shows only the first
     * failing message. For example, a filled email with passwords "abc" and "abd" gives the
     * mismatch toast and sends no request.
     */
    private void doRegister() {
        String email = emailInput.getText().toString();
        String pwd = passwordInput.getText().toString();
        String confirmPwd = confirmPasswordInput.getText().toString();
        if (StringUtil.isEmpty(email)) {
            Toast.makeText(this, "请输入您的邮箱", Toast.LENGTH_LONG).show();
        } else if (StringUtil.isEmpty(pwd)) {
            Toast.makeText(this, "请输入您的密码", Toast.LENGTH_LONG).show();
        } else if (StringUtil.isEmpty(confirmPwd)) {
            Toast.makeText(this, "请确认您的密码", Toast.LENGTH_LONG).show();
        } else if (!confirmPwd.equals(pwd)) {
            Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_LONG).show();
        } else {
            // The dialog stays up until the handler receives one of the two result codes.
            final ProgressDialog tipDialog = ProgressDialog.show(RegisterActivity.this, null, "注册中...");
            // what 0 means success: close this screen and open the profile-completion screen; the
            // success text in obj is not read. what 1 carries the server error in obj, which is
            // shown as a toast.
            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 0:
                            tipDialog.dismiss();
                            finish();
                            Intent intent = new Intent(RegisterActivity.this, UserInoComppleteActivity.class);
                            startActivity(intent);
                            break;
                        case 1:
                            tipDialog.dismiss();
                            Toast.makeText(RegisterActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
                            break;
                    }
                }
            };
            registerRequest = new RegisterRequest(this);
            // Sends the literal type "email" with the address and password. The confirmation is
            // only checked locally. The callbacks update no views directly; they only post
            // messages to the handler.
            registerRequest.register(new RegisterRequest.RegisterCallback() {
                @Override
                public void onSuccess(String res) {
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = "注册成功,请前往登录";
                    handler.sendMessage(msg);
                }

                @Override
                public void onFailed(String error) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = error;
                    handler.sendMessage(msg);
                }
            }, "email", email, pwd);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        emailInput = findViewById(R.id.input_mail);
        passwordInput = findViewById(R.id.input_pd);
        confirmPasswordInput = findViewById(R.id.confirm_pd);
        findViewById(R.id.user_statement).setOnClickListener(this);
        findViewById(R.id.privacy).setOnClickListener(this);
        choiceIcon=findViewById(R.id.m_choice_iv);
        findViewById(R.id.confirm).setOnClickListener(this);
        choiceIcon.setOnClickListener(this);

    }

    /**
     * Sets the layout, wires the back, wx and qq clicks, and gets the UMShareAPI instance the
     * social branches need. The m_account_ll lookup is not used further.
     */
    void initView() {
        setContentView(R.layout.activity_register);
        findViewById(R.id.back).setOnClickListener(this);
        TextView title = findViewById(R.id.title);
        title.setText(R.string.register);
        LinearLayout lin = findViewById(R.id.m_account_ll);
        findViewById(R.id.wx).setOnClickListener(this);
        findViewById(R.id.qq).setOnClickListener(this);
        shareApi= UMShareAPI.get(this);
    }



    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Only onComplete does anything. A failed or cancelled authorization leaves the screen as it
     * is, with no message.
     */
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // WeChat is matched by the substring "wx" in the platform name and QQ by the exact
            // name "qq"; any other platform is ignored.
            if (platform.getName().contains("wx")) {
                ParamInfo param = new ParamInfo();
                param.authtype = "weixin";
                param.authname = data.get("name");
                // The platform openid is sent as authpassword. Gender "男" maps to "m", and any
                // other value maps to "f".
                param.authpassword = data.get("openid");
                param.authunionid = data.get("unionid");
                param.name = data.get("name");
                param.sex = data.get("gender").equals("男") ? "m" : "f";
                param.qq = "";
                param.telephone = "";
                param.weixin = "";
                param.email = "";
                param.photo = data.get("iconurl");
                // Records under the isWeixinInstalled key that a WeChat authorization has
                // completed.
                PrefUtil.put(RegisterActivity.this, "isWeixinInstalled", Boolean.TRUE);
                loginWithThirdParty(param);
            } else if (platform.getName().equals("qq")) {
                ParamInfo param = new ParamInfo();
                param.authtype = "qq";
                param.authname = data.get("name");
                // QQ sends uid as authpassword instead of openid; the other fields are filled the
                // same way as for WeChat.
                param.authpassword = data.get("uid");
                param.authunionid = data.get("unionid");
                param.name = data.get("name");
                param.sex = data.get("gender").equals("男") ? "m" : "f";
                param.qq = "";
                param.telephone = "";
                param.weixin = "";
                param.email = "";
                param.photo = data.get("iconurl");
                loginWithThirdParty(param);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {

        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {

        }
    };

    /**
     * Passes this activity as the LoginView, so the presenter reports back through onSuccess or
     * onFailed below.
     */
    private void loginWithThirdParty(final ParamInfo param) {
        LoginPresenter login = LoginPresenter.getInstance(RegisterActivity.this);
        login.loginByInfo(param, this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Handles the third-party login result. what 1 first shows the error toast; after either
     * result the screen closes.
     */
    @SuppressLint("HandlerLeak")
    Handler resultHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                String error = (String) msg.obj;
                Toast.makeText(RegisterActivity.this, "登录失败，请稍候重试:" + error, Toast.LENGTH_SHORT).show();
            }
            finish();
        }
    };

    @Override
    public void onSuccess() {
        Message msg = new Message();
        msg.what = 0;
        resultHandler.sendMessage(msg);
    }

    @Override
    public void onFailed(String error) {
        Message msg = new Message();
        msg.what = 1;
        msg.obj = error;
        resultHandler.sendMessage(msg);
    }
}
