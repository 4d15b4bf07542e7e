/*
 * Shows the personal-information records stored under the key passed in the launching intent.
 * initView binds the annotated views, sets the title and status-bar padding, fetches the records
 * from the CollectRecordHelper singleton and hands them to a HistoryAdapter attached to the
 * ListView; the back icon finishes the activity.
 */
package com.my.peiyinapp.ui.personal;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.PersonalInfo;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.ui.adapter.HistoryAdapter;
import com.my.peiyinapp.ui.main.BaseActivity2;

import java.util.List;

//历史列表
public class HistoryActivity extends BaseActivity2 {
    String historyKey;

    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_history_lv)
    ListView mHistoryLv;
    HistoryAdapter adapter;

    @Override
    protected void initView() {
        // Must run first: the annotated view fields stay null until bound, so the setText below
        // would fail.
        ButterKnife.bind(this);

        mTitleTv.setText("个人信息收集清单");
        // The "key" extra selects which stored record set getRecords returns.
        historyKey = getIntent().getStringExtra("key");
        CommonUtils2.setStatusBarPadding(this, findViewById(R.id.m_root_ll));
        List<PersonalInfo> list = CollectRecordHelper.getInstance().getRecords(historyKey);
        adapter = new HistoryAdapter(this);
        adapter.setData(list);
        mHistoryLv.setAdapter(adapter);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_history;
    }

    @OnClick({R.id.m_back_iv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
        }
    }
}
