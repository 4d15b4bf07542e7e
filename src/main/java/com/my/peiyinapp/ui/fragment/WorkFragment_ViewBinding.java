/*
 * Connects WorkFragment's fields to the views in its layout and sends clicks on the m_msg_fl view
 * to the fragment's onViewClicked. The constructor looks up every required view inside source and
 * casts it to the field's type. It keeps the clicked view so that unbind can remove the listener
 * later. unbind clears the fragment's view fields and drops the target, so a second call throws.
 */
package com.my.peiyinapp.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;
import com.my.widget.NavigationTabStrip;

public class WorkFragment_ViewBinding implements Unbinder {
  private WorkFragment target;

  private View clickedView;

  public WorkFragment_ViewBinding(final WorkFragment fragment, View source) {
    this.target = fragment;

    // A view that is missing from source makes the lookup fail with an error naming this field,
    // rather than leaving the field null.
    fragment.mRoolLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRoolLl'", LinearLayout.class);
    fragment.mTabLayout = Utils.findRequiredViewAsType(source, R.id.nts_top, "field 'mTabLayout'", NavigationTabStrip.class);
    fragment.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    fragment.mMsgNumTv = Utils.findRequiredViewAsType(source, R.id.m_msg_num_tv, "field 'mMsgNumTv'", TextView.class);
    View view;
    // A single lookup serves both the field and the click handler, so the same view gets the cast
    // and the listener.
    view = Utils.findRequiredView(source, R.id.m_msg_fl, "field 'mMsgFl' and method 'onViewClicked'");
    fragment.mMsgFl = Utils.castView(view, R.id.m_msg_fl, "field 'mMsgFl'", FrameLayout.class);
    clickedView = view;
    // DebouncingOnClickListener drops extra clicks that arrive right after one it has just
    // handled, so a double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View value) {
        fragment.onViewClicked(value);
      }
    });
  }

  @Override
  public void unbind() {
    WorkFragment fragment = this.target;
    // target becomes null after the first unbind, so calling unbind twice is caught here.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    fragment.mRoolLl = null;
    fragment.mTabLayout = null;
    fragment.mViewPager = null;
    fragment.mMsgNumTv = null;
    fragment.mMsgFl = null;

    // Removing the listener frees the anonymous listener's hold on the fragment, which the
    // fragment field cleanup alone does not do.
    clickedView.setOnClickListener(null);
    clickedView = null;
  }
}
