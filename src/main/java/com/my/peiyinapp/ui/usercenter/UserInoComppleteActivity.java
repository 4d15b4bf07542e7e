package com.my.peiyinapp.ui.usercenter;

import android.content.Intent;
import android.widget.TextView;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.ui.main.BaseActivity2;

/**
 * Where a finished registration (RegisterActivity) leads: tells the user the account is made and
 * sends them on to sign in with it.
 */
public class UserInoComppleteActivity extends BaseActivity2 {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info_complete;
    }

    @Override
    protected void initView() {
        CommonUtils2.setStatusBarPadding(this, findViewById(R.id.m_root_ll));
        ((TextView) findViewById(R.id.m_title_tv)).setText("注册成功");
        ((TextView) findViewById(R.id.m_tip_tv)).setText("注册成功,请前往登录");
        findViewById(R.id.m_back_iv).setOnClickListener(v -> finish());
        findViewById(R.id.m_login_tv).setOnClickListener(v -> {
            startActivity(new Intent(this, OtherLoginActivity.class));
            finish();
        });
    }
}
