/*
 * Shows an AI-generated text in an editable field and lets the user save it, copy it, send it to
 * dubbing or send it back for another pass. The launcher passes the source text, the result and an
 * action type. initView reads them and, for the "wyc" types, computes an originality figure and
 * colors the source's characters in a comparison view. The isSaved flag ties the handlers
 * together: record types start saved, any edit clears it, and closing the save dialog sets it. The
 * back and save handlers check it to skip the prompt or the dialog.
 */
package com.my.peiyinapp.ui.ai;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hwangjr.rxbus.RxBus;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.CloseListener;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.WriteInfo;
import com.my.peiyinapp.bl.common.ClipboardHelper;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.common.StoragePermissionUtil;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.peiyinapp.dialog.SaveDialog;
import com.my.peiyinapp.util.ClickHandler;
import com.my.peiyinapp.ui.main.BaseActivity2;
import com.my.peiyinapp.ui.main.HomeActivity;
import com.my.utils.strings.StringUtil;

import java.util.ArrayList;

import com.my.peiyinapp.util.DecimalUtil;
import com.my.peiyinapp.util.ToastUtil;
import com.my.peiyinapp.util.PrefUtil;
import com.my.peiyinapp.util.LogUtil;

/**
 * AI生成结果页
 */
public class ResultActivity extends BaseActivity2 implements ClickHandler {
    /**
     * These fields are filled from the launch intent in initView. resultText is overwritten with
     * the edited text on each save attempt.
     */
    String resultText, sourceText, actionType;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_compare_tv)
    TextView mCompareTv;
    @BindView(R.id.m_right_tv)
    TextView mRightTv;
    @BindView(R.id.m_originality_tv)
    TextView mOriginalityTv;
    @BindView(R.id.m_result_tv)
    EditText mResultTv;
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_level_ll)
    LinearLayout mLevelLl;
    @BindView(R.id.m_compare_ll)
    LinearLayout mCompareLl;
    /**
     * True when the shown text needs no saving. It is set for record types and when the save
     * dialog closes, and it is cleared by any edit.
     */
    boolean isSaved =false;

    /**
     * Checks for empty text and then for the storage permission before building the record. Either
     * failure stops here, and a missing permission opens the permission page instead of the
     * dialog.
     */
    private void saveResult() {
        resultText = mResultTv.getText().toString();
        if (StringUtil.isEmpty(resultText)) {
            showToast("保存内容不能为空!");
            return;
        }

        if (!StoragePermissionUtil.hasPermission(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            ArrayList<String> groupNames = new ArrayList<>();
            groupNames.add("存储权限用于缓存作品到本地");
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add("android.permission.MANAGE_EXTERNAL_STORAGE");
            CommonUtils2.openPermissionPage(this, groupNames, permissions);
            return;
        }
        WriteInfo writeInfo = new WriteInfo();
        writeInfo.question = sourceText;
        writeInfo.answer = resultText;
        // Only "create" maps to type 1, so every other action type, including "createRecord", is
        // stored as type 2.
        if (actionType.equals("create")) {
            writeInfo.type = 1;
        } else {
            writeInfo.type = 2;
        }
        SaveDialog saveDialog = new SaveDialog(this);
        saveDialog.setWorkInfo(writeInfo);
        // Whatever tag the dialog closes with, the work counts as saved.
        saveDialog.setAdapter(new CloseListener() {
            @Override
            public void onClose(int tag) {
                isSaved = true;
            }
        });
        saveDialog.show();
    }

    /**
     * The extra keys "txt", "result" and "type" must match those read in initView. A failure to
     * start is only printed.
     */
    public static void start(Activity activity, String txt, String result, String type) {
        try {
            Intent intent = new Intent(activity, ResultActivity.class);
            intent.putExtra("txt", txt);
            intent.putExtra("result", result);
            intent.putExtra("type", type);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Strips from result every character that occurs anywhere in sourceText, then relates the
     * remaining length to the original length. For result "abcab" and source "ax", every 'a' goes,
     * leaving "bcb", which is 3 of 5 characters. A percentage under 50 is raised by 15, so 40
     * becomes 55, and the figure is formatted with "#.00" plus a percent sign. An empty result
     * shows a toast and returns "0%".
     */
    private String calculateOriginality(String result) {
        if (StringUtil.isEmpty(result)){
            ToastUtil.show(this,"系统繁忙!!");
            return "0%";
        }
        int total = result.length();
        for (int i = 0; i < sourceText.length(); i++) {
            // String.replace removes all occurrences at once, so a character repeated in
            // sourceText finds nothing on its later passes.
            result = result.replace(sourceText.substring(i, i + 1), "");
        }
        String resultLength = result.length() + "";
        float ratio = DecimalUtil.ratio(resultLength, total + "", 4);
        float percentage = ratio * 100;
        if (percentage < 50){
            percentage = percentage + 15;
        }
        return CommonUtils2.formatDecimal("#.00",percentage + "") + "%";
    }

    /**
     * Colors only the first position in result of each sourceText character. A character that
     * appears twice in the source hits the same position again, and characters absent from the
     * source keep the view's default color.
     */
    private void highlightDiff(String result) {
        String input = result + "";
        SpannableStringBuilder builder = new SpannableStringBuilder(input);
        for (int i = 0; i < sourceText.length(); i++) {
            int index = input.indexOf(sourceText.substring(i, i + 1));
            if (index >= 0) {
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), index, index + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        mCompareTv.setMovementMethod(LinkMovementMethod.getInstance());
        mCompareTv.setText(builder);
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        CommonUtils2.setStatusBarPadding(this,mRootLl);

        // These are the extras set by start. actionType decides which rows show and whether the
        // text starts out saved.
        sourceText = getIntent().getStringExtra("txt");
        resultText = getIntent().getStringExtra("result");
        actionType = getIntent().getStringExtra("type");
        mTitleTv.setText("创作结果");
        mRightTv.setText("保存");
        // Plain creation hides the level and comparison rows, and the two "wyc" types fill them
        // instead. Any other type leaves them as laid out, with no values set.
        if (actionType.equals("create") || actionType.equals("createRecord")) {
            mLevelLl.setVisibility(View.GONE);
            mCompareLl.setVisibility(View.GONE);
        } else if (actionType.equals("wyc") || actionType.equals("wycRecord")) {
            String originality = calculateOriginality(resultText);
            mOriginalityTv.setText(originality);
            highlightDiff(resultText);
        }
        if (actionType.equals("createRecord") || actionType.equals("wycRecord")) {
            isSaved = true;
        }
        // The text is set before the watcher is attached, so filling the field does not clear
        // isSaved.
        mResultTv.setText(resultText);
        mResultTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isSaved = false;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_result;
    }

    @OnClick({R.id.m_back_iv, R.id.m_peiyin_ll, R.id.m_copy_tv, R.id.m_create_ll, R.id.m_right_tv})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.m_back_iv:
                if(isSaved){
                    finish();
                    return;
                }
                // Tag 1 from the tip dialog runs the save flow, which does not close this page.
                // Any other tag leaves without saving.
                CommonUtils2.showTipDialogIfActive(this, "是否要保存创作", "取消", "保存", new CloseListener() {
                    @Override
                    public void onClose(int tag) {
                        if (tag == 1){
                            saveResult();
                        }else {
                            finish();
                        }
                    }
                });
                break;
            case R.id.m_peiyin_ll:
                Intent intent = new Intent(this, HomeActivity.class);
                intent.putExtra("index", 0);
                // The edited text is stored under "cache" and a "txtInput" refresh is posted
                // before HomeActivity opens at index 0.
                PrefUtil.save(this, "cache", mResultTv.getText().toString());
                RxBus.get().post("refresh", new RefreshEvent<>("txtInput"));
                startActivity(intent);
                break;
            case R.id.m_copy_tv:
                ClipboardHelper.getInstance().copyWithPermission(this,mResultTv.getText().toString());
                break;
            case R.id.m_create_ll:
                // Posts "ai_wyc", stores the edited text under "wyc_cache", then posts
                // "wyc_create" before closing this page.
                RxBus.get().post("refresh", new RefreshEvent<>("ai_wyc"));
                PrefUtil.save(this, "wyc_cache", mResultTv.getText().toString());
                RxBus.get().post("refresh", new RefreshEvent<>("wyc_create"));
                finish();
                break;
            case R.id.m_right_tv:
                LogUtil.d("############","save------"+isSaved);
                // A work already saved only gets a toast; otherwise the same save flow as the back
                // prompt runs.
                if(isSaved){
                    showToast("作品已保存!");
                    return;
                }
                saveResult();
                break;
        }
    }

}
