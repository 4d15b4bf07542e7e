/*
 * Builds the checkout screen for a real-voice order passed in through the intent, then writes the
 * computed amounts back into that order object. The price is built from the anchor's price, the
 * text length, an optional video surcharge and a gift card. initView reads the intent extras,
 * binds the views and registers with RxBus before bindPayInfo fills in the screen. onClick
 * switches the payment method and hands the updated order to the WeChat or Alipay manager, or asks
 * a logged-out user to log in. A "refresh" event carrying "pay_real_success" opens the order list
 * and closes this screen.
 */
package com.my.peiyinapp.ui.real;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.RealInfo;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.db.UserManager;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.peiyinapp.bl.tts.RealAnchorManager;
import com.my.peiyinapp.api.coinvip.PayManager;
import com.my.peiyinapp.coinvip.WxPayManager;
import com.my.peiyinapp.dialog.ConfirmDialog;
import com.my.peiyinapp.ui.main.BaseActivity2;
import com.my.utils.strings.StringUtil;

/**
 * 支付页面
 */
public class RealPayActivity extends BaseActivity2 implements View.OnClickListener {
    ImageView backImage;
    TextView titleText;
    TextView sizeText;
    LinearLayout musicLayout;
    TextView musicText;
    LinearLayout videoLayout;
    TextView videoPriceText;
    LinearLayout auditionLayout;
    TextView auditionPriceText;
    LinearLayout txtLayout;
    TextView txtPriceText;
    LinearLayout couponLayout;
    TextView couponText;
    View couponLine;
    LinearLayout totalLayout;
    TextView totalPriceText;
    LinearLayout wechatLayout;
    ImageView wechatChooseImage;
    LinearLayout alipayLayout;
    ImageView aliChooseImage;
    TextView payButton;
    RelativeLayout titleLayout;
    /**
     * Mode from the intent: "pay" shows the full bill, and any other value is treated as an
     * audition payment.
     */
    String type;
    /**
     * Order object that is mutated in place by bindPayInfo and later passed unchanged to the
     * payment managers.
     */
    RealInfo realInfo;
    /**
     * Text cost from CommonUtils2.calculateCost using the anchor price and text length.
     */
    int basePrice;
    int videoPrice;
    int giftCardValue;
    /**
     * Amount charged now in "pay" mode: fee minus the gift card, with the audition fee left out or
     * deducted.
     */
    int paidAmount;
    /**
     * Order total, which starts as basePrice plus videoPrice plus the 10 audition fee.
     */
    int fee;
    int payType = 1;//支付方式，1表示微信支付，2表示支付宝支付


    @Override
    protected int getLayoutId() {
        return R.layout.activity_real_pay;
    }

    @Override
    protected void initView() {
        RxBus.get().register(this);
        type = getIntent().getStringExtra("type");
        realInfo = (RealInfo) getIntent().getSerializableExtra("realInfo");

        titleLayout = findViewById(R.id.title_layout);
        backImage = findViewById(R.id.m_back_iv);
        titleText = findViewById(R.id.m_title_tv);
        sizeText = findViewById(R.id.m_size_tv);
        musicLayout = findViewById(R.id.m_music_ll);
        musicText = findViewById(R.id.m_music_tv);
        videoLayout = findViewById(R.id.m_video_ll);
        videoPriceText = findViewById(R.id.m_video_price_tv);
        auditionLayout = findViewById(R.id.m_audition_ll);
        auditionPriceText = findViewById(R.id.m_audition_price_tv);
        txtLayout = findViewById(R.id.m_txt_ll);
        txtPriceText = findViewById(R.id.m_txt_price_tv);
        couponLayout = findViewById(R.id.m_coupon_ll);
        couponText = findViewById(R.id.m_coupon_tv);
        couponLine = findViewById(R.id.coupon_line);
        totalLayout = findViewById(R.id.m_total_ll);
        totalPriceText = findViewById(R.id.m_total_price_tv);
        wechatLayout = findViewById(R.id.m_wechat_ll);
        wechatChooseImage = findViewById(R.id.m_choose_wx_iv);
        alipayLayout = findViewById(R.id.m_alipay_ll);
        aliChooseImage = findViewById(R.id.m_choose_ali_iv);
        payButton = findViewById(R.id.m_pay_tv);

        CommonUtils2.setStatusBarPadding(this, findViewById(R.id.m_root_ll));

        payButton.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        alipayLayout.setOnClickListener(this);
        backImage.setOnClickListener(this);

        // Runs last because it needs both realInfo and every bound view.
        bindPayInfo();
    }

    private void bindPayInfo() {
        titleLayout.setBackgroundResource(R.color.white);
        backImage.setImageResource(R.mipmap.icon_arrow_left_black);
        titleText.setTextColor(ContextCompat.getColor(this, R.color.title_txt));
        titleText.setText("支付");
        sizeText.setText(realInfo.textlength);
        // Replaces the stored anchor price with the current one from RealAnchorManager before the
        // cost is computed, so the bill follows the live price.
        realInfo.anchorprice = RealAnchorManager.instance().getAnchorById(realInfo.anchorid).getAnchor().getPrice();
        basePrice = CommonUtils2.calculateCost(realInfo.anchorprice, realInfo.textlength);
        if (StringUtil.isEmpty(realInfo.videourl)) {
            videoPrice = 0;
        } else {
            videoPrice = 100;
        }
        if (StringUtil.isEmpty(realInfo.giftcard)) {
            giftCardValue = 0;
        } else {
            giftCardValue = Integer.parseInt(realInfo.giftcard);
        }

        // Worked example: basePrice 50 with a video gives 50 + 100 + 10 = 160.
        fee = basePrice + videoPrice + 10;
        // type 为 "pay" 时隐藏试听，显示本次需要支付的金额；否则为试听支付，只支付10元
        if (type.equals("pay")) {
            musicLayout.setVisibility(View.GONE);
            videoLayout.setVisibility(View.VISIBLE);
            auditionLayout.setVisibility(View.GONE);
            txtLayout.setVisibility(View.VISIBLE);
            totalLayout.setVisibility(View.VISIBLE);
            videoPriceText.setText(videoPrice + "元");
            txtPriceText.setText(basePrice + "元");
            if (StringUtil.isEmpty(realInfo.giftcard)) {
                couponLayout.setVisibility(View.GONE);
                couponLine.setVisibility(View.GONE);
                giftCardValue = 0;
                couponText.setText("0元");
            } else {
                giftCardValue = Integer.parseInt(realInfo.giftcard);
                if (giftCardValue == 0) {
                    couponLayout.setVisibility(View.GONE);
                    couponLine.setVisibility(View.GONE);
                } else {
                    couponLayout.setVisibility(View.VISIBLE);
                    couponLine.setVisibility(View.VISIBLE);
                }
                // Shows the raw gift card string with a minus sign even when the value is 0, in
                // which case the row is hidden anyway.
                couponText.setText("-" + realInfo.giftcard + "元");
            }

            // Either branch charges basePrice + videoPrice - giftCardValue; only the stored fee
            // differs. With basePrice 50, a video and a 20 gift card, "0" gives fee 150 and paid
            // 130, while any other value gives fee 160 and paid 160 - 20 - 10 = 130.
            if (realInfo.isaudition.equals("0")) {//未试听，不收试听费
                fee -= 10;
                paidAmount = fee - giftCardValue;
            } else {//已试听，扣除已付的试听费
                paidAmount = fee - giftCardValue - 10;
            }

            totalPriceText.setText(paidAmount + "元");
            // These values go to the payment managers through realInfo, so they must be set before
            // the pay button is used.
            realInfo.paid = "" + paidAmount;
            realInfo.fee = "" + fee;
            realInfo.status = "3";
        } else {
            // Audition mode always charges 10 but still records the full fee, and it marks the
            // order as auditioned so a later "pay" pass deducts the 10.
            realInfo.paid = "10";
            realInfo.fee = "" + fee;
            realInfo.status = "1";
            realInfo.isaudition = "1";
            // An empty background music name is replaced so the label never shows blank.
            if (StringUtil.isEmpty(realInfo.bgmname)) {
                realInfo.bgmname = "无";
            }
            musicText.setText(realInfo.bgmname);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's ID, covering the back arrow, the two payment method
        // rows and the pay button.
        switch (v.getId()) {
            case R.id.m_back_iv:
                finish();
                break;

            case R.id.m_wechat_ll:
                // Selecting a method only updates payType and swaps the two check icons; nothing
                // is charged until the pay button is pressed.
                payType = 1;
                wechatChooseImage.setImageResource(R.mipmap.icon_choice_pay);
                aliChooseImage.setImageResource(R.mipmap.icon_unchice_pay);
                break;

            case R.id.m_alipay_ll:
                payType = 2;
                wechatChooseImage.setImageResource(R.mipmap.icon_unchice_pay);
                aliChooseImage.setImageResource(R.mipmap.icon_choice_pay);
                break;

            case R.id.m_pay_tv:
                // Payment starts only for a logged-in user; otherwise a dialog offers to log in.
                if (UserManager.getInstance(this).isLoggedIn()) {
                    // payType 1 goes to WxPayManager and anything else to PayManager, both
                    // receiving the prepared realInfo and this activity.
                    if (payType == 1) {
                        // 微信支付
                        WxPayManager.getInstance(this).startRealNamePay(realInfo, 3, this);
                    } else {
                        // 支付宝支付
                        PayManager.getInstance(this).subscribeMember(realInfo, 3, this);
                    }
                } else {
                    ConfirmDialog confirmDialog = new ConfirmDialog(
                            this,
                            "温馨提示",
                            "您尚未登录，请先登录!",
                            "登录",
                            "取消"
                    );
                    confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onCancel() {
                            confirmDialog.dismiss();
                        }

                        @Override
                        public void onConfirm() {
                            // This screen stays open underneath, so after logging in the user can
                            // return and press pay again.
                            CommonUtils2.navigateToLogin(RealPayActivity.this);
                        }
                    });
                    confirmDialog.show();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initView so the bus stops delivering events to this
        // finished activity.
        RxBus.get().unregister(this);
    }

    @Subscribe(tags = @Tag("refresh"), thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent event) {
        // Any other refresh action is ignored; on success the user is sent to the order list and
        // this screen closes.
        if (event.action.equals("pay_real_success")) {
            startActivity(new Intent(this, OrderActivity.class));//进入订单页面
            finish();
        }
    }
}
