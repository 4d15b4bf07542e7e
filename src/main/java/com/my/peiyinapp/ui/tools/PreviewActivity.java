/*
 * Sets up a title bar with a back button and fills a ListView through PreviewAdapter with the path
 * list the caller supplies.
 */
package com.my.peiyinapp.ui.tools;

import android.widget.ListView;
import android.widget.TextView;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.ui.adapter.PreviewAdapter;
import com.my.peiyinapp.ui.main.BaseActivity2;

/**
 * Shows the pictures of the "previews" extra (file paths) one under another.
 */
public class PreviewActivity extends BaseActivity2 {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_preview;
    }

    @Override
    protected void initView() {
        CommonUtils2.setStatusBarPadding(this, findViewById(R.id.m_root_ll));
        ((TextView) findViewById(R.id.m_title_tv)).setText("预览");
        findViewById(R.id.m_back_iv).setOnClickListener(v -> finish());
        PreviewAdapter adapter = new PreviewAdapter(this);
        // getStringArrayListExtra returns null when the extra is absent, and that null is passed
        // straight to the adapter.
        adapter.setImagePaths(getIntent().getStringArrayListExtra("previews"));
        ListView listView = findViewById(R.id.m_preview_lv);
        listView.setAdapter(adapter);
    }
}
