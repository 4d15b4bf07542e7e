/*
 * Collects the avatar, name, description and test text for a voice clone, and either creates a new
 * clone or edits an existing one depending on the "type" extra. initView reads the clone info and
 * mode from the intent and builds the avatar list, whose last slot opens an image picker. The
 * submit button validates the fields and rejects a name already used by an anchor. It then writes
 * the chosen built-in icon to a temporary PNG (or takes the picked image path), uploads it, and
 * sends request "1054" with the uploaded address and the form text. Afterwards the screen either
 * moves on to CloneVoiceActivity or broadcasts a refresh, and it also closes itself on a "finish"
 * event from RxBus.
 */
package com.my.peiyinapp.ui.tools.clone;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.CloneInfo;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.common.VoiceSettingsStore;
import com.my.peiyinapp.bl.common.StoragePaths;
import com.my.peiyinapp.bl.common.StoragePermissionUtil;
import com.my.peiyinapp.bl.exportshare.BaseShareExportVoiceDataManage;
import com.my.peiyinapp.bl.exportshare.ExportShareManager;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.peiyinapp.bl.tts.AnchorManager;
import com.my.peiyinapp.dialog.DialogHelper;
import com.my.peiyinapp.network.TtsApi;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.CloseListener;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ResultCallback;
import com.my.peiyinapp.ui.adapter.HeadPicAdapter;
import com.my.peiyinapp.ui.main.BaseActivity2;
import com.my.utils.strings.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 创建/修改声音克隆的头像、声音名称、简介信息
 */
public class VoiceIntroActivity extends BaseActivity2 implements View.OnClickListener {

    EditText sc_desc_et;
    TextView sc_record_tv;
    ImageView back_iv;
    TextView title_tv;
    LinearLayout root_ll;
    RecyclerView head_rv;
    EditText sc_name_et;
    TextView sc_clear_tv;
    EditText sc_content_et;

    HeadPicAdapter adapter;
    /**
     * Six avatars: indexes 0 to 4 are built-in pictures, and index 5 is the add slot that opens
     * the picker. Position 5 is hard-coded in onClose, onActivityResult and onClick, so it must
     * stay the last index of this array.
     */
    int[] headIcons = {R.mipmap.icon_sc_first_step_a, R.mipmap.icon_sc_first_step_b,
            R.mipmap.icon_sc_first_step_c, R.mipmap.icon_sc_first_step_d,
            R.mipmap.icon_sc_first_step_e, R.mipmap.icon_sc_first_step_f_add};
    /**
     * Filled from the picker result; only its first entry is used.
     */
    ArrayList<Media> selectedMedia;
    /**
     * voiceName, introduction and testText are captured when the submit button is clicked and read
     * later by submitClone after the upload finishes.
     */
    String voiceName;
    String introduction;
    String testText;
    /**
     * Taken from the "cloneBag" extra; its speakerId and id are sent with every submit, and in
     * edit mode its name and introduction prefill the form.
     */
    CloneInfo cloneInfo;
    /**
     * "create" selects create mode; any other value is treated as an edit.
     */
    String type;
    /**
     * Created in uploadHead and dismissed in submitClone's callbacks, so submitClone must only run
     * after uploadHead has shown it.
     */
    private AlertDialog loadingDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_voice_intro;
    }

    /**
     * 打开图片选择
     */
    private void openImagePicker() {
        Intent intent1 = new Intent();
        intent1.setClass(this, PickerActivity.class);
        intent1.putExtra("select_mode", 100);
        intent1.putExtra("max_select_count", 1);
        // Request code 900 is matched in onActivityResult; mode 100 with a count of 1 limits the
        // picker to a single item.
        startActivityForResult(intent1, 900);
    }

    /**
     * Builds the request body as JSON from the form fields plus the uploaded headshot URL and
     * sends it under service code "1054".
     */
    private void submitClone(String url) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("headShot", url);
        params.put("speakerId", cloneInfo.speakerId);
        params.put("name", voiceName);
        params.put("id", cloneInfo.id);
        params.put("introduction", introduction);
        params.put("testTxt", testText);
        TtsApi.requestTts(this, "1054", new Gson().toJson(params), 0, new ResultCallback() {
            @Override
            public void onSuccess(String response) {
                loadingDialog.dismiss();
                // Create mode goes on to the next step and passes the raw response as "cloneinfo";
                // edit mode tells listening screens to reload clones instead.
                if (type.equals("create")) {
                    Intent intent = new Intent(VoiceIntroActivity.this, CloneVoiceActivity.class);
                    intent.putExtra("cloneinfo", response);
                    startActivity(intent);
                }else {
                    RxBus.get().post("refresh",new RefreshEvent("refresh_clone"));
                }
                finish();
            }

            @Override
            public void onFailed(String code, String msg) {
                // On failure the dialog is closed and a toast appears only when the server sent a
                // message; the screen stays open so the user can retry.
                loadingDialog.dismiss();
                if (!StringUtil.isEmpty(msg)) {
                    showToast(msg);
                }
            }
        });

    }

    private void uploadHead(String headurl) {
        loadingDialog = DialogHelper.showProgressDialog(this, "克隆处理中，请稍候");
        // Only a success callback is given, so the address comes from VoiceSettingsStore's
        // feedback URL rather than from the callback itself.
        ExportShareManager instance = ExportShareManager.getInstance(this);
        String feedbackPath = headurl.replace("\\.png", "png");
        instance.exportFile(this, feedbackPath, "png", new BaseShareExportVoiceDataManage.ExportCallback() {

            @Override
            public void onSuccess() {
                //成功完成之后的动作
                String url = VoiceSettingsStore.getInstance(VoiceIntroActivity.this).getFeedBackUrl();
                submitClone(url);
            }
        });
    }

    @Override
    protected void initView() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(true);
        immersionBar.navigationBarDarkIcon(true);
        immersionBar.keyboardEnable(true);
        // 16 is the value of SOFT_INPUT_ADJUST_RESIZE, so the layout resizes above the soft
        // keyboard.
        immersionBar.keyboardMode(16);
        immersionBar.init();
        back_iv = findViewById(R.id.m_back_iv);
        title_tv = findViewById(R.id.m_title_tv);
        root_ll = findViewById(R.id.m_root_ll);
        head_rv = findViewById(R.id.m_head_rv);
        sc_name_et = findViewById(R.id.m_name_et);
        sc_desc_et = findViewById(R.id.m_desc_et);
        sc_content_et = findViewById(R.id.m_content_et);
        sc_clear_tv = findViewById(R.id.m_clear_tv);
        sc_record_tv = findViewById(R.id.m_record_tv);
        //创建的克隆信息
        cloneInfo = (CloneInfo) getIntent().getSerializableExtra("cloneBag");
        //修改还是创建
        type = getIntent().getStringExtra("type");
        title_tv.setText("声音克隆");
        CommonUtils2.setStatusBarPadding(this, root_ll);

        // Registers so onRefresh receives "refresh" events; balanced by the unregister in
        // onDestroy.
        RxBus.get().register(this);
        if (type.equals("create")) {
            sc_record_tv.setText("下一步：上传语音样本");
        } else {
            // Editing prefills only the name and introduction; the avatar and test text must be
            // chosen again.
            sc_name_et.setText(cloneInfo.name);
            sc_desc_et.setText(cloneInfo.introduction);
            sc_record_tv.setText("确认修改");
        }

        adapter = new HeadPicAdapter(this);
        adapter.setPics(headIcons);
        adapter.setListener(new CloseListener() {
            @Override
            public void onClose(int position) {
                // Without storage permission, the permission page opens and the tap is dropped, so
                // the user must tap the add slot again after granting it.
                if (position == 5) {
                    if (!StoragePermissionUtil.hasPermission(VoiceIntroActivity.this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                        ArrayList<String> permissionList = new ArrayList<>();
                        permissionList.add("存储权限用于用户相册图片");
                        ArrayList<String> permissions = new ArrayList<>();
                        permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                        CommonUtils2.openPermissionPage(VoiceIntroActivity.this, permissionList, permissions);
                        return;
                    }

                    openImagePicker();
                } else {
                    // Any other position selects a built-in avatar.
                    adapter.selectedIndex = position;
                    adapter.notifyDataSetChanged();
                }
            }
        });
        head_rv.setAdapter(adapter);

        back_iv.setOnClickListener(this);
        sc_clear_tv.setOnClickListener(this);
        sc_record_tv.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; only a missing data intent makes the result be ignored.
        if (requestCode == 900 && data != null) {
            selectedMedia = data.getParcelableArrayListExtra("select_result");
            if (selectedMedia.size() > 0) {
                String url = selectedMedia.get(0).path;
                // The picked path is kept on the adapter, and onClick uploads it when index 5 is
                // selected.
                adapter.url = url;
                adapter.selectedIndex = 5;
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.m_back_iv) {
            finish();
        } else if (viewId == R.id.m_clear_tv) {
            sc_content_et.setText("");
        } else if (viewId == R.id.m_record_tv) {
            voiceName = sc_name_et.getText().toString();
            introduction = sc_desc_et.getText().toString();
            testText = sc_content_et.getText().toString();
            // Checks run in order and only the first failing one shows a toast, e.g. an empty name
            // hides a missing description.
            if (adapter.selectedIndex == -1) {
                showToast("请选择头像!");
            } else if (StringUtil.isEmpty(voiceName)) {
                showToast("请输入语音名称!");
            } else if (StringUtil.isEmpty(introduction)) {
                showToast("请输入语音描述!");
            } else if (StringUtil.isEmpty(testText)) {
                showToast("请输入测试文本!");
            } else {
                //判断名称是否存在主播中，存在则给出提示修改语音名称
                if (AnchorManager.instance().getAnchorByName(voiceName) != null) {
                    showToast("主播名称已存在，请重命名声音名称!");
                    return;
                }

                // For example, selectedIndex 2 decodes icon_sc_first_step_c, saves it as the temp
                // dir plus "clone_head_2.png", and uploads that file.
                if (adapter.selectedIndex != 5) {
                    Bitmap image = BitmapFactory.decodeResource(this.getResources(), headIcons[adapter.selectedIndex]);
                    CommonUtils2.saveBitmapAsPng(image, StoragePaths.getFilesTmpDir() + "clone_head_" + adapter.selectedIndex + ".png");
                    uploadHead(StoragePaths.getFilesTmpDir() + "clone_head_" + adapter.selectedIndex + ".png");
                } else {
                    // A picked image is uploaded from its own path without being re-encoded.
                    uploadHead(adapter.url);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Subscribe(
            tags = {
                    @Tag("refresh")
            }, thread = EventThread.MAIN_THREAD
    )
    public void onRefresh(RefreshEvent refreshEvent) {
        // Only the "finish" action closes the screen. The "refresh_clone" event this activity
        // posts on the same tag reaches it too, but it is ignored.
        if (refreshEvent.action.equals("finish")){
            finish();
        }
    }
}
