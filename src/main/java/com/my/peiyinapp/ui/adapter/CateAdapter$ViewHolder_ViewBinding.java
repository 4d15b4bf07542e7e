/*
 * Finds the single GradientView with id m_cate_tv in a category row and stores it on
 * CateAdapter.ViewHolder. unbind clears the field, and a second unbind throws
 * IllegalStateException.
 */
package com.my.peiyinapp.ui.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;
import com.my.widget.GradientView;

public class CateAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CateAdapter.ViewHolder target;

  public CateAdapter$ViewHolder_ViewBinding(CateAdapter.ViewHolder target, View source) {
    this.target = target;

    // The class check means the layout must place a GradientView at this id.
    target.mCateTv = Utils.findRequiredViewAsType(source, R.id.m_cate_tv, "field 'mCateTv'", GradientView.class);
  }

  @Override
  public void unbind() {
    CateAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCateTv = null;
  }
}
