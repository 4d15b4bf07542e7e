/*
 * Shows a static MD5 information screen. onCreate inflates the layout, binds the title and back
 * button, then sets the title text. The back button only closes the screen.
 */
package com.my.peiyinapp.ui.tools;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.my.peiyinapp.R;
import com.my.peiyinapp.ui.BaseActivity;

public class Md5IntroActivity extends BaseActivity {


    @BindView(R.id.m_title_tv)
    TextView mTitleTv;

    @OnClick({R.id.m_back_iv})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_md5_intro);
        // Binding must happen before initView, which writes to mTitleTv.
        ButterKnife.bind(this);
        initView();

    }

    private void initView() {
        mTitleTv.setText("MD5介绍");


    }
}
