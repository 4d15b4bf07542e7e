/*
 * Shows one text field whose hint depends on the "key_type" intent extra. A back button closes the
 * screen and a skip button opens RegisterActivity.
 */
package com.my.peiyinapp.ui.usercenter;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.ui.main.BaseActivity2;

public class ModifyActivity extends BaseActivity2 implements View.OnClickListener {

    private int inputType;
    private EditText inputEdit;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_info;
    }

    @Override
    protected void initView() {
        // Defaults to 0 when the extra is missing, which gives the user-name hint. Values other
        // than 0, 1 or 2 leave the layout's own hint in place.
        inputType = getIntent().getIntExtra("key_type",0);
        CommonUtils2.setStatusBarPadding(this,findViewById(R.id.m_root_ll));
        findViewById(R.id.skip).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        inputEdit = findViewById(R.id.input);
        switch (inputType){
            case 0:
                inputEdit.setHint("请输入您的用户名");
                break;
            case 1:
                inputEdit.setHint("请输入您的手机号");
                break;
            case 2:
                inputEdit.setHint("请输入您的微信");
                break;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.back){
            finish();
        }else if(id == R.id.skip){
            // This screen stays on the back stack, and the typed input is not read.
            startActivity(new Intent(ModifyActivity.this,RegisterActivity.class));
        }
    }
}
