/*
 * Binds RealTypeFragment's grid field to the m_type_lv view and forwards item clicks there to
 * OnItemClick with only the position. The view is kept in typeListView so unbind can clear the
 * listener; unbind nulls target first, making a repeated unbind throw IllegalStateException.
 */
package com.my.peiyinapp.ui.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;

public class RealTypeFragment_ViewBinding implements Unbinder {
  private RealTypeFragment target;

  private View typeListView;

  public RealTypeFragment_ViewBinding(final RealTypeFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.m_type_lv, "field 'mTypeLv' and method 'OnItemClick'");
    // One lookup serves both field and listener; castView throws, naming the quoted field, if the
    // view is not a GridView.
    target.mTypeLv = Utils.castView(view, R.id.m_type_lv, "field 'mTypeLv'", GridView.class);
    typeListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // The parent, item view and row id are dropped.
        target.OnItemClick(position);
      }
    });
  }

  @Override
  public void unbind() {
    RealTypeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTypeLv = null;

    ((AdapterView<?>) typeListView).setOnItemClickListener(null);
    typeListView = null;
  }
}
