package com.my.peiyinapp.ui.usercenter;

import android.Manifest;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.hjq.toast.ToastUtils;
import com.mingyang.common.utils.AppConfig;
import com.my.utils.strings.StringUtil;
import com.my.widget.GridViewForScrollView;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.common.AppSettings;
import com.my.peiyinapp.bl.common.StoragePaths;
import com.my.peiyinapp.bl.common.StoragePermissionUtil;
import com.my.peiyinapp.bl.common.VoiceSettingsStore;
import com.my.peiyinapp.bl.db.UserManager;
import com.my.peiyinapp.bl.exportshare.BaseShareExportVoiceDataManage;
import com.my.peiyinapp.bl.exportshare.ExportShareManager;
import com.my.peiyinapp.binding.ActivityFeedback2Binding;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.CloseListener;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ErrorHandler;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ResultCallback;
import com.my.peiyinapp.api.request.FeedbackTask;
import com.my.peiyinapp.ui.BaseVBActivity;
import com.my.peiyinapp.ui.adapter.PicAdapter;
import com.my.peiyinapp.util.KeyboardUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈页面。
 */
public class FeedBackActivity2 extends BaseVBActivity<ActivityFeedback2Binding> {


    /**
     * Kept index-aligned with picUrls. onClose deletes the same index from both, and each
     * successful upload appends to both.
     */
    List<String> picPaths = new ArrayList<>();

    List<String> picUrls = new ArrayList<>();

    /**
     * Counter of finished config-file uploads. It is reset before each upload round.
     */
    int bundle = 0;

    String type;
    String description;
    LinearLayout picLayout;

    EditText feedbackEt;
    EditText mobileEt;
    GridViewForScrollView picGv;
    ImageView picIv;
    TextView commitTv;
    TextView descriptionTv;

    String content;
    String contact;
    PicAdapter picAdapter;
    TextView rightTv;

    String pics;



    ArrayList<Media> select;


    @Override
    protected void initView() {
        picLayout = getBinding().includeTitle.contentLayout;
        rightTv = getBinding().includeTitle.rightTv;
        feedbackEt = getBinding().feedbackEt;
        mobileEt = getBinding().mobileEt;
        picGv = getBinding().picGv;
        picIv = getBinding().picIv;
        commitTv = getBinding().commitTv;
        descriptionTv = getBinding().descriptionTv;
        setImmersiveBar(picLayout, false, true);
        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getStringExtra("key");
            description = intent.getStringExtra("key2");
        }
        if (StringUtil.isEmpty(type)) {
            type = "举报";
        }
        if (StringUtil.isEmpty(description)) {
            description = "其他问题";
        }
        rightTv.setText(type);
        commitTv.setText(type);
        descriptionTv.setText(String.format("描述【%s】的具体情况", description));

        picAdapter = new PicAdapter(FeedBackActivity2.this);
        CloseListener l = new CloseListener() {
            @Override
            public void onClose(int index) {
                picPaths.remove(index);
                picUrls.remove(index);
                picAdapter.setItems(picPaths);
                picAdapter.notifyDataSetChanged();

                picIv.setVisibility(View.VISIBLE);
            }
        };
        picAdapter.setListener(l);
        picGv.setAdapter(picAdapter);
        bindListeners();
    }

    private void onSubmitClick(View view) {
        content = feedbackEt.getText().toString();
        contact = mobileEt.getText().toString();
        // Joins picture URLs with CRLF, e.g. two URLs become "a\r\nb". With no pictures, pics
        // stays "".
        pics = "";
        for (int k = 0; k < picUrls.size(); k++) {
            if (k == 0) {
                pics = picUrls.get(k);
            } else {
                pics = pics + "\r\n" + picUrls.get(k);
            }
        }
        // Login is checked before field validation, so a logged-out user is sent to login whatever
        // they typed.
        if (!UserManager.getInstance().isLogin()) {
            CommonUtils2.navigateToLogin(FeedBackActivity2.this);
            showToast("请先登录");
            return;
        }
        if (StringUtil.isEmpty(content) || !AppConfig.isValid(content)) {
            showToast("请填写投诉原因以便我们核实情况!");
            return;
        }


        if (StringUtil.isEmpty(contact) || !AppConfig.isValid(contact)) {
            showToast("请留下您的联系方式!");
            return;
        }

        // Blocks repeated submits while uploads and the request run. Only the FAILURE message
        // makes the button clickable again.
        commitTv.setClickable(false);

        if (StoragePermissionUtil.hasPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            try {
                // 先上传配置目录中的文件，全部完成后再提交反馈
                List<File> files = AppSettings.listFiles(StoragePaths.getRootConfDir());
                bundle = 0;
                // With nothing in the config directory, the feedback is submitted directly.
                if (files == null || files.isEmpty()) {
                    uploadFeedback();
                    return;
                }

                for (int j = 0; j < files.size(); j++) {
                    // Backslashes are stripped from both the path and the name before uploading.
                    ExportShareManager.getInstance(FeedBackActivity2.this).uploadFile(FeedBackActivity2.this, files.get(j).getPath().replace("\\", ""), files.get(j).getName().replace("\\", ""), new ResultCallback() {
                        @Override
                        public void onSuccess(String data) {
                            // Counts successful config uploads. Feedback is submitted once, when
                            // the count reaches the file count. With 3 files, the third success
                            // triggers it, and that callback's data is the URL appended to
                            // content.
                            bundle++;
                            if (bundle == files.size()) {
                                content = content + " | " + AppSettings.buildUrl(data);
                                uploadFeedback();
                            }
                        }

                        @Override
                        public void onFailed(String msg) {
                            Message message = new Message();
                            message.what = FAILURE;
                            message.obj = msg;
                            mHandler.sendMessage(message);
                        }

                        @Override
                        public void onFailed(String code, String msg) {
                            ErrorHandler.handle(this, code, msg);
                        }
                    });
                }
            } catch (IOException e) {
                e.printStackTrace();
                uploadFeedback();
            }
        } else {
            // Without the storage permission, config files are skipped and only the feedback is
            // sent.
            uploadFeedback();
        }
    }


    private void uploadFeedback() {
        showLoading("提交中...");
        new FeedbackTask(this).submitFeedback(
                "意见反馈",
                type,
                content,
                contact,
                pics,
                new ResultCallback() {
                    @Override
                    public void onSuccess(String data) {
                        // Results go through mHandler, so toasts, navigation and finish() run on
                        // the handler's thread, not in the network callback.
                        mHandler.sendEmptyMessage(SUCCESS);
                    }

                    @Override
                    public void onFailed(String msg) {
                        Message message = new Message();
                        message.what = FAILURE;
                        message.obj = msg;
                        mHandler.sendMessage(message);
                    }

                    @Override
                    public void onFailed(String code, String msg) {

                        ErrorHandler.handle(this, code, msg);
                    }
                }
        );
    }

    private void openPicker() {
        Intent picker = new Intent();
        picker.setClass(FeedBackActivity2.this, PickerActivity.class);
        // Single-selection picker. Request code 900 is matched in onActivityResult.
        picker.putExtra("select_mode", 100);
        picker.putExtra("max_select_count", 1);
        startActivityForResult(picker, 900);
    }


    private void onAddPicClick(View view) {
        if (!StoragePermissionUtil.hasPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            ArrayList<String> des = new ArrayList<>();
            des.add("存储权限用于用户选择图片");
            ArrayList<String> per = new ArrayList<>();
            per.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            CommonUtils2.openPermissionPage(this, des, per);
            return;
        }

        openPicker();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 900) {
            if (null == data) {
                return;
            }
            // Only the first selected item is used, matching max_select_count of 1.
            select = data.getParcelableArrayListExtra("select_result");
            if (select.size() <= 0) {
                return;
            }
            ExportShareManager.getInstance(FeedBackActivity2.this).uploadImage(FeedBackActivity2.this, select.get(0).path, "png", new BaseShareExportVoiceDataManage.ExportCallback() {
                @Override
                public void onSuccess() {
                    /***
                     * 取出路径 展示在页面上
                     * */
                    picPaths.add(select.get(0).path);
                    // The add button hides at 3 pictures, and onClose shows it again.
                    if (picPaths.size() == 3) {
                        picIv.setVisibility(View.GONE);
                    }
                    picAdapter.setItems(picPaths);
                    picAdapter.notifyDataSetChanged();
                    VoiceSettingsStore setting = VoiceSettingsStore.getInstance(FeedBackActivity2.this);
                    // The uploaded picture's URL is read back from the settings store, not from
                    // the callback. It is appended after picPaths so both lists stay the same
                    // length.
                    String seetingUrl = setting.getFeedBackUrl();
                    picUrls.add(seetingUrl);
                }
            });

        } else if (requestCode == 1000) {
            if (StoragePermissionUtil.hasPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                openPicker();
            } else {
                ToastUtils.show("本功能需要SD卡写入读取权限");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending SUCCESS/FAILURE messages so no toast, navigation or finish() runs after
        // destruction.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * These are Message.what values. They share no namespace with the request code 1000 used in
     * onActivityResult.
     */
    private static final int SUCCESS = 1000;
    private static final int FAILURE = 2000;
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    dismissLoading();
                    showToast("反馈已提交");
                    Intent intent = new Intent(FeedBackActivity2.this, FeedBackResultActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                case FAILURE:
                    dismissLoading();
                    String str = (String) msg.obj;
                    showToast(str);
                    commitTv.setClickable(true);
                    break;
            }
            return false;
        }
    });

    public void bindListeners() {
        getBinding().picIv.setOnClickListener(v -> onAddPicClick(v));
        getBinding().commitTv.setOnClickListener(v -> onSubmitClick(v));
    }

    @Override
    public void hideKeyboard(View focusView) {
        KeyboardUtil.hideKeyboard(this, focusView);
    }

    @Override
    public void showKeyboard(View focusView) {
        KeyboardUtil.showKeyboard(this, focusView);
    }

    @Override
    public void toggleSoftInput(View focusView) {
        KeyboardUtil.toggleSoftInput(this, focusView);
    }
}
