/*
 * Lists four category names through PersonalAdapter in display mode 1. Tapping a row starts
 * Personal2Activity with the row's position in the "type" extra, so the first name is 0 and the
 * last is 3. The back image just finishes.
 */
package com.my.peiyinapp.ui.personal;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.ui.adapter.PersonalAdapter;
import com.my.peiyinapp.ui.main.BaseActivity2;

/**
 * 个人信息收集清单: the four categories; a row opens Personal2Activity with its index as "type".
 */
public class PersonalActivity extends BaseActivity2 {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal;
    }

    @Override
    protected void initView() {
        CommonUtils2.setStatusBarPadding(this, findViewById(R.id.m_root_ll));
        ((TextView) findViewById(R.id.m_title_tv)).setText("个人信息收集清单");
        findViewById(R.id.m_back_iv).setOnClickListener(v -> finish());
        PersonalAdapter adapter = new PersonalAdapter(this);
        adapter.setNames(new String[]{"用户基本信息", "使用记录", "设备内容读取", "设备属性信息"});
        adapter.setDisplayMode(1);
        ListView list = findViewById(R.id.m_personal_lv);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, Personal2Activity.class);
            // The position is put as an int, so the receiving screen has to read it with
            // getIntExtra. The values follow the order of the names array above.
            intent.putExtra("type", position);
            startActivity(intent);
        });
    }
}
