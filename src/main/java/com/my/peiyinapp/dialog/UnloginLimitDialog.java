/*
 * A dialog shown to users who are not logged in, with a cancel button and a login button. Cancel
 * only dismisses the dialog. Login starts the login flow through CommonUtils2 and then dismisses.
 * The context given to the constructor must be an Activity, because the login branch casts it.
 */
package com.my.peiyinapp.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.common.DisplayHelper;
import com.my.peiyinapp.bl.common.ScreenUtils;

public class UnloginLimitDialog extends Dialog implements View.OnClickListener {

    TextView cancelButton;
    TextView loginButton;

    Context context;

    public UnloginLimitDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_cancle_tv:
                dismiss();
                break;
            case R.id.m_login_tv:
                // A tap that isRapidClick(800) flags as rapid returns early, so the login screen
                // is not opened twice and the dialog stays open.
                if (CommonUtils2.isRapidClick(800)) return;
                CommonUtils2.navigateToLogin((Activity) context);
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_unlogin_limit);
        // The width is the screen width less 120dp; unlike the other dialogs, ScreenUtils converts
        // the dp value without the context.
        getWindow().setLayout(DisplayHelper.getScreenWidth(context) - ScreenUtils.dpToPx(120.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        cancelButton = (TextView) findViewById(R.id.m_cancle_tv);
        loginButton = (TextView) findViewById(R.id.m_login_tv);
        cancelButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
    }
}
