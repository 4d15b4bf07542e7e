/*
 * Asks for a title and saves the given WriteInfo under it. On confirm with a non-empty title, it
 * fills in the title and a formatted timestamp and inserts the record through WriteDataDao. It
 * then shows a toast, posts a "refresh_work" event on RxBus, calls the CloseListener with 0, and
 * dismisses. setWorkInfo and setAdapter must both be called before the confirm button is pressed.
 */
package com.my.peiyinapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hjq.toast.ToastUtils;
import com.hwangjr.rxbus.RxBus;
import com.my.peiyinapp.bl.common.DisplayHelper;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.CloseListener;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.WriteInfo;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.db.WriteDataDao;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.utils.strings.StringUtil;

public class SaveDialog extends Dialog {

    @BindView(R.id.m_input_et)
    EditText mInputEt;

    /**
     * Notified through onClose(0) only after a successful save, not on cancel.
     */
    CloseListener adapter;

    Context context;
    WriteInfo workInfo;
    String title;

    public SaveDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_save);
        ButterKnife.bind(this);
        Window window = getWindow();
        // The window spans the screen width minus dip2px(context, 60f), and its height wraps the
        // content.
        int width = DisplayHelper.getScreenWidth(context) - DisplayHelper.dip2px(context, 60f);
        window.setLayout(width, -2);
    }

    @OnClick({R.id.m_cancle_ll, R.id.m_sure_ll})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.m_cancle_ll:
                dismiss();
                break;
            case R.id.m_sure_ll:
                //点击确定时获取输入框的内容
                title = mInputEt.getText().toString();
                // An empty title shows a toast and keeps the dialog open, leaving workInfo
                // unchanged.
                if (!StringUtil.isEmpty(title)) {
                    workInfo.title = title;
                    // Dividing milliseconds by 1000 gives seconds, which are passed as a string
                    // with a month/day time pattern.
                    workInfo.time = CommonUtils2.formatDateTime("" + System.currentTimeMillis() / 1000, "MM/dd HH:mm:ss");
                    WriteDataDao.getInstance().insertWriteInfo(workInfo);
                    ToastUtils.show("\u4fdd\u5b58\u6210\u529f!");
                    // The refresh is posted after the insert, so subscribers reloading under the
                    // "refresh" tag see the new record.
                    RxBus.get().post("refresh", new RefreshEvent<>("refresh_work"));
                    adapter.onClose(0);
                    dismiss();
                } else {
                    ToastUtils.show("\u8bf7\u8f93\u5165\u6807\u9898!");
                }
                break;
        }
    }

    public void setWorkInfo(WriteInfo workInfo) {
        this.workInfo = workInfo;
    }

    public void setAdapter(CloseListener adapter) {
        this.adapter = adapter;
    }
}
