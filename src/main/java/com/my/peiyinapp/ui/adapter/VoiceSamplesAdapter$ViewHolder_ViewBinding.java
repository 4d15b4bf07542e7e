/*
 * Binds the three text fields of VoiceSamplesAdapter.ViewHolder to views found by id in one row,
 * and nulls them on unbind. Each lookup throws if its view is missing from source.
 */
package com.my.peiyinapp.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;

public class VoiceSamplesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private VoiceSamplesAdapter.ViewHolder target;

  public VoiceSamplesAdapter$ViewHolder_ViewBinding(VoiceSamplesAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mMakeTv = Utils.findRequiredViewAsType(source, R.id.m_make_tv, "field 'mMakeTv'", TextView.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mContentTv = Utils.findRequiredViewAsType(source, R.id.m_content_tv, "field 'mContentTv'", TextView.class);
  }

  @Override
  public void unbind() {
    // target is cleared before the fields are nulled, so a second unbind on the same binding
    // throws.
    VoiceSamplesAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMakeTv = null;
    target.mTitleTv = null;
    target.mContentTv = null;
  }
}
