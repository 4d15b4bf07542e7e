/*
 * Wires RemoveWatermarkActivity to its layout: the constructor looks up the title and copy-field
 * TextViews by id and stores them in the activity. It gives the copy field, back button and play
 * layout click listeners that all call target.OnClick. The three clickable views are kept so
 * unbind can remove their listeners and null every reference.
 */
package com.my.peiyinapp.ui.tools;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;

public class RemoveWatermarkActivity_ViewBinding implements Unbinder {
  private RemoveWatermarkActivity target;

  private View copyUrlView;

  private View backView;

  private View playLayoutView;

  public RemoveWatermarkActivity_ViewBinding(final RemoveWatermarkActivity target, View source) {
    this.target = target;

    View view;
    // The required lookups throw if the id is missing from the layout, with the quoted text naming
    // the field or method in the message.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_copy_url, "field 'mTvCopyUrl' and method 'OnClick'");
    target.mTvCopyUrl = Utils.castView(view, R.id.tv_copy_url, "field 'mTvCopyUrl'", TextView.class);
    copyUrlView = view;
    // The debouncing listener filters rapid repeat taps, so a double tap does not run OnClick
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'OnClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.play_layout, "method 'OnClick'");
    playLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RemoveWatermarkActivity target = this.target;
    // Unbinding works only once; target is nulled, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mTvCopyUrl = null;

    copyUrlView.setOnClickListener(null);
    copyUrlView = null;
    backView.setOnClickListener(null);
    backView = null;
    playLayoutView.setOnClickListener(null);
    playLayoutView = null;
  }
}
