/*
 * A dialog asking the user to agree to an agreement. The agreement type switches both the prompt
 * text and the page that opens. The close icon only dismisses. The confirm view calls the
 * listener's onAgree and dismisses. The agreement text opens a help web page and keeps the dialog
 * open, so the user can still confirm afterwards.
 */
package com.my.peiyinapp.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ActionListener;
import com.my.peiyinapp.R;
import com.my.peiyinapp.ui.usercenter.HelpActivity;
import com.my.widget.GradientView;

public class VipAgreementDialog extends Dialog implements View.OnClickListener {

    GradientView sureView;
    ImageView cancelIcon;
    TextView xieyiText;

    Context context;

    ActionListener listener;

    /**
     * Defaults to the empty string so the equals checks run safely when setAgreementType is never
     * called; any value other than "clone" selects the membership agreement.
     */
    String agreementType = "";

    public VipAgreementDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_cancle_iv:
                dismiss();
                break;
            case R.id.m_sure_tv:
                // setListener must have been called, or this tap fails.
                listener.onAgree();
                dismiss();
                break;
            case R.id.m_xieyi_tv:
                // HelpActivity.openWebPage needs an Activity, so the dialog must be built with an
                // Activity context.
                if (agreementType.equals("clone")) {
                    HelpActivity.openWebPage((Activity) context, "声音克隆服务协议", "https://app.example/newapp/default/#/pages/privacy/clone/privacy?app=AI配音神器&abb=ExampleCo&c=ExampleCompany&type=py&appid=YOUR_APP_ID");
                } else {
                    HelpActivity.openWebPage((Activity) context, "会员协议", "https://app.example/newapp/default/#/pages/agreement/agreement?app=AI配音神器&abb=ExampleCo&c=ExampleCompany&type=py&appid=YOUR_APP_ID");
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_vip_xieyi);
        cancelIcon = (ImageView) findViewById(R.id.m_cancle_iv);
        xieyiText = (TextView) findViewById(R.id.m_xieyi_tv);
        sureView = (GradientView) findViewById(R.id.m_sure_tv);
        // The text is set only while the content is first built, so setAgreementType must come
        // before the dialog is first shown; a later call changes only the page that opens.
        if (agreementType.equals("clone")) {
            xieyiText.setText("请阅读并同意《个性化声音复刻协议》");
        }
        cancelIcon.setOnClickListener(this);
        xieyiText.setOnClickListener(this);
        sureView.setOnClickListener(this);
    }

    public void setAgreementType(String agreementType) {
        this.agreementType = agreementType;
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }
}
