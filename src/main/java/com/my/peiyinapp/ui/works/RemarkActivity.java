/*
 * Edits a work's title and cover. The work arrives as a TTSData "data" extra, and without it the
 * screen closes at once. The cover row opens an image picker whose returned URI becomes iconurl.
 * OK cleans the title, then takes one of two paths. For type "hide" it uploads the new work
 * through CloudUploader and stores it. Otherwise it saves the local record, posts refresh events
 * and, for "share", starts an export before closing.
 */
package com.my.peiyinapp.ui.works;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ErrorHandler;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ResultCallback;
import com.my.peiyinapp.R;
import com.my.peiyinapp.api.request.CloudUploader;
import com.my.peiyinapp.bl.bizinterface.model.SaveFileData;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.bl.db.TtsDbHelper;
import com.my.peiyinapp.bl.exportshare.ShareExportManager;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.peiyinapp.payment.consume.VipManager;
import com.my.peiyinapp.ui.BaseActivity;
import com.my.peiyinapp.util.NameGenerator;
import com.my.peiyinapp.util.ToastUtil;
import com.my.utils.strings.StringUtil;
import com.my.widget.GradientView;
import com.my.widget.RoundImageView;

import butterknife.ButterKnife;

/**
 * Title (and cover) of a work. Extra "type": "hide" comes from the editor with an unsaved work
 * (no cover row; OK saves the work), "share" sets the cover and title and then shares; without a
 * type the work is renamed.
 */
public class RemarkActivity extends BaseActivity {
    /**
     * Request code that ties the image picker to its result in onActivityResult.
     */
    private static final int PICK_IMAGE = 1001;

    LinearLayout mFaceLl;
    LinearLayout mHeadLl;
    RoundImageView mHeadIv;
    ImageView mCloseIv;
    EditText mTitleEt;
    GradientView mSureTv;

    private TTSData data;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remark);
        ButterKnife.bind(this);
        data = (TTSData) getIntent().getSerializableExtra("data");
        type = getIntent().getStringExtra("type");
        // There is nothing to edit without the work, so the screen closes before any view is
        // filled.
        if (data == null) {
            finish();
            return;
        }
        if ("hide".equals(type)) {
            mFaceLl.setVisibility(View.GONE);
        }
        if (StringUtil.isNotEmpty(data.title)) {
            mTitleEt.setText(data.title);
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_close_iv:
                finish();
                break;
            case R.id.m_head_ll:
            case R.id.m_change_tv:
                // ACTION_GET_CONTENT lets the user pick an image from any provider; only the
                // returned URI is used.
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                startActivityForResult(pick, PICK_IMAGE);
                break;
            case R.id.m_sure_tv:
                // After sanitize, every \n, \r and space is removed, so a title of only whitespace
                // ends up empty and is rejected.
                String title = StringUtil.sanitize(mTitleEt.getText().toString())
                        .replaceAll("\n", "").replaceAll("\r", "").replaceAll(" ", "");
                if (StringUtil.isEmpty(title)) {
                    ToastUtil.showToast(this, getString(R.string.text_input_title));
                    return;
                }
                data.title = title;
                // Disabled to prevent double submission. Only the upload's URL failure path
                // enables it again, because the other paths close the screen.
                mSureTv.setClickable(false);
                if ("hide".equals(type)) {
                    saveNewWork();
                } else {
                    // For an existing work the local record is saved first. "updatacloud3" then
                    // carries the changed work, while "save_file" carries no data.
                    TtsDbHelper.getInstance(this).save(data);
                    RefreshEvent<TTSData> changed = new RefreshEvent<>("updatacloud3");
                    changed.setData(data);
                    RxBus.get().post("refresh", changed);
                    RxBus.get().post("refresh", new RefreshEvent<>("save_file"));
                    if ("share".equals(type)) {
                        // The share export starts with this activity as its context, and the
                        // screen finishes right after.
                        ShareExportManager.getInstance(this).prepareAndExport(data, "cloud2", 0, this);
                    }
                    finish();
                }
                break;
        }
    }

    /** Uploads the work (share cmd 2001), stores it and reports it as RX "save_file". */
    private void saveNewWork() {
        // A missing file time is filled with the current one, so the MP3 name built next has the
        // form title_filetime.mp3.
        if (StringUtil.isEmpty(data.filetime)) {
            data.filetime = NameGenerator.currentFileTime();
        }
        data.mp3worksName = String.format("%s_%s.mp3", data.title, data.filetime);
        // Null icon and music URLs become "" before the upload.
        if (data.iconurl == null) data.iconurl = "";
        if (data.musicurl == null) data.musicurl = "";
        new CloudUploader(this).add(data, "", "", new ResultCallback() {
            @Override
            public void onSuccess(String body) {
                // The reply is parsed as SaveFileData, and its data field becomes the work's
                // uploadId. ChoiceWorkActivity later requires that value to be positive.
                SaveFileData saved = new Gson().fromJson(body, SaveFileData.class);
                data.uploadId = saved.data;
                saveAndClose();
            }

            @Override
            public void onFailed(String msg) {
                // A plain failure still stores the work locally without setting uploadId, then
                // closes.
                saveAndClose();
            }

            @Override
            public void onFailed(String url, String msg) {
                // The URL-specific failure is passed to ErrorHandler, and the screen stays open
                // with the button usable for another try.
                ErrorHandler.handle(this, url, msg);
                runOnUiThread(() -> mSureTv.setClickable(true));
            }
        });
    }

    private void saveAndClose() {
        // The VIP flag is applied before saving, so both the stored record and the "save_file"
        // event carry it.
        VipManager.getInstance().applyVipFlag(data);
        TtsDbHelper.getInstance(this).save(data);
        RefreshEvent<TTSData> saved = new RefreshEvent<>("save_file");
        saved.setData(data);
        RxBus.get().post("refresh", saved);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled or empty pick leaves the cover unchanged.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && intent != null && intent.getData() != null) {
            Uri uri = intent.getData();
            mHeadIv.setImageURI(uri);
            // The content URI string, not an uploaded address, becomes iconurl. It reaches storage
            // only when OK saves the work.
            data.iconurl = uri.toString();
        }
    }
}
