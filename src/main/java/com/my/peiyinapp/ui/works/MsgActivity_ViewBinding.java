/*
 * Connects a MsgActivity to its layout. The constructor fills the title, root, list, empty-view
 * and refresh-layout fields from the given source view and sends back-button clicks to the
 * activity's onClick; unbind clears them.
 */
package com.my.peiyinapp.ui.works;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MsgActivity_ViewBinding implements Unbinder {
  private MsgActivity target;

  /**
   * The back view has no activity field, so it is kept here to drop its listener in unbind.
   */
  private View backIv;

  public MsgActivity_ViewBinding(final MsgActivity target, View source) {
    this.target = target;

    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    target.mMsgLv = Utils.findRequiredViewAsType(source, R.id.m_msg_lv, "field 'mMsgLv'", ListView.class);
    target.mEmptyLl = Utils.findRequiredViewAsType(source, R.id.m_empty_ll, "field 'mEmptyLl'", LinearLayout.class);
    // Each lookup is required: a missing id or wrong view type makes ButterKnife throw before the
    // activity uses the field.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onClick'");
    backIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MsgActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind throw.
    this.target = null;

    target.mTitleTv = null;
    target.mRootLl = null;
    target.mMsgLv = null;
    target.mEmptyLl = null;
    target.refreshLayout = null;

    backIv.setOnClickListener(null);
    backIv = null;
  }
}
