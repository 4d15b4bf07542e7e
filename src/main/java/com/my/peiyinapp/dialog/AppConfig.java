/*
 * A modal dialog that opens RealPayActivity in one of two modes, depending on which button is
 * tapped. Both buttons share one path through onClick. It stores the chosen flag into the shared
 * RealInfo, passes that RealInfo to the activity, notifies the listener and dismisses. setRealInfo
 * and setListener must be called before a button is tapped, because onClick dereferences both.
 */
package com.my.peiyinapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.my.peiyinapp.bl.common.DisplayHelper;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ActionListener;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.RealInfo;
import com.my.peiyinapp.ui.real.RealPayActivity;

public class AppConfig extends Dialog implements View.OnClickListener {

    RealInfo realInfo;

    TextView cancelButton;
    TextView sureButton;

    Context context;

    ActionListener listener;

    public AppConfig(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            // The cancel-labelled view leads to the paid flow: isaudition "0" and type "pay".
            case R.id.m_cancle_tv:
                realInfo.isaudition = "0";
                intent.setClass(context, RealPayActivity.class);
                intent.putExtra("type", "pay");
                intent.putExtra("realInfo", realInfo);
                context.startActivity(intent);
                // The listener is told after startActivity and before dismiss, so the caller hears
                // onAgree for either choice.
                listener.onAgree();
                dismiss();
                break;
            // The sure-labelled view is the audition flow, with isaudition "1" and type
            // "audition".
            case R.id.m_sure_tv:
                realInfo.isaudition = "1";
                intent.setClass(context, RealPayActivity.class);
                intent.putExtra("type", "audition");
                intent.putExtra("realInfo", realInfo);
                context.startActivity(intent);
                listener.onAgree();
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_audition);
        // The width is the screen width less 80dp, leaving margins at the sides; the height wraps
        // the layout.
        getWindow().setLayout(DisplayHelper.getScreenWidth(context) - DisplayHelper.dpToPx(80.0F, context), ViewGroup.LayoutParams.WRAP_CONTENT);
        sureButton = (TextView) findViewById(R.id.m_sure_tv);
        cancelButton = (TextView) findViewById(R.id.m_cancle_tv);
        sureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public void setRealInfo(RealInfo realInfo) {
        this.realInfo = realInfo;
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }
}
