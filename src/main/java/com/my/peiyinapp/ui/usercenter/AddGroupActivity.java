/*
 * Only sets the status-bar padding, the title and a back button that finishes the activity;
 * everything else on the page comes from activity_add_group.
 */
package com.my.peiyinapp.ui.usercenter;

import android.widget.TextView;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.ui.main.BaseActivity2;

/**
 * 加入交流群: opened from the export failure dialog (ExportUploadListener, choice 0).
 */
public class AddGroupActivity extends BaseActivity2 {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_group;
    }

    @Override
    protected void initView() {
        CommonUtils2.setStatusBarPadding(this, findViewById(R.id.m_root_ll));
        ((TextView) findViewById(R.id.m_title_tv)).setText("加入交流群");
        findViewById(R.id.m_back_iv).setOnClickListener(v -> finish());
    }
}
