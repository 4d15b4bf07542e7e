/*
 * Connects AICreateActivity's annotated fields and its click handler to views found inside a
 * source view. The constructor looks up each view by id and assigns the typed fields. It attaches
 * debouncing click listeners to the create label, the original label and the back button, and all
 * three call onViewClicked; unbind reverses this.
 */
package com.my.peiyinapp.ui.ai;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;

public class AICreateActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null afterwards marks the bindings as released.
   */
  private AICreateActivity target;

  /**
   * Clickable views are kept so unbind can detach their listeners.
   */
  private View createTvView;

  private View originalTvView;

  private View backIvView;

  public AICreateActivity_ViewBinding(final AICreateActivity target, View source) {
    this.target = target;

    View view;
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    // A required lookup throws an exception naming the field or method when the id is missing from
    // source, instead of leaving a null field.
    view = Utils.findRequiredView(source, R.id.m_create_tv, "field 'mCreateTv' and method 'onViewClicked'");
    target.mCreateTv = Utils.castView(view, R.id.m_create_tv, "field 'mCreateTv'", TextView.class);
    createTvView = view;
    // DebouncingOnClickListener drops rapid repeat taps before they reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_original_tv, "field 'mOriginalTv' and method 'onViewClicked'");
    target.mOriginalTv = Utils.castView(view, R.id.m_original_tv, "field 'mOriginalTv'", TextView.class);
    originalTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onViewClicked'");
    backIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    AICreateActivity target = this.target;
    // A second unbind call throws, since target is already null by then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLl = null;
    target.mCreateTv = null;
    target.mOriginalTv = null;
    target.mViewPager = null;

    // Removing the listeners means these views no longer hold a reference back to the activity.
    createTvView.setOnClickListener(null);
    createTvView = null;
    originalTvView.setOnClickListener(null);
    originalTvView = null;
    backIvView.setOnClickListener(null);
    backIvView = null;
  }
}
