/*
 * Connects RealFragment's annotated fields and click handler to the views of an inflated layout,
 * and undoes that on unbind. The constructor looks up each required id in source, fills four
 * fields and attaches debounced click listeners on the close and order views, both calling
 * target.onClick. The two click views are kept so unbind can detach them. unbind nulls its target
 * reference first, so a second call throws IllegalStateException.
 */
package com.my.peiyinapp.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;
import com.my.widget.NavigationTabStrip;

public class RealFragment_ViewBinding implements Unbinder {
  private RealFragment target;

  private View closeView;

  private View orderView;

  public RealFragment_ViewBinding(final RealFragment target, View source) {
    this.target = target;

    View view;
    // Throws when the id is missing or the view is not of the given class; the quoted text names
    // the member in that message.
    target.mMarqueeTv = Utils.findRequiredViewAsType(source, R.id.m_marquee_tv, "field 'mMarqueeTv'", TextView.class);
    target.mMarqueeLl = Utils.findRequiredViewAsType(source, R.id.m_marquee_ll, "field 'mMarqueeLl'", LinearLayout.class);
    target.tab = Utils.findRequiredViewAsType(source, R.id.nts_top, "field 'tab'", NavigationTabStrip.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.m_close_iv, "method 'onClick'");
    closeView = view;
    // DebouncingOnClickListener drops a click that arrives before an earlier one has been handled,
    // so a fast double tap runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_order_iv, "method 'onClick'");
    orderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    RealFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMarqueeTv = null;
    target.mMarqueeLl = null;
    target.tab = null;
    target.mViewPager = null;

    // Removing the listeners releases the anonymous classes that capture target.
    closeView.setOnClickListener(null);
    closeView = null;
    orderView.setOnClickListener(null);
    orderView = null;
  }
}
