/*
 * Binds the four views of a PointAdapter row into its ViewHolder: the background layout, the
 * points text, the struck original price and the current price. It throws at bind time if any id
 * is missing or has another view type. unbind nulls the fields and the stored target, so the
 * holder drops its view references and a second unbind throws IllegalStateException.
 */
package com.my.peiyinapp.ui.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;

public class PointAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PointAdapter.ViewHolder target;

  public PointAdapter$ViewHolder_ViewBinding(PointAdapter.ViewHolder target, View source) {
    this.target = target;

    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", LinearLayout.class);
    target.mPointTv = Utils.findRequiredViewAsType(source, R.id.m_point_tv, "field 'mPointTv'", TextView.class);
    target.mOldPriceTv = Utils.findRequiredViewAsType(source, R.id.m_old_price_tv, "field 'mOldPriceTv'", TextView.class);
    target.mPriceTv = Utils.findRequiredViewAsType(source, R.id.m_price_tv, "field 'mPriceTv'", TextView.class);
  }

  @Override
  public void unbind() {
    PointAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout = null;
    target.mPointTv = null;
    target.mOldPriceTv = null;
    target.mPriceTv = null;
  }
}
