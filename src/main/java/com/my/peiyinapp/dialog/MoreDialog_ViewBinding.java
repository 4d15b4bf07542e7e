/*
 * Connects MoreDialog to its layout. The grid view is stored in the dialog's field, and its item
 * taps are forwarded by index to OnItemClick. Taps on the cancel view go through a debounced
 * listener to onViewClicked. unbind clears the field and both listeners and throws if called
 * twice.
 */
package com.my.peiyinapp.dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;

public class MoreDialog_ViewBinding implements Unbinder {
  private MoreDialog target;

  private View optionView;

  private View cancelView;

  public MoreDialog_ViewBinding(final MoreDialog target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field binding and the item-click hookup, so both refer to the
    // same GridView.
    view = Utils.findRequiredView(source, R.id.m_option_gv, "field 'mOptionGv' and method 'OnItemClick'");
    target.mOptionGv = Utils.castView(view, R.id.m_option_gv, "field 'mOptionGv'", GridView.class);
    optionView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // Only the tapped index is forwarded; the parent, view and id are dropped.
        target.OnItemClick(position);
      }
    });

    view = Utils.findRequiredView(source, R.id.m_cancle_tv, "method 'onViewClicked'");
    cancelView = view;
    // Cancel taps are debounced; grid item taps above are not.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    MoreDialog target = this.target;
    // Guards against a second unbind after target was cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOptionGv = null;

    ((AdapterView<?>) optionView).setOnItemClickListener(null);
    // Clearing the stored views releases the listeners that reference the dialog.
    optionView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
