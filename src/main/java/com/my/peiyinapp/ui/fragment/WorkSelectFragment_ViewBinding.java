/*
 * Binds WorkSelectFragment's mAudioLv to the m_audio_lv ListView and sends debounced clicks on
 * m_next_tv to the fragment's onClick. The constructor keeps the clicked view so that unbind can
 * remove its listener. unbind clears the field and target, so a second call throws.
 */
package com.my.peiyinapp.ui.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;

public class WorkSelectFragment_ViewBinding implements Unbinder {
  private WorkSelectFragment target;

  private View clickedView;

  public WorkSelectFragment_ViewBinding(final WorkSelectFragment fragment, View source) {
    this.target = fragment;

    fragment.mAudioLv = Utils.findRequiredViewAsType(source, R.id.m_audio_lv, "field 'mAudioLv'", ListView.class);
    View view;
    // m_next_tv is looked up only to attach the click listener. No field receives it, so the
    // failure message names just the method.
    view = Utils.findRequiredView(source, R.id.m_next_tv, "method 'onClick'");
    clickedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View value) {
        fragment.onClick(value);
      }
    });
  }

  @Override
  public void unbind() {
    WorkSelectFragment fragment = this.target;
    // target is set to null on the first unbind, so unbinding twice throws here instead of
    // clearing the fields again.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    fragment.mAudioLv = null;

    clickedView.setOnClickListener(null);
    clickedView = null;
  }
}
