/*
 * Collects feedback into fields that ButterKnife binds in onCreate, with clicks routed to onClick.
 * selectTag keeps one tag selected and copies its text into type. Each picked picture is uploaded
 * at once; on success, its local path and uploaded URL are appended to two parallel lists, and
 * PicAdapter's remove callback drops the same index from both. submit checks the text and contact,
 * then sends everything through FeedbackTask and blocks the commit button until a reply arrives.
 */
package com.my.peiyinapp.ui.usercenter;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ResultCallback;
import com.my.peiyinapp.R;
import com.my.peiyinapp.api.request.FeedbackTask;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.common.StoragePermissionUtil;
import com.my.peiyinapp.bl.common.VoiceSettingsStore;
import com.my.peiyinapp.bl.exportshare.BaseShareExportVoiceDataManage;
import com.my.peiyinapp.bl.exportshare.ExportShareManager;
import com.my.peiyinapp.ui.BaseActivity;
import com.my.peiyinapp.ui.adapter.PicAdapter;
import com.my.utils.strings.StringUtil;
import com.my.widget.GridViewForScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈 (the me tab opens it when the VIP status is "-1"): a type tag, the text, a contact, up to
 * three pictures (uploaded on pick), sent with cmd 1088 through FeedbackTask. Views and clicks come
 * from FeedBackActivity_ViewBinding; FeedBackActivity2 is the newer page of the same job.
 */
public class FeedBackActivity extends BaseActivity {
    TextView mTitleTv;
    RelativeLayout mRootLl;
    TextView firstTag;
    TextView secondTag;
    TextView thirdTag;
    EditText mFeedbackEt;
    EditText mMobileEt;
    GridViewForScrollView mPicGv;
    ImageView mPicIv;
    TextView mCommitTv;

    String type;
    /**
     * picPaths and picUrls are parallel lists: entry i of one belongs to entry i of the other, so
     * every add and remove touches both at the same index.
     */
    final List<String> picPaths = new ArrayList<>();
    final List<String> picUrls = new ArrayList<>();
    PicAdapter picAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // Must come after setContentView, because binding looks views up in the layout just set,
        // and the calls below use the bound fields.
        ButterKnife.bind(this);
        CommonUtils2.setStatusBarPadding(this, mRootLl);
        mTitleTv.setText("意见反馈");
        // The first tag is selected by default, so type already holds text before any submit.
        selectTag(firstTag);
        picAdapter = new PicAdapter(this);
        picAdapter.setListener(index -> {
            picPaths.remove(index);
            picUrls.remove(index);
            picAdapter.setItems(picPaths);
            picAdapter.notifyDataSetChanged();
            // Removing a picture shows the add button again, since fewer than three pictures now
            // remain.
            mPicIv.setVisibility(View.VISIBLE);
        });
        mPicGv.setAdapter(picAdapter);
    }

    private void selectTag(TextView tag) {
        for (TextView t : new TextView[]{firstTag, secondTag, thirdTag}) {
            // Selects only the tapped tag and clears the other two.
            t.setSelected(t == tag);
        }
        // type is the tag's visible text, not an id.
        type = tag.getText().toString();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.first_tag:
            case R.id.second_tag:
            case R.id.third_tag:
                selectTag((TextView) view);
                break;
            case R.id.m_pic_iv:
                // Without the permission, the user is sent to the permission page with an
                // explanation and no picker opens; the add button must be tapped again afterwards.
                if (!StoragePermissionUtil.hasPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                    ArrayList<String> des = new ArrayList<>();
                    des.add("存储权限用于用户选择图片");
                    ArrayList<String> per = new ArrayList<>();
                    per.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                    CommonUtils2.openPermissionPage(this, des, per);
                    return;
                }
                Intent picker = new Intent(this, PickerActivity.class);
                picker.putExtra("select_mode", 100);
                picker.putExtra("max_select_count", 1);
                // Request code 900 is the value onActivityResult checks.
                startActivityForResult(picker, 900);
                break;
            case R.id.m_commit_tv:
                submit();
                break;
        }
    }

    private void submit() {
        String content = mFeedbackEt.getText().toString();
        String contact = mMobileEt.getText().toString();
        // Content is checked before contact, so when both are empty only the content toast shows.
        if (StringUtil.isEmpty(content)) {
            showToast("请填写反馈内容!");
            return;
        }
        if (StringUtil.isEmpty(contact)) {
            showToast("请留下您的联系方式!");
            return;
        }
        // The button stays disabled until a reply arrives, so a double tap cannot send twice. Only
        // the failure path enables it again, because success finishes the page.
        mCommitTv.setClickable(false);
        showLoading("提交中...");
        // Three uploaded URLs a, b and c are sent as a\r\nb\r\nc; with no pictures, the field is
        // an empty string.
        new FeedbackTask(this).submitFeedback("意见反馈", type, content, contact, String.join("\r\n", picUrls),
                new ResultCallback() {
                    @Override
                    public void onSuccess(String data) {
                        runOnUiThread(() -> {
                            dismissLoading();
                            showToast("反馈已提交");
                            startActivity(new Intent(FeedBackActivity.this, FeedBackResultActivity.class));
                            finish();
                        });
                    }

                    @Override
                    public void onFailed(String msg) {
                        runOnUiThread(() -> {
                            dismissLoading();
                            showToast(msg);
                            mCommitTv.setClickable(true);
                        });
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any other request code, or with no intent, are ignored.
        if (requestCode != 900 || data == null) {
            return;
        }
        ArrayList<Media> select = data.getParcelableArrayListExtra("select_result");
        if (select == null || select.isEmpty()) {
            return;
        }
        final String path = select.get(0).path;
        // The picture is uploaded as png right after the pick, and it is listed only when this
        // onSuccess runs.
        ExportShareManager.getInstance(this).uploadImage(this, path, "png", new BaseShareExportVoiceDataManage.ExportCallback() {
            @Override
            public void onSuccess() {
                picPaths.add(path);
                // The uploaded address is read from VoiceSettingsStore's feedback URL after
                // success and paired with the path just added.
                picUrls.add(VoiceSettingsStore.getInstance(FeedBackActivity.this).getFeedBackUrl());
                // The add button hides only on reaching exactly three pictures, and the remove
                // callback shows it again.
                if (picPaths.size() == 3) {
                    mPicIv.setVisibility(View.GONE);
                }
                picAdapter.setItems(picPaths);
                picAdapter.notifyDataSetChanged();
            }
        });
    }
}
