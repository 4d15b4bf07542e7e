/*
 * A dialog that collects an improvement request for an audition order and forwards it to
 * RealPayActivity. setRealInfo must be called before the confirm button is tapped, because onClick
 * changes that object in place. Empty input only shows a toast. Otherwise the order's
 * originTradeNo and status are reset, the text is appended to its note, and RealPayActivity is
 * started with type "audition" before the dialog closes.
 */
package com.my.peiyinapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.peiyinapp.bl.common.DisplayHelper;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.RealInfo;
import com.my.peiyinapp.ui.real.RealPayActivity;
import com.my.utils.strings.StringUtil;

import com.my.peiyinapp.util.ToastUtil;

public class TryDialog extends Dialog implements View.OnClickListener {

    Context context;
    ImageView m_close_iv;
    TextView m_sure_tv;
    EditText inputEdit;
    RealInfo realInfo;

    String inputText;

    public TryDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.m_close_iv) {
            TryDialog.this.dismiss();
        } else if (id == R.id.m_sure_tv) {
            inputText = inputEdit.getText().toString();
            if (!StringUtil.isEmpty(inputText)) {
                Intent intent = new Intent();
                realInfo.originTradeNo = "";
                realInfo.status="1";
                // The split is on a literal pipe. With "a|b|c|d" (4 fields), the note becomes
                // "a|b|c|d|需求：x"; a later request on that note (5 fields) becomes
                // "a|b|c|d|需求：x;y", so repeated requests share one field.
                String[] fs = realInfo.note.split("\\|");
                if (fs.length>4){
                    realInfo.note += ";"+inputText;
                }else {
                    realInfo.note += "|需求：" + inputText;
                }
                intent.setClass(context, RealPayActivity.class);
                intent.putExtra("type", "audition");
                intent.putExtra("realInfo", realInfo);
                context.startActivity(intent);
                dismiss();
            } else {
                ToastUtil.show(context, "请输入改进意见");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_try);
        Window win = this.getWindow();
        // The width is the screen width minus 40 dp as converted by DisplayHelper, which leaves a
        // margin at the sides.
        int dialogWith = DisplayHelper.getScreenWidth(context) - DisplayHelper.dip2px(40, context);
        win.setLayout(dialogWith, WindowManager.LayoutParams.WRAP_CONTENT);
        m_close_iv = (ImageView) findViewById(R.id.m_close_iv);
        m_sure_tv = (TextView) findViewById(R.id.m_sure_tv);
        inputEdit = (EditText) findViewById(R.id.m_input_et);
        m_sure_tv.setOnClickListener(this);
        m_close_iv.setOnClickListener(this);

    }

    public void setRealInfo(RealInfo realInfo) {
        this.realInfo = realInfo;
    }
}
