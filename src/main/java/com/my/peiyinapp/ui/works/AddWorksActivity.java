/*
 * Form for a works collection. In edit mode, initView fills the title, description and category
 * from the CloudDetails extra. Picking a category in CategoryDialog replaces the icon, category id
 * and name together. save requires a title and a category, then calls ShareLoader's create or
 * update with one shared callback. On success it reloads ExportDataManager and closes; on failure
 * it shows the server message.
 */
package com.my.peiyinapp.ui.works;

import android.widget.EditText;
import android.widget.TextView;

import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ResultCallback;
import com.my.peiyinapp.R;
import com.my.peiyinapp.api.request.ShareLoader;
import com.my.peiyinapp.bl.bizinterface.model.CloudDetails;
import com.my.peiyinapp.bl.exportshare.ExportDataManager;
import com.my.peiyinapp.dialog.CategoryDialog;
import com.my.peiyinapp.ui.main.BaseActivity2;
import com.my.peiyinapp.util.ToastUtil;
import com.my.utils.strings.StringUtil;

/**
 * Creates a works collection (share cmd 3001), or with "type" "change" edits the one in "works"
 * (share cmd 3002): name, description and a category from CategoryDialog, whose icon becomes the
 * cover.
 */
public class AddWorksActivity extends BaseActivity2 {
    EditText mTitleEt;
    EditText mInputEt;
    TextView mCateTv;
    /**
     * Null means create mode; it is set only when the "type" extra is "change".
     */
    CloudDetails works;
    /**
     * The "" defaults let a new collection be sent without an icon, while an empty cateId blocks
     * saving.
     */
    String iconUrl = "";
    String cateId = "";
    String cateName = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_works;
    }

    @Override
    protected void initView() {
        mTitleEt = findViewById(R.id.m_title_et);
        mInputEt = findViewById(R.id.m_input_et);
        mCateTv = findViewById(R.id.m_cate_tv);
        TextView titleTv = findViewById(R.id.m_title_tv);
        // A "works" extra without "type" "change" is ignored, which leaves the screen in create
        // mode.
        if ("change".equals(getIntent().getStringExtra("type"))) {
            works = (CloudDetails) getIntent().getSerializableExtra("works");
        }
        titleTv.setText(works == null ? "新建作品集" : "编辑作品集");
        if (works != null) {
            mTitleEt.setText(works.title);
            mInputEt.setText(works.descinfo);
            iconUrl = works.iconurl;
            cateId = works.type;
            cateName = works.typename;
            // Keeps the layout's placeholder text when the stored category has no name.
            if (StringUtil.isNotEmpty(cateName)) {
                mCateTv.setText(cateName);
            }
        }
        findViewById(R.id.m_back_iv).setOnClickListener(v -> finish());
        mCateTv.setOnClickListener(v -> {
            CategoryDialog dialog = new CategoryDialog(this);
            dialog.setListener((icon, id, name) -> {
                iconUrl = icon;
                cateId = id;
                cateName = name;
                mCateTv.setText(name);
            });
            dialog.show();
        });
        findViewById(R.id.m_sure_tv).setOnClickListener(v -> save());
    }

    private void save() {
        String title = mTitleEt.getText().toString().trim();
        if (StringUtil.isEmpty(title)) {
            ToastUtil.show(this, "请输入作品集名称");
            return;
        }
        // An edited collection whose stored type is empty also stops here until a category is
        // picked.
        if (StringUtil.isEmpty(cateId)) {
            ToastUtil.show(this, "请选择分类");
            return;
        }
        String desc = mInputEt.getText().toString().trim();
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                post(() -> {
                    // The shared export data is reloaded before the screen closes, so it reflects
                    // the new or edited collection.
                    ExportDataManager.getInstance(AddWorksActivity.this).reload();
                    finish();
                });
            }

            @Override
            public void onFailed(String msg) {
                // On failure the screen stays open with the entered values, so the user can try
                // again.
                post(() -> ToastUtil.show(AddWorksActivity.this, msg));
            }
        };
        if (works == null) {
            new ShareLoader(this).createAlbum(title, desc, iconUrl, cateId, cateName, callback);
        } else {
            new ShareLoader(this).updateAlbum(works.id, title, desc, iconUrl, cateId, cateName, callback);
        }
    }
}
