/*
 * Wires the six view fields of a WorksAdapter.ViewHolder to views in a row, and later releases
 * them. ButterKnife.bind in the holder's constructor leads to this constructor, which fills the
 * fields. A single call to unbind sets them back to null.
 */
package com.my.peiyinapp.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;
import com.my.widget.GradientView;
import com.my.widget.RoundImageView;

public class WorksAdapter$ViewHolder_ViewBinding implements Unbinder {
  private WorksAdapter.ViewHolder target;

  public WorksAdapter$ViewHolder_ViewBinding(WorksAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup is required and checked against the field's type. The quoted string names the
    // field in the error raised when the id is missing or the view has another type.
    target.mLabelTv = Utils.findRequiredViewAsType(source, R.id.m_label_tv, "field 'mLabelTv'", GradientView.class);
    target.mPicIv = Utils.findRequiredViewAsType(source, R.id.m_pic_iv, "field 'mPicIv'", RoundImageView.class);
    target.mSetIv = Utils.findRequiredViewAsType(source, R.id.m_set_iv, "field 'mSetIv'", ImageView.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.m_name_tv, "field 'mNameTv'", TextView.class);
    target.mNumTv = Utils.findRequiredViewAsType(source, R.id.m_num_tv, "field 'mNumTv'", TextView.class);
    target.mTimeTv = Utils.findRequiredViewAsType(source, R.id.m_time_tv, "field 'mTimeTv'", TextView.class);
  }

  @Override
  public void unbind() {
    WorksAdapter.ViewHolder target = this.target;
    // A second unbind fails here because target was cleared by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLabelTv = null;
    target.mPicIv = null;
    target.mSetIv = null;
    target.mNameTv = null;
    target.mNumTv = null;
    target.mTimeTv = null;
  }
}
