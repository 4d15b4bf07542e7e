/*
 * Shows a full-screen VIP promotion dialog. Its VIP image opens the charge page, and its close and
 * make views just dismiss it. Views are looked up and wired in onCreate, so taps only work once
 * the dialog has been shown. Price and data are held through their setters for the caller.
 */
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
import com.my.peiyinapp.bl.db.TTSData;

public class VipPayDialog extends Dialog implements View.OnClickListener {
    ImageView vipImage;
    ImageView closeImage;
    View makeView;
    Context context;

    public VipPayDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    /** Told when the work has been paid for; the dialog itself only leads to the charge page. */
    public interface OnPurchaseListener {
        void onPurchase(TTSData data);
    }

    int price;
    TTSData data;
    OnPurchaseListener onPurchaseListener;

    public void setPrice(int price) {
        this.price = price;
    }

    public void setData(TTSData data) {
        this.data = data;
    }

    /**
     * Kept for the caller. No purchase completes inside this dialog (its VIP tap opens the
     * charge page), so nothing here calls the listener.
     */
    public void setOnPurchaseListener(OnPurchaseListener listener) {
        this.onPurchaseListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The VIP tap casts context to Activity, so the dialog must be built with an Activity
        // context or that tap throws ClassCastException. The charge page is opened before the
        // dialog dismisses.
        switch (v.getId()) {
            case R.id.m_vip_iv:
                CommonUtils2.openChargePageFree((Activity) context, 0);
                dismiss();
                break;
            // Make and close share one branch: both only close the dialog.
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
        // The window is stretched to full width and height so the promotion covers the whole
        // screen.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        vipImage = (ImageView)findViewById(R.id.m_vip_iv);
        closeImage = (ImageView)findViewById(R.id.m_close_iv);
        makeView = findViewById(R.id.m_make_iv);
        vipImage.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        makeView.setOnClickListener(this);
    }
}
