/*
 * Collects the dubbing text: the user types or edits it, a counter shows its length, and the next
 * button passes the text plus the incoming RealInfo to DubActivity. If the entry is empty, a toast
 * is shown and the screen stays open. The RealInfo arrives through the "realInfo" intent extra,
 * and its text prefills the input. Like the following screen, it listens on RxBus for a "refresh"
 * event with action "finish" and closes itself when one arrives.
 */
package com.my.peiyinapp.ui.real;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.RealInfo;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.peiyinapp.ui.main.BaseActivity2;
import com.my.utils.strings.StringUtil;

import com.my.peiyinapp.util.ToastUtil;

public class MakeActivity extends BaseActivity2 implements View.OnClickListener {

    TextView titleTv, nextTv, sizeTv;
    ImageView backIv, deleteIv;
    EditText inputEt;
    RealInfo realInfo;
    String content;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_make;
    }

    @Override
    protected void initView() {
        // Resize mode makes the window shrink when the soft keyboard appears instead of being
        // covered by it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        RxBus.get().register(this);
        realInfo = (RealInfo) getIntent().getSerializableExtra("realInfo");
        RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        backIv = (ImageView) findViewById(R.id.m_back_iv);
        titleTv = (TextView) findViewById(R.id.m_title_tv);
        deleteIv = (ImageView) findViewById(R.id.m_delete_iv);
        inputEt = (EditText) findViewById(R.id.m_input_et);
        sizeTv = (TextView) findViewById(R.id.m_size_tv);
        nextTv = (TextView) findViewById(R.id.m_next_tv);
        CommonUtils2.setStatusBarPadding(this, findViewById(R.id.m_root_ll));
        titleTv.setText("上传配音文字");
        backIv.setOnClickListener(this);
        deleteIv.setOnClickListener(this);
        nextTv.setOnClickListener(this);
        // realInfo.text is read directly, so the launching intent must carry a "realInfo" extra;
        // the prefill is skipped when that text is empty.
        if (!StringUtil.isEmpty(realInfo.text)) {
            inputEt.setText(realInfo.text);
        }
        inputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The count is the length of the whole field, not of the change, so pasting "abc"
                // into "hi" shows 5 followed by the suffix.
                sizeTv.setText(inputEt.getText().length() + "字");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_delete_iv:
                // Clearing the field fires the text watcher, so the counter drops to 0.
                inputEt.setText("");
                break;
            case R.id.m_next_tv:
                // Read at click time, so the forwarded text is exactly what the field holds when
                // next is tapped.
                content = inputEt.getText().toString();
                if (StringUtil.isEmpty(content)) {
                    ToastUtil.show(this, "请上传配音文字!");
                } else {
                    Intent intent = new Intent(this, DubActivity.class);
                    intent.putExtra("content", content);
                    intent.putExtra("realInfo", realInfo);
                    startActivity(intent);
                    // This screen finishes once DubActivity starts, so going back from there
                    // returns to whatever launched this one.
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Subscribe(tags = @Tag("refresh"), thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent event) {
        String action = event.action;
        if (action.equals("finish")) {
            finish();
        }
    }
}
