/*
 * Settings screen with three rows. The profile row opens UserInfoActivity for a logged-in user and
 * the login flow otherwise, and the about row opens AboutActivity. The log-out row, shown only
 * when logged in, asks for confirmation. Logging out blanks the UserManager profile fields and
 * stores them, clears the phone and session on the request builder, refreshes VIP status with an
 * empty user and closes.
 */
package com.my.peiyinapp.ui.usercenter;

import android.view.View;
import android.widget.TextView;

import com.mingyang.common.RequestFactory;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.db.UserManager;
import com.my.peiyinapp.coinvip.VipCoinManager;
import com.my.peiyinapp.ui.main.BaseActivity2;

/**
 * 设置: profile, about and log out. Logging out clears the stored session and profile, after which the
 * VIP refresh marks the user as guest ("-1") and the me tab shows the guest.
 */
public class SettingsActivity extends BaseActivity2 {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    protected void initView() {
        CommonUtils2.setStatusBarPadding(this, findViewById(R.id.m_root_ll));
        ((TextView) findViewById(R.id.m_title_tv)).setText("设置");
        findViewById(R.id.m_back_iv).setOnClickListener(v -> finish());
        findViewById(R.id.m_userinfo_ll).setOnClickListener(v -> {
            if (UserManager.getInstance(this).isLogin()) {
                startActivity(new android.content.Intent(this, UserInfoActivity.class));
            } else {
                CommonUtils2.navigateToLogin(this);
            }
        });
        findViewById(R.id.m_about_ll).setOnClickListener(v -> startActivity(new android.content.Intent(this, AboutActivity.class)));
        View logout = findViewById(R.id.m_logout_tv);
        // Visibility is set once in initView, so it reflects the login state at the moment the
        // screen opened.
        logout.setVisibility(UserManager.getInstance(this).isLogin() ? View.VISIBLE : View.GONE);
        logout.setOnClickListener(v -> CommonUtils2.showTipDialog(this, "确定退出登录？", "取消", "退出", i -> {
            // Only choice 1 logs out; any other choice keeps the session.
            if (i == 1) {
                logout();
            }
        }));
    }

    private void logout() {
        UserManager user = UserManager.getInstance(this);
        // userId is static on UserManager, unlike the instance fields cleared below.
        UserManager.userId = "";
        user.sessionId = "";
        user.unionId = "";
        user.name = "";
        user.nickname = "";
        user.account = "";
        user.sex = 0;
        user.qq = "";
        user.weixin = "";
        user.telephone = "";
        user.email = "";
        user.photo = "";
        user.authType = "";
        user.authName = "";
        user.authPassword = "";
        user.authUnionId = "";
        user.token = "";
        // save stores the blanked values held by the singleton.
        user.save();
        // The request builder's phone and session are cleared too. A failure there is only
        // printed, so logout still finishes.
        try {
            RequestFactory.getInstance().build().validatePhone("");
            RequestFactory.getInstance().build().validateSession("");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Logged out: the refresh stores VIP status "-1" and posts "userinfo" to the me tab.
        VipCoinManager.getInstance(this).refreshVipStatus("", null);
        showToast("已退出登录");
        finish();
    }
}
