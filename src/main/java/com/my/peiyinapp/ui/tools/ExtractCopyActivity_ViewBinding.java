/*
 * Binds ExtractCopyActivity's title, pager, tab strip and root layout from its inflated layout,
 * and sends back-button clicks to the activity's OnClick. The back view is kept here only so
 * unbind can later remove its listener.
 */
package com.my.peiyinapp.ui.tools;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;
import com.my.widget.NavigationTabStrip;

public class ExtractCopyActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind. After that, a further unbind call throws IllegalStateException.
   */
  private ExtractCopyActivity target;

  private View backIvView;

  public ExtractCopyActivity_ViewBinding(ExtractCopyActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field \'mTitleTv\'", TextView.class);
    // If any of these four views is missing or has the wrong type, the constructor throws. The
    // activity's fields are never left half-filled without an error.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp, "field \'mViewPager\'", ViewPager.class);
    target.tab = Utils.findRequiredViewAsType(source, R.id.nts_top, "field \'tab\'", NavigationTabStrip.class);
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field \'mRootLl\'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method \'OnClick\'");
    backIvView = view;
    // A debouncing listener, so rapid repeated back taps do not each reach OnClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ExtractCopyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mViewPager = null;
    target.tab = null;
    target.mRootLl = null;

    // The back view has no field on the activity, so this stored reference is the only way to
    // detach its listener.
    backIvView.setOnClickListener(null);
    backIvView = null;
  }
}
