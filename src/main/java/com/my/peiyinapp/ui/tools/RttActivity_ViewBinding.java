/*
 * Wires RttActivity's annotated fields and its click method to the views under a source view, and
 * undoes that on unbind. The constructor looks each view up by id and fails with the quoted field
 * or method description if a required view is missing or has the wrong type. Taps on the record
 * and back buttons both go to onViewClicked through ButterKnife's debouncing listener. unbind can
 * run once: it nulls the target's fields and detaches both listeners.
 */
package com.my.peiyinapp.ui.tools;

import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;
import com.my.widget.GradientView;

public class RttActivity_ViewBinding implements Unbinder {
  private RttActivity target;

  private View recordView;

  private View backView;

  public RttActivity_ViewBinding(final RttActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mTipTv = Utils.findRequiredViewAsType(source, R.id.m_tip_tv, "field 'mTipTv'", TextView.class);
    target.mSpeakTv = Utils.findRequiredViewAsType(source, R.id.m_speak_tv, "field 'mSpeakTv'", TextView.class);
    target.mNumTv = Utils.findRequiredViewAsType(source, R.id.m_num_tv, "field 'mNumTv'", GradientView.class);
    target.mTimeTv = Utils.findRequiredViewAsType(source, R.id.m_time_tv, "field 'mTimeTv'", Chronometer.class);
    view = Utils.findRequiredView(source, R.id.m_record_iv, "field 'mRecordIv' and method 'onViewClicked'");
    target.mRecordIv = Utils.castView(view, R.id.m_record_iv, "field 'mRecordIv'", ImageView.class);
    // The view references are kept only so unbind can detach their listeners.
    recordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The back button has no field; it is looked up only to route its click.
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RttActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mTipTv = null;
    target.mSpeakTv = null;
    target.mNumTv = null;
    target.mTimeTv = null;
    target.mRecordIv = null;

    recordView.setOnClickListener(null);
    recordView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
