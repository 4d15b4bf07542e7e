/*
 * Connects a UseCouponDialog to its inflated views. The constructor finds each required view and
 * puts it into the dialog's fields, then attaches a debounced listener to each id in CLICK_IDS
 * that forwards to the dialog's onClick. unbind undoes both steps: it nulls the fields, removes
 * the listeners and detaches the dialog, and it may run only once.
 */
package com.my.peiyinapp.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.iwgang.countdownview.CountdownView;

import com.my.peiyinapp.R;

/**
 * Binder for UseCouponDialog: fills its @BindView fields and sends the clicks of its @OnClick ids
 * to onClick; unbind clears them.
 */
public class UseCouponDialog_ViewBinding implements Unbinder {
  /**
   * Order matters: index i here is the same index i in clickViews, which is how unbind finds the
   * view it must clear.
   */
  private static final int[] CLICK_IDS = {R.id.m_agree_iv, R.id.m_alipay_ll, R.id.m_buy_tv, R.id.m_close_iv,
      R.id.m_wechat_ll, R.id.m_xieyi_tv};

  /**
   * Non-null from construction until unbind; a null value marks the bindings as already cleared.
   */
  private UseCouponDialog target;

  /**
   * Kept so that unbind can remove each listener; the views are nulled afterwards so they are not
   * held.
   */
  private final View[] clickViews = new View[CLICK_IDS.length];

  public UseCouponDialog_ViewBinding(final UseCouponDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or has a different type,
    // so a layout change fails here instead of at first use.
    target.mAgreeIv = Utils.findRequiredViewAsType(source, R.id.m_agree_iv, "field 'mAgreeIv'", ImageView.class);
    target.mAlipayIv = Utils.findRequiredViewAsType(source, R.id.m_alipay_iv, "field 'mAlipayIv'", ImageView.class);
    target.mCouponTimeTv = Utils.findRequiredViewAsType(source, R.id.m_coupon_time_tv, "field 'mCouponTimeTv'", CountdownView.class);
    target.mDiscountPriceTv = Utils.findRequiredViewAsType(source, R.id.m_discount_price_tv, "field 'mDiscountPriceTv'", TextView.class);
    target.mDiscountTv = Utils.findRequiredViewAsType(source, R.id.m_discount_tv, "field 'mDiscountTv'", TextView.class);
    target.mEndtimeTv = Utils.findRequiredViewAsType(source, R.id.m_endtime_tv, "field 'mEndtimeTv'", TextView.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.m_name_tv, "field 'mNameTv'", TextView.class);
    target.mOldPriceTv = Utils.findRequiredViewAsType(source, R.id.m_old_price_tv, "field 'mOldPriceTv'", TextView.class);
    target.mPriceTv = Utils.findRequiredViewAsType(source, R.id.m_price_tv, "field 'mPriceTv'", TextView.class);
    target.mWechatIv = Utils.findRequiredViewAsType(source, R.id.m_wechat_iv, "field 'mWechatIv'", ImageView.class);
    target.mXieyiTv = Utils.findRequiredViewAsType(source, R.id.m_xieyi_tv, "field 'mXieyiTv'", TextView.class);

    for (int i = 0; i < CLICK_IDS.length; i++) {
      // The string names the bound method and is used only in the error message when the view is
      // missing.
      View view = Utils.findRequiredView(source, CLICK_IDS[i], "method 'onClick'");
      clickViews[i] = view;
      // The debouncing listener drops rapid repeat taps, so a double tap on buy or close reaches
      // onClick once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }
  }

  @Override
  public void unbind() {
    UseCouponDialog target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so the next unbind call sees the cleared state even if
    // a later step throws.
    this.target = null;

    target.mAgreeIv = null;
    target.mAlipayIv = null;
    target.mCouponTimeTv = null;
    target.mDiscountPriceTv = null;
    target.mDiscountTv = null;
    target.mEndtimeTv = null;
    target.mNameTv = null;
    target.mOldPriceTv = null;
    target.mPriceTv = null;
    target.mWechatIv = null;
    target.mXieyiTv = null;

    for (int i = 0; i < clickViews.length; i++) {
      clickViews[i].setOnClickListener(null);
      clickViews[i] = null;
    }
  }
}
