/*
 * Binds the five view fields of UseAnchorAdapter.ViewHolder to views found by id in one inflated
 * row, and clears them again. The constructor looks up each required view and casts it to its
 * field's type. unbind nulls those fields and works only once per binding object.
 */
package com.my.peiyinapp.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;
import com.my.widget.GradientView;
import com.my.widget.RoundImageView;

public class UseAnchorAdapter$ViewHolder_ViewBinding implements Unbinder {
  private UseAnchorAdapter.ViewHolder target;

  /**
   * Each lookup throws when the id is absent from source. The quoted field name is used only in
   * that error message.
   */
  public UseAnchorAdapter$ViewHolder_ViewBinding(UseAnchorAdapter.ViewHolder target, View source) {
    this.target = target;

    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", LinearLayout.class);
    target.mAnchorSelectedIv = Utils.findRequiredViewAsType(source, R.id.anchor_selected_iv, "field 'mAnchorSelectedIv'", ImageView.class);
    target.mAnchorIv = Utils.findRequiredViewAsType(source, R.id.m_anchor_iv, "field 'mAnchorIv'", RoundImageView.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.m_name_tv, "field 'mNameTv'", TextView.class);
    target.mEmotionTv = Utils.findRequiredViewAsType(source, R.id.emotion_tv, "field 'mEmotionTv'", GradientView.class);
  }

  @Override
  public void unbind() {
    // target is cleared before the fields are nulled, so a second unbind throws instead of quietly
    // repeating the work.
    UseAnchorAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout = null;
    target.mAnchorSelectedIv = null;
    target.mAnchorIv = null;
    target.mNameTv = null;
    target.mEmotionTv = null;
  }
}
