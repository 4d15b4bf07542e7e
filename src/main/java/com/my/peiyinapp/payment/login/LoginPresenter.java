package com.my.peiyinapp.payment.login;

import android.content.Context;

import com.hwangjr.rxbus.RxBus;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback;
import com.my.peiyinapp.api.request.AuthCodeLoader;
import com.my.peiyinapp.api.request.LoginRequest;
import com.my.peiyinapp.api.request.LoginService;
import com.my.peiyinapp.bl.bizinterface.model.ParamInfo;
import com.my.peiyinapp.bl.db.UserManager;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.peiyinapp.coinvip.VipCoinManager;
import com.mingyang.common.RequestFactory;

/**
 * Signs the user in: third-party and phone logins through {@link LoginService} (cmd 1096), password
 * logins through {@link LoginRequest} (cmd 1004), SMS codes through {@link AuthCodeLoader} (cmd 1057).
 * After a login the session is saved, the VIP state refreshed and "userinfo" / "login_complete" posted.
 */
public class LoginPresenter {

    /** Result of a login, on the main thread. */
    public interface LoginView {
        void onSuccess();

        void onFailed(String msg);
    }

    private static LoginPresenter instance;
    private final Context context;

    private LoginPresenter(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized LoginPresenter getInstance(Context context) {
        if (instance == null) {
            instance = new LoginPresenter(context);
        }
        return instance;
    }

    /** WeChat / QQ login with the platform's user info. */
    public void loginByInfo(ParamInfo info, LoginView view) {
        new LoginService(context).login(serviceCallback(view), info.authtype, info.authname, info.authpassword,
                info.name, info.sex, info.qq, info.telephone, info.weixin, info.email, info.photo, info.authunionid);
    }

    /** One-click login with the number the carrier confirmed. */
    public void loginByPhone(String telephone, LoginView view) {
        new LoginService(context).login(serviceCallback(view), "telephone", telephone, "",
                "", "", "", telephone, "", "", "", "");
    }

    /** Phone + SMS code login; the code goes as the password and the union id. */
    public void loginBySms(String telephone, String code, LoginView view) {
        new LoginService(context).login(serviceCallback(view), "SMS", telephone, code,
                "", "", "", telephone, "", "", "", code);
    }

    /** Account (phone or email) + password login. */
    public void loginByPassword(String account, String password, final LoginView view) {
        String type = account.contains("@") ? "email" : "telephone";
        new LoginRequest(context).login(new LoginRequest.Callback() {
            @Override
            public void onSuccess(String message) {
                UserManager.getInstance(context).authType = type;
                UserManager.getInstance(context).authName = account;
                onLoggedIn(view);
            }

            @Override
            public void onFailed(String message) {
                view.onFailed(message);
            }
        }, type, account, password);
    }

    /** Asks the server to text a code; the callback gets the code. */
    public void sendAuthCode(String telephone, ApiCallback.ResultCallback callback) {
        new AuthCodeLoader(context).sendAuthCode(callback, telephone);
    }

    private LoginService.LoginCallback serviceCallback(final LoginView view) {
        return new LoginService.LoginCallback() {
            @Override
            public void onSuccess(String result) {
                onLoggedIn(view);
            }

            @Override
            public void onFailed(String errorMsg) {
                view.onFailed(errorMsg);
            }
        };
    }

    private void onLoggedIn(LoginView view) {
        UserManager user = UserManager.getInstance(context);
        user.token = user.sessionId;   // the login's session, which the cloud shares ask for as the token
        user.save();
        try {
            RequestFactory.getInstance().build().validatePhone(UserManager.userId);
            RequestFactory.getInstance().build().validateSession(user.sessionId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        VipCoinManager.getInstance(context).refreshVipStatus("", null);
        RxBus.get().post("refresh", new RefreshEvent<String>("userinfo"));
        RxBus.get().post("refresh", new RefreshEvent<String>("login_complete"));
        view.onSuccess();
    }
}
