/*
 * Binds the title bar and the share and invited-list buttons, then checks the login. For a
 * logged-in user only, it asks AccountApi.loadHistory for a JSON reply and shows its invitecode
 * and invitenum fields. The code is kept in inviteCode because share builds the invite link from
 * it. Without a login, the page opens the login screen and finishes at once.
 */
package com.my.peiyinapp.ui.usercenter;

import android.content.Intent;
import android.widget.TextView;

import com.my.peiyinapp.R;
import com.my.peiyinapp.api.request.AccountApi;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.db.UserManager;
import com.my.peiyinapp.dialog.ShareInviteDialog;
import com.my.peiyinapp.payment.analytics.RemoteConfig;
import com.my.peiyinapp.ui.main.BaseActivity2;
import com.my.peiyinapp.util.ToastUtil;

import org.json.JSONObject;

/**
 * 邀请赚钱: the user's invite code and count (cmd 1053), sharing the invite link (ShareInviteDialog)
 * and the invited users (InvitedActivity). Needs a login.
 */
public class EarnCashActivity extends BaseActivity2 {
    TextView inviteCodeTv;
    TextView inviteNumTv;
    /**
     * Stays empty until the reply arrives, so sharing before then gives a link ending in
     * ?invitecode= with no value.
     */
    String inviteCode = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_earn_cash;
    }

    @Override
    protected void initView() {
        CommonUtils2.setStatusBarPadding(this, findViewById(R.id.m_root_ll));
        ((TextView) findViewById(R.id.m_title_tv)).setText("邀请赚钱");
        inviteCodeTv = findViewById(R.id.m_invite_code_tv);
        inviteNumTv = findViewById(R.id.m_invite_num_tv);
        findViewById(R.id.m_back_iv).setOnClickListener(v -> finish());
        findViewById(R.id.m_share_tv).setOnClickListener(v -> share());
        findViewById(R.id.m_invited_tv).setOnClickListener(v -> startActivity(new Intent(this, InvitedActivity.class)));
        // The listeners are set first, but finish and return run before any request, so a
        // signed-out user never reaches the account call.
        if (!UserManager.getInstance(this).isLogin()) {
            CommonUtils2.navigateToLogin(this);
            finish();
            return;
        }
        new AccountApi(this).loadHistory(new AccountApi.OrderChecker() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    inviteCode = json.optString("invitecode");
                    inviteCodeTv.setText("邀请码：" + inviteCode);
                    // optString falls back to "0" when invitenum is absent, and invitecode falls
                    // back to an empty string.
                    inviteNumTv.setText("已邀请：" + json.optString("invitenum", "0") + "人");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String error) {
                ToastUtil.show(EarnCashActivity.this, error);
            }
        });
    }

    private void share() {
        ShareInviteDialog dialog = new ShareInviteDialog(this);
        dialog.setShareInfo(getString(R.string.app_name), getString(R.string.share_desc),
                RemoteConfig.getInstance().getPrefixShareUrl() + "?invitecode=" + inviteCode, null);
        dialog.show();
    }
}
