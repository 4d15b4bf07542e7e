/*
 * A bottom-anchored sheet for choosing a payment method. A tap on the m_alipay_ll row reports code
 * 2 and a tap on the m_wx_ll row reports code 1 through CloseListener.onClose, after which the
 * dialog dismisses; cancel just dismisses. setPayCallback must be called before a row is tapped,
 * or onClick throws NullPointerException.
 */
package com.my.peiyinapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.my.peiyinapp.R;
import com.my.peiyinapp.payment.analytics.RemoteConfig;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.CloseListener;

public class PayTypeDialog extends Dialog implements View.OnClickListener{
    LinearLayout alipayLayout;
    LinearLayout wechatLayout;
    TextView cancelView;
    CloseListener payCallback;
    /**
     * Set only by the two-argument constructor; it stays null with the one-argument one, which the
     * "1".equals check tolerates.
     */
    private String payType;

    public PayTypeDialog(Context context) {
        super(context, R.style.DialogStyle);
    }
    public void onClick(View view) {
        int viewId = view.getId();

        if (viewId == R.id.m_alipay_ll) {
            // The callback fires before dismiss, so the listener runs while the dialog is still
            // showing.
            payCallback.onClose(2);
            PayTypeDialog.this.dismiss();
        } else if (viewId == R.id.m_wx_ll) {
            payCallback.onClose(1);
            PayTypeDialog.this.dismiss();
        } else if (viewId == R.id.m_cancle_tv) {
            PayTypeDialog.this.dismiss();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay2);
        Window window = getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setWindowAnimations(R.style.BottomAnimStyle);  //添加动画
            window.setGravity(Gravity.BOTTOM);
        }
        alipayLayout = (LinearLayout) findViewById(R.id.m_alipay_ll);
        wechatLayout = (LinearLayout) findViewById(R.id.m_wx_ll);
        cancelView = (TextView) findViewById(R.id.m_cancle_tv);
        alipayLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        // The m_wx_ll row is shown only when remote config enables it and payType is not "1"; in
        // every other case it is GONE.
        if (RemoteConfig.getInstance().isShowWechatPay()){
            if ("1".equals(payType)){
                wechatLayout.setVisibility(View.GONE);
            }else {
                wechatLayout.setVisibility(View.VISIBLE);
            }
        }else {
            wechatLayout.setVisibility(View.GONE);
        }

    }

    public void setPayCallback(CloseListener payCallback) {
        this.payCallback = payCallback;
    }
    public PayTypeDialog(Context context,String payType) {
        super(context, R.style.DialogStyle);
        this.payType = payType;
    }
}
