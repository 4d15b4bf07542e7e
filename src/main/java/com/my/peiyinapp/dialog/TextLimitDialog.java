/*
 * Offers the choices shown once text content is over a length limit. The close icon only
 * dismisses. The change button opens AnchorActivity, the try button calls the ActionListener's
 * onAgree, and the pay button opens the charge page. setContent must be called before showing,
 * because onCreate compares its length with a limit from RemoteConfig. setType decides whether the
 * change button is visible, and setListener must be called before the try button is tapped.
 */
package com.my.peiyinapp.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.my.utils.strings.StringUtil;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.common.DisplayHelper;
import com.my.peiyinapp.bl.common.ScreenUtils;
import com.my.peiyinapp.payment.analytics.RemoteConfig;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ActionListener;
import com.my.peiyinapp.ui.tts.AnchorActivity;

public class TextLimitDialog extends Dialog implements View.OnClickListener {

    Context context;
    TextView changeTv;
    TextView tryTv;
    TextView payTv;
    ImageView closeIv;
    String content;
    String type;
    ActionListener listener;
    public TextLimitDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_close_iv:
                this.dismiss();
                break;
            case R.id.m_change_tv:
                // Opens AnchorActivity with extra "type" set to "tts", then closes this dialog.
                Intent i = new Intent(context,AnchorActivity.class);
                i.putExtra("type","tts");
                context.startActivity(i);
                this.dismiss();
                break;
            case R.id.m_try_tv:
                listener.onAgree();
                this.dismiss();
                break;
            case R.id.m_pay_tv:
                // Context is cast to Activity, so the dialog must be built with an Activity for
                // this button to work.
                CommonUtils2.openChargePageFree(((Activity)context),0);
                this.dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_text_limit);
        // The width is the screen width less 80 dp as pixels; the height wraps the layout.
        getWindow().setLayout(DisplayHelper.getScreenWidth(context) - ScreenUtils.dpToPx(80.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        closeIv = findViewById(R.id.m_close_iv);
        tryTv = findViewById(R.id.m_try_tv);
        payTv = findViewById(R.id.m_pay_tv);
        LinearLayout rootLl = findViewById(R.id.m_root_ll);
        changeTv = findViewById(R.id.m_change_tv);
        // The limit is read each time the dialog is created, so a change in the remote value
        // applies to the next showing.
        int tryNumber = RemoteConfig.getInstance().getSvipTextLimit();
        // With a limit of 300, content of 500 characters labels the button as a 300-character
        // preview, while 300 characters or fewer gives the plain preview label.
        if (content.length() > tryNumber) {
            tryTv.setText("试听" + tryNumber + "字");
        } else {
            tryTv.setText("去试听");
        }
        // Any type that StringUtil does not treat as empty hides the change button, so it stays
        // visible only when no type is given.
        if (!StringUtil.isEmpty(type)) {
            changeTv.setVisibility(View.GONE);
        }

        closeIv.setOnClickListener(this);
        payTv.setOnClickListener(this);
        tryTv.setOnClickListener(this);
        changeTv.setOnClickListener(this);
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }
}
