/*
 * Connects a LabelAdapter.ViewHolder to a row's GradientView label and its badge image, and clears
 * both on unbind.
 */
package com.my.peiyinapp.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;
import com.my.widget.GradientView;

public class LabelAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LabelAdapter.ViewHolder target;

  /**
   * Each lookup throws when its id is absent from source or the view has the wrong type.
   */
  public LabelAdapter$ViewHolder_ViewBinding(LabelAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mLableTv = Utils.findRequiredViewAsType(source, R.id.m_lable_tv, "field 'mLableTv'", GradientView.class);
    target.mHotIv = Utils.findRequiredViewAsType(source, R.id.m_hot_iv, "field 'mHotIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    LabelAdapter.ViewHolder target = this.target;
    // A binding can be unbound once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLableTv = null;
    target.mHotIv = null;
  }
}
