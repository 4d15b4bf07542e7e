/*
 * Connects a HomeFragment to its inflated layout. The constructor looks up each required view by
 * id, casts it, and assigns it to the fragment's fields, and unbind later clears those fields. The
 * coupon container also gets a click listener that forwards to HomeFragment.onClick. That view is
 * kept in couponView so unbind can detach the listener.
 */
package com.my.peiyinapp.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.iwgang.countdownview.CountdownView;

import com.my.peiyinapp.R;
import com.my.widget.NavigationTabStrip;
import com.my.widget.NoSlideViewPager;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  /**
   * Held only so unbind can remove the click listener installed on it.
   */
  private View couponView;

  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from the layout, with a message naming both the field and the
    // click method.
    view = Utils.findRequiredView(source, R.id.m_coupon_ll, "field 'mCouponLl' and method 'onClick'");
    target.mCouponLl = Utils.castView(view, R.id.m_coupon_ll, "field 'mCouponLl'", LinearLayout.class);
    couponView = view;
    // The debouncing listener drops clicks that arrive in quick succession before passing the view
    // to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mCouponTv = Utils.findRequiredViewAsType(source, R.id.m_coupon_tv, "field 'mCouponTv'", TextView.class);
    target.mDescTv = Utils.findRequiredViewAsType(source, R.id.m_desc_tv, "field 'mDescTv'", TextView.class);
    target.mTimeTv = Utils.findRequiredViewAsType(source, R.id.m_time_tv, "field 'mTimeTv'", CountdownView.class);
    target.tab = Utils.findRequiredViewAsType(source, R.id.nts_top, "field 'tab'", NavigationTabStrip.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", NoSlideViewPager.class);
    target.mBgLl = Utils.findRequiredViewAsType(source, R.id.m_bg_ll, "field 'mBgLl'", LinearLayout.class);
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    // A second call throws because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCouponLl = null;
    target.mCouponTv = null;
    target.mDescTv = null;
    target.mTimeTv = null;
    target.tab = null;
    target.mViewPager = null;
    target.mBgLl = null;
    target.mRootLl = null;

    couponView.setOnClickListener(null);
    couponView = null;
  }
}
