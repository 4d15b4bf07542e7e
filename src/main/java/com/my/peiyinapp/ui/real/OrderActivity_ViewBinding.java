/*
 * Connects OrderActivity's annotated fields and handlers to its layout. The constructor looks up
 * each view in source, assigns it to the activity and attaches the item-click and back-click
 * listeners, and unbind reverses all of that. The two listener views are kept in fields so that
 * unbind can detach them later.
 */
package com.my.peiyinapp.ui.real;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class OrderActivity_ViewBinding implements Unbinder {
  private OrderActivity target;

  private View realLvView;

  private View backView;

  public OrderActivity_ViewBinding(final OrderActivity target, View source) {
    this.target = target;

    // The findRequiredView variants throw if the id is missing from source, so a layout that drops
    // one of these views fails here rather than later.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.m_real_lv, "field 'mRealLv' and method 'onItemClick'");
    target.mRealLv = Utils.castView(view, R.id.m_real_lv, "field 'mRealLv'", ListView.class);
    realLvView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.onItemClick(position);
      }
    });
    target.mEmptyLl = Utils.findRequiredViewAsType(source, R.id.m_empty_ll, "field 'mEmptyLl'", LinearLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onClick'");
    backView = view;
    // The debouncing listener ignores clicks that arrive in quick succession, so a double tap
    // calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    OrderActivity target = this.target;
    // A second unbind throws because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mRootLl = null;
    target.mRealLv = null;
    target.mEmptyLl = null;
    target.refreshLayout = null;

    ((AdapterView<?>) realLvView).setOnItemClickListener(null);
    realLvView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
