/*
 * Shows a title bar with a back button and one button whose click passes this app's package name
 * to AboutActivity.openAppStore, with null as the third argument.
 */
package com.my.peiyinapp.ui.usercenter;

import android.widget.TextView;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.ui.main.BaseActivity2;

/**
 * 给个好评 (from AboutActivity): sends the user to the app's page in the app market.
 */
public class EvaActivity extends BaseActivity2 {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_eva;
    }

    @Override
    protected void initView() {
        CommonUtils2.setStatusBarPadding(this, findViewById(R.id.m_root_ll));
        ((TextView) findViewById(R.id.m_title_tv)).setText("给个好评");
        findViewById(R.id.m_back_iv).setOnClickListener(v -> finish());
        findViewById(R.id.m_eva_tv).setOnClickListener(v -> AboutActivity.openAppStore(this, getPackageName(), null));
    }
}
