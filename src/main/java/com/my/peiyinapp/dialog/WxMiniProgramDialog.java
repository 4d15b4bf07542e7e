/*
 * Shows a prompt with a VIP button that launches a WeChat mini program and a charge button that
 * opens the in-app charge page; the close icon only dismisses. The mini program id is read from
 * RemoteConfig once in onCreate and kept in userName, while the launch path is read again on every
 * VIP tap. Both action buttons dismiss the dialog after handing off.
 */
package com.my.peiyinapp.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.payment.analytics.RemoteConfig;
import com.my.utils.strings.StringUtil;
import com.my.widget.GradientView;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxMiniProgramDialog extends Dialog implements View.OnClickListener {

    Context context;
    GradientView vipTv;
    GradientView chargeTv;
    View closeIv;
    String userName;
    public WxMiniProgramDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_close_iv:
                this.dismiss();
                break;
            case R.id.m_vip_tv:
                // A new WeChat API handle is created on each tap rather than held by the dialog.
                IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = userName;
                String path = RemoteConfig.getInstance().getShareVipSmallPath();
                // The path is set only when the remote config gives a non-empty one; otherwise the
                // request is sent without a path.
                if (!StringUtil.isEmpty(path)) {
                    req.path = path;
                }
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                api.sendReq(req);
                this.dismiss();
                break;
            case R.id.m_charge_tv:
                // Context is cast to Activity, so the dialog must be created with an Activity for
                // this button.
                CommonUtils2.openChargePageFree((Activity)context, 0);
                this.dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_free_num);
        vipTv = findViewById(R.id.m_vip_tv);
        chargeTv = findViewById(R.id.m_charge_tv);
        closeIv = findViewById(R.id.m_close_iv);
        // Read here, not in the constructor, so the id reflects the config at the time the dialog
        // is first shown.
        userName = RemoteConfig.getInstance().getShareVipSmallId();
        vipTv.setOnClickListener(this);
        closeIv.setOnClickListener(this);
        chargeTv.setOnClickListener(this);
    }
}
