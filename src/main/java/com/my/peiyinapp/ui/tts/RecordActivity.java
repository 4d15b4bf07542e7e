/*
 * Sets the status-bar padding and a back button, then places a RecordFragment in content_fl.
 */
package com.my.peiyinapp.ui.tts;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.ui.fragment.RecordFragment;
import com.my.peiyinapp.ui.main.BaseActivity2;

/**
 * The recorder tool ("录音机"): a title bar over RecordFragment.
 */
public class RecordActivity extends BaseActivity2 {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_record;
    }

    @Override
    protected void initView() {
        CommonUtils2.setStatusBarPadding(this, findViewById(R.id.m_root_ll));
        findViewById(R.id.m_back_iv).setOnClickListener(v -> finish());
        // After recreation, the fragment manager restores the earlier fragment, so adding one only
        // when the container is empty avoids stacking a second RecordFragment.
        if (getSupportFragmentManager().findFragmentById(R.id.content_fl) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.content_fl, new RecordFragment()).commit();
        }
    }
}
