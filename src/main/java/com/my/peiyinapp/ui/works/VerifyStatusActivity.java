/*
 * Shows a review-status page from three intent extras: the heading is the "type" extra followed by
 * the word for review, the name line is "title", and the status line is a fixed message picked by
 * the "status" number.
 */
package com.my.peiyinapp.ui.works;

import android.widget.TextView;

import com.my.peiyinapp.R;
import com.my.peiyinapp.ui.main.BaseActivity2;

/**
 * Review state of a collection or work ("type", "title", "status": 0 in review, 2 refused,
 * 3 withdrawn, other not yet reviewed).
 */
public class VerifyStatusActivity extends BaseActivity2 {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_verify_status;
    }

    @Override
    protected void initView() {
        String type = getIntent().getStringExtra("type");
        // A missing extra gives -1, which the switch treats like any unknown status and shows the
        // not-yet-submitted message.
        int status = getIntent().getIntExtra("status", -1);
        ((TextView) findViewById(R.id.m_title_tv)).setText(type + "审核");
        ((TextView) findViewById(R.id.m_name_tv)).setText(getIntent().getStringExtra("title"));
        String text;
        switch (status) {
            case 0:
                text = "审核中，请耐心等待";
                break;
            case 2:
                text = "审核未通过，请修改后重新提交";
                break;
            case 3:
                text = "已撤销审核";
                break;
            default:
                text = "尚未提交审核";
                break;
        }
        ((TextView) findViewById(R.id.m_status_tv)).setText(text);
        findViewById(R.id.m_back_iv).setOnClickListener(v -> finish());
    }
}
