/*
 * Connects a ChoiceWorkActivity to its layout. The constructor looks up the title text, root
 * layout and list view by id and stores them in the activity's fields. It then routes clicks on
 * the back and confirm views to the activity's onClick. unbind reverses this once, clearing those
 * fields and listeners.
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

public class ChoiceWorkActivity_ViewBinding implements Unbinder {
  private ChoiceWorkActivity target;

  /**
   * Views that have only a click handler and no activity field are held here so unbind can remove
   * their listeners.
   */
  private View backIv;

  private View sureTv;

  public ChoiceWorkActivity_ViewBinding(final ChoiceWorkActivity target, View source) {
    this.target = target;

    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    target.mWorkLv = Utils.findRequiredViewAsType(source, R.id.m_work_lv, "field 'mWorkLv'", ListView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onClick'");
    backIv = view;
    // DebouncingOnClickListener ignores rapid repeat clicks before passing one on to doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_sure_tv, "method 'onClick'");
    sureTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ChoiceWorkActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing the views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mRootLl = null;
    target.mWorkLv = null;

    backIv.setOnClickListener(null);
    backIv = null;
    sureTv.setOnClickListener(null);
    sureTv = null;
  }
}
