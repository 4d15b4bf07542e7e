/*
 * Edits the profile held in the UserManager singleton. initView fills the fields from it, and the
 * sex row flips a local 0/1 value. save writes every field back into the singleton before
 * UserProfileSaver sends it. On success the singleton is persisted and a "userinfo" refresh is
 * posted; on failure refreshUser reloads it.
 */
package com.my.peiyinapp.ui.usercenter;

import android.widget.EditText;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.my.peiyinapp.R;
import com.my.peiyinapp.api.request.UserProfileSaver;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.db.UserManager;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.peiyinapp.ui.main.BaseActivity2;

/**
 * 个人资料: shows the signed-in user's profile and saves the edits with cmd 1005 (UserProfileSaver).
 */
public class UserInfoActivity extends BaseActivity2 {
    TextView idTv;
    EditText nameEt;
    TextView sexTv;
    EditText qqEt;
    EditText phoneEt;
    EditText weixinEt;
    EditText emailEt;
    /**
     * 0 shows 男 and 1 shows 女. A stored value other than 0 shows 女, and the first tap turns it
     * into 0.
     */
    int sex;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void initView() {
        CommonUtils2.setStatusBarPadding(this, findViewById(R.id.m_root_ll));
        ((TextView) findViewById(R.id.m_title_tv)).setText("个人资料");
        idTv = findViewById(R.id.m_id_tv);
        nameEt = findViewById(R.id.m_name_et);
        sexTv = findViewById(R.id.m_sex_tv);
        qqEt = findViewById(R.id.m_qq_et);
        phoneEt = findViewById(R.id.m_phone_et);
        weixinEt = findViewById(R.id.m_weixin_et);
        emailEt = findViewById(R.id.m_email_et);
        findViewById(R.id.m_back_iv).setOnClickListener(v -> finish());
        findViewById(R.id.save_tv).setOnClickListener(v -> save());
        sexTv.setOnClickListener(v -> {
            sex = sex == 0 ? 1 : 0;
            showSex();
        });

        UserManager user = UserManager.getInstance(this);
        // userId is a static field of UserManager, read without the instance.
        idTv.setText("ID：" + UserManager.userId);
        nameEt.setText(user.name);
        qqEt.setText(user.qq);
        phoneEt.setText(user.telephone);
        weixinEt.setText(user.weixin);
        emailEt.setText(user.email);
        sex = user.sex;
        showSex();
    }

    private void showSex() {
        sexTv.setText(sex == 0 ? "男" : "女");
    }

    private void save() {
        // The edits go into the shared singleton before the request is sent. Until the callback
        // arrives, other screens reading UserManager see the unsaved values.
        UserManager user = UserManager.getInstance(this);
        user.name = nameEt.getText().toString().trim();
        user.sex = sex;
        user.qq = qqEt.getText().toString().trim();
        user.telephone = phoneEt.getText().toString().trim();
        user.weixin = weixinEt.getText().toString().trim();
        user.email = emailEt.getText().toString().trim();
        showLoading("保存中...");
        new UserProfileSaver(this).save(new UserProfileSaver.Callback() {
            @Override
            public void onFailed(String msg) {
                // Callbacks are moved onto the UI thread before they touch the loading dialog or
                // toasts.
                runOnUiThread(() -> {
                    dismissLoading();
                    // The edits were not stored: go back to the saved profile.
                    UserManager.refreshUser();
                    showToast("保存失败:" + msg);
                });
            }

            @Override
            public void onSuccess(String data) {
                runOnUiThread(() -> {
                    dismissLoading();
                    // Persists the values already written into the singleton; the "userinfo" event
                    // lets other screens redraw the profile.
                    UserManager.getInstance(UserInfoActivity.this).save();
                    RxBus.get().post("refresh", new RefreshEvent<String>("userinfo"));
                    showToast("保存成功");
                    finish();
                });
            }
        });
    }
}
