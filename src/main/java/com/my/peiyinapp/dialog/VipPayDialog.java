package com.my.peiyinapp.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.common.CommonUtils2;

/**
 * Full-screen VIP prompt. The context must be an Activity, because the VIP tap casts it to one.
 */
public class VipPayDialog extends Dialog implements View.OnClickListener {
    ImageView vipImage;
    ImageView closeImage;
    View makeView;
    Context context;

    public VipPayDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_vip_iv:
                // Opens the charge page first, then closes this dialog. A non-Activity context
                // makes the cast throw.
                CommonUtils2.openChargePageFree((Activity) context, 0);
                dismiss();
                break;
            // Both the make and close views only dismiss the dialog.
            case R.id.m_make_iv:
            case R.id.m_close_iv:
                dismiss();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay_vip2);
        Window window = this.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        vipImage = (ImageView)findViewById(R.id.m_vip_iv);
        closeImage = (ImageView)findViewById(R.id.m_close_iv);
        makeView = findViewById(R.id.m_make_iv);
        vipImage.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        makeView.setOnClickListener(this);
    }
}
