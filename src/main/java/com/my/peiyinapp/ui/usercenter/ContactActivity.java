/*
 * Joins the channel strings from RemoteConfig with newlines into one TextView under a title bar
 * with a back button. An empty list leaves the text blank.
 */
package com.my.peiyinapp.ui.usercenter;

import android.text.TextUtils;
import android.widget.TextView;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.payment.analytics.RemoteConfig;
import com.my.peiyinapp.ui.main.BaseActivity2;

/**
 * 联系我们 (from AboutActivity): the contact channels of the remote config, one a line.
 */
public class ContactActivity extends BaseActivity2 {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contact;
    }

    @Override
    protected void initView() {
        CommonUtils2.setStatusBarPadding(this, findViewById(R.id.m_root_ll));
        ((TextView) findViewById(R.id.m_title_tv)).setText("联系我们");
        ((TextView) findViewById(R.id.m_contact_tv)).setText(TextUtils.join("\n", RemoteConfig.getInstance().getContactChannels()));
        findViewById(R.id.m_back_iv).setOnClickListener(v -> finish());
    }
}
