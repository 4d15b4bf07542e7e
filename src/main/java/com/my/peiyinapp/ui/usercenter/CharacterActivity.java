package com.my.peiyinapp.ui.usercenter;

import android.widget.TextView;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.ui.main.BaseActivity2;

/**
 * 字符包: the page the "buy characters" prompts open (ApiRequests, TtsApi, the me tab).
 */
public class CharacterActivity extends BaseActivity2 {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_character;
    }

    @Override
    protected void initView() {
        CommonUtils2.setStatusBarPadding(this, findViewById(R.id.m_root_ll));
        ((TextView) findViewById(R.id.m_title_tv)).setText("字符包");
        findViewById(R.id.m_back_iv).setOnClickListener(v -> finish());
    }
}
