package com.my.peiyinapp.dialog;

import android.app.Activity;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.common.CommonUtils2;

/**
 * Tells a non-VIP user that the feature needs VIP and offers the VIP page (charge tab 0).
 */
public class VipPromptDialog extends TipDialog {

    public VipPromptDialog(Activity activity) {
        super(activity);
        setMessage("该功能仅限VIP会员使用，是否开通VIP？");
        setNegativeButton("取消", null);
        setPositiveButton("开通VIP", R.drawable.bg_tip_left, R.color.white, v -> {
            dismiss();
            CommonUtils2.openChargePage(activity, 0);
        });
    }
}
