/*
 * Shows a coupon offer for a VIP product and hands the chosen payment type back to the caller.
 * Callers set the callback, product and coupon through setters before show(). onCreate reads the
 * coupon and product to fill in the countdown, prices and expiry, and payVip calls the callback
 * without a null check. Clicks on the agreement tick, the two payment rows, buy, close and the
 * agreement link all go to onClick. Buying needs agreement first; otherwise an agreement dialog
 * opens, and accepting it ticks the box and continues to payVip.
 */
package com.my.peiyinapp.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.iwgang.countdownview.CountdownView;
import cn.iwgang.countdownview.DynamicConfig;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback;
import com.my.peiyinapp.payment.analytics.RemoteConfig;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.CouponInfos;
import com.my.peiyinapp.bl.bizinterface.model.VipProducts;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.common.DisplayHelper;
import com.my.peiyinapp.bl.common.ScreenUtils;
import com.my.peiyinapp.bl.common.StoragePaths;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.peiyinapp.ui.usercenter.HelpActivity;
import com.my.utils.strings.StringUtil;

import com.my.peiyinapp.util.PrefUtil;

public class UseCouponDialog extends Dialog implements View.OnClickListener {
    ApiCallback.CloseListener callback;
    CouponInfos couponInfos;
    Context context;
    @BindView(R.id.m_agree_iv)
    ImageView mAgreeIv;
    @BindView(R.id.m_alipay_iv)
    ImageView mAlipayIv;
    @BindView(R.id.m_coupon_time_tv)
    CountdownView mCouponTimeTv;
    @BindView(R.id.m_discount_price_tv)
    TextView mDiscountPriceTv;
    @BindView(R.id.m_discount_tv)
    TextView mDiscountTv;
    @BindView(R.id.m_endtime_tv)
    TextView mEndtimeTv;
    @BindView(R.id.m_name_tv)
    TextView mNameTv;
    @BindView(R.id.m_old_price_tv)
    TextView mOldPriceTv;
    @BindView(R.id.m_price_tv)
    TextView mPriceTv;
    @BindView(R.id.m_wechat_iv)
    ImageView mWechatIv;
    @BindView(R.id.m_xieyi_tv)
    TextView mXieyiTv;
    /**
     * Starts unticked, so the first buy tap always goes through the agreement dialog unless the
     * tick box was tapped first.
     */
    boolean agreed = false;
    /**
     * 1 for the m_wechat_ll row and 2 for the m_alipay_ll row; the default of 2 is what payVip
     * reports if no row is tapped.
     */
    int payType = 2;
    VipProducts vipProducts;

    public UseCouponDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    @Override
    @OnClick({R.id.m_agree_iv, R.id.m_alipay_ll, R.id.m_buy_tv, R.id.m_close_iv, R.id.m_wechat_ll, R.id.m_xieyi_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            // Each tap flips the flag and swaps the icon to match it.
            case R.id.m_agree_iv:
                if (this.agreed) {
                    this.agreed = false;
                    this.mAgreeIv.setImageResource(R.mipmap.icon_unchoose);
                    return;
                }
                this.mAgreeIv.setImageResource(R.mipmap.icon_choice_red);
                this.agreed = true;
                return;
            case R.id.m_alipay_ll:
                this.payType = 2;
                updatePayTypeIcons();
                return;
            case R.id.m_buy_tv:
                // Payment waits for the agreement dialog here; its accept path sets the icon and
                // flag itself before paying, so the state matches what a tap on the tick would
                // give.
                if (!this.agreed) {
                    VipAgreementDialog vipAgreementDialog = new VipAgreementDialog(this.context);
                    vipAgreementDialog.setListener(new ApiCallback.ActionListener() {
                        // falls back to the interface's default handling
                        @Override // com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ActionListener
                        public void onPermissionResult(int[] grantResults) {
                            ApiCallback.CloneDialogHelper.onResult(this, grantResults);
                        }

                        @Override // com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ActionListener
                        public void onAgree() {
                            UseCouponDialog.this.mAgreeIv.setImageResource(R.mipmap.icon_choice_red);
                            UseCouponDialog.this.agreed = true;
                            UseCouponDialog.this.payVip();
                        }

                        // falls back to the interface's default handling
                        @Override // com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ActionListener
                        public void onCancel() {
                            ApiCallback.CloneDialogHelper.onCancel(this);
                        }
                    });
                    vipAgreementDialog.show();
                    return;
                }
                payVip();
                return;
            case R.id.m_close_iv:
                dismiss();
                return;
            case R.id.m_wechat_ll:
                this.payType = 1;
                updatePayTypeIcons();
                return;
            case R.id.m_xieyi_tv:
                // The context must be an Activity, or this cast throws.
                HelpActivity.start((Activity) this.context, "会员协议", "https://www.app-site.example/newapp/default/#/pages/agreement/agreement?app=AI配音神器&abb=示例&c=示例科技&type=py&appid=YOUR_APP_ID");
                return;
            default:
                return;
        }
    }

    /**
     * Only when a coupon string is already stored under vip_coupon does it replace it with this
     * dialog's coupon as JSON. It then posts a coupon_get refresh event carrying the coupon on the
     * "refresh" RxBus tag. In every case it then reports payType and closes.
     */
    private void payVip() {
        String str = (String) PrefUtil.getString(this.context, "vip_coupon", "");
        Log.e("#############", "payVip  couponInfo==" + str);
        if (StringUtil.isNotEmpty(str)) {
            String json = new Gson().toJson(this.couponInfos);
            Log.e("#############", "payVip  jsonStr==" + json);
            PrefUtil.putString(this.context, "vip_coupon", json);
            RefreshEvent refreshEvent = new RefreshEvent("coupon_get");
            refreshEvent.setData(this.couponInfos);
            RxBus.get().post("refresh", refreshEvent);
        }
        // callback must have been set through setCallback, or this throws NullPointerException.
        this.callback.onClose(this.payType);
        dismiss();
    }

    private void updatePayTypeIcons() {
        // Exactly one icon shows as chosen for payType 1 or 2; any other value leaves both
        // unchosen.
        this.mWechatIv.setImageResource(this.payType == 1 ? R.mipmap.icon_coupon_choice : R.mipmap.icon_coupon_unchoice);
        this.mAlipayIv.setImageResource(this.payType == 2 ? R.mipmap.icon_coupon_choice : R.mipmap.icon_coupon_unchoice);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.dialog_use_coupon);
        // Binding must follow setContentView so that the @BindView ids can be found in the content
        // view.
        ButterKnife.bind(this);
        // The dialog is made 80 dp narrower than the screen.
        getWindow().setLayout(DisplayHelper.getScreenWidth(this.context) - ScreenUtils.dpToPx(80.0f), -2);
        if (this.couponInfos != null) {
            if (StringUtil.isNotEmpty(this.couponInfos.end_time)) {
                // The countdown restarts from now: start_time becomes the current Unix seconds,
                // and end_time becomes now plus the remote coupon duration.
                this.couponInfos.start_time = (System.currentTimeMillis() / 1000) + "";
                long parseLong = Long.parseLong(this.couponInfos.start_time) + ((long) RemoteConfig.getInstance().getCoupouTime());
                CouponInfos infos = this.couponInfos;
                infos.end_time = parseLong + "";
                // end_time is clamped to the earlier of that value and the coupon's own endtime
                // field. For example, now 1000 with a 600 s duration gives 1600; an endtime of
                // 2000 keeps 1600, while one of 1200 gives 1200.
                long parseLong2 = Long.parseLong(CommonUtils2.dateToSeconds(this.couponInfos.endtime, "yyyy-MM-dd HH:mm:ss"));
                if (parseLong2 - parseLong > 0) {
                    this.couponInfos.end_time = parseLong + "";
                } else {
                    this.couponInfos.end_time = parseLong2 + "";
                }
            }
            // The span in seconds. When end_time was empty, the stored start and end strings are
            // used unchanged and must parse as numbers, or this throws NumberFormatException.
            long parseLong3 = Long.parseLong(this.couponInfos.end_time) - Long.parseLong(this.couponInfos.start_time);
            // which countdown fields are shown depends on the coupon's time span
            DynamicConfig.Builder timeConfig = new DynamicConfig.Builder();
            // Days are shown only for spans of 86400 s or more; spans under an hour and those
            // under a day get the same hour, minute and second layout.
            if (parseLong3 < 3600) {
                timeConfig.setShowDay(false);
                timeConfig.setShowHour(true);
                timeConfig.setShowMinute(true);
                timeConfig.setShowSecond(true);
                timeConfig.setShowMillisecond(false);
            } else if (parseLong3 < 86400) {
                timeConfig.setShowDay(false);
                timeConfig.setShowHour(true);
                timeConfig.setShowMinute(true);
                timeConfig.setShowSecond(true);
                timeConfig.setShowMillisecond(false);
            } else {
                timeConfig.setShowDay(true);
                timeConfig.setShowHour(true);
                timeConfig.setShowMinute(true);
                timeConfig.setShowSecond(true);
                timeConfig.setShowMillisecond(false);
            }
            DynamicConfig build = timeConfig.build();
            this.mCouponTimeTv.dynamicShow(build);
            // The countdown takes the milliseconds left from now. For example, end_time 1600 at
            // now 1000 gives 600000.
            this.mCouponTimeTv.start((Long.parseLong(this.couponInfos.end_time) - (System.currentTimeMillis() / 1000)) * 1000);
            this.mNameTv.setText(this.couponInfos.desc);
            this.mEndtimeTv.setText(CommonUtils2.formatDateTime(this.couponInfos.end_time + "", "yyyy-MM-dd"));
            this.mPriceTv.setText("" + CommonUtils2.formatDecimal("#.##", this.couponInfos.price));
            // vipProducts must be set whenever a coupon is, because it is read here without a null
            // check.
            if (this.vipProducts.getTitle().equals("终身会员")) {
                this.mDiscountTv.setText("终身VIP仅");
            } else {
                this.mDiscountTv.setText("年VIP仅");
            }
            // The discounted price is the product's real price minus the coupon price, formatted
            // to at most two decimals. For example, 198 and 30 give 168.
            this.mDiscountPriceTv.setText("" + CommonUtils2.formatDecimal("#.##", "" + (Float.parseFloat(this.vipProducts.getRealprice()) - Float.parseFloat(this.couponInfos.price))));
            this.mOldPriceTv.setText(this.vipProducts.getRealprice());
            // setFlags replaces the whole flag set, so anti-aliasing is switched back on right
            // after.
            this.mOldPriceTv.getPaint().setFlags(16);
            this.mOldPriceTv.getPaint().setAntiAlias(true);
        }
        // The agreement link text is set whether or not a coupon was given.
        this.mXieyiTv.setText(Html.fromHtml("开通前请阅读<font color='#3A9FFB'>《会员协议》</font>"));
        StoragePaths.getCouponPath();
    }

    public void setCallback(ApiCallback.CloseListener closeListener) {
        this.callback = closeListener;
    }

    public void setPayType(int i) {
    }

    public void setVipProducts(VipProducts vipProducts) {
        this.vipProducts = vipProducts;
    }

    public void setCouponInfos(CouponInfos couponInfos) {
        this.couponInfos = couponInfos;
    }
}
