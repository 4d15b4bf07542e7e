/*
 * Shows a full-width, vertically centred dialog holding one image and a close button. The image
 * URL comes from RemoteConfig, with a fixed URL used when that is empty, and Glide loads it into
 * the bound ImageView. onCreate inflates the layout and binds the views before loading the
 * picture, so the image view exists when Glide targets it.
 */
package com.my.peiyinapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.my.peiyinapp.R;
import com.my.peiyinapp.payment.analytics.RemoteConfig;
import com.my.utils.strings.StringUtil;

public class EquityDialog extends Dialog {

    @BindView(R.id.show_equity_pic)
    ImageView showEquityPic;

    public EquityDialog(Context context) {
        super(context, R.style.DialogStyle);
    }

    private void loadPicture() {
        String picUrl = RemoteConfig.getInstance().getEquityPicUrl();
        // fall back to the default picture when no URL is configured
        if(StringUtil.isEmpty(picUrl)) {
            picUrl = "https://static.example/images/vip_power.png";
        }
        // Integer.MIN_VALUE keeps the original image size
        Glide.with(showEquityPic)
                .load(picUrl)
                .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                .into(showEquityPic);
    }

    /**
     * Bound through ButterKnife to the close button; clicking it only dismisses the dialog.
     */
    @OnClick({R.id.dialog_equity_close})
    public void onClick(View v){
        if (v.getId() == R.id.dialog_equity_close) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_equity);
        // Must run after setContentView, because binding looks up the views in the inflated
        // layout.
        ButterKnife.bind(this);
        Window window = this.getWindow();
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        window.setLayout(-1, -2);
        window.setGravity(Gravity.CENTER);

        initViews();
        loadPicture();
    }

    private void initViews() {
    }
}
