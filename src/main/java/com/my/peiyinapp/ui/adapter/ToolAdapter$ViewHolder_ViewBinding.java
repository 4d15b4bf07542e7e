/*
 * Looks up the picture, title and free-label views of a ToolAdapter.ViewHolder in its row view and
 * nulls them again on unbind. unbind can succeed only once, because it clears target first and any
 * later call throws IllegalStateException.
 */
package com.my.peiyinapp.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;
import com.my.widget.GradientView;

public class ToolAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ToolAdapter.ViewHolder target;

  public ToolAdapter$ViewHolder_ViewBinding(ToolAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mPicIv = Utils.findRequiredViewAsType(source, R.id.m_pic_iv, "field 'mPicIv'", ImageView.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    // The view with id m_free_tv must be a GradientView; any other view type makes this required
    // lookup throw.
    target.mFreeTv = Utils.findRequiredViewAsType(source, R.id.m_free_tv, "field 'mFreeTv'", GradientView.class);
  }

  @Override
  public void unbind() {
    ToolAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPicIv = null;
    target.mTitleTv = null;
    target.mFreeTv = null;
  }
}
