/*
 * Binds an AudioFaceActivity. First five plain fields are found and cast. Then each of twelve ids
 * gets a debouncing listener that forwards to target.OnClick, with the views kept in clickViews in
 * the order of ids. Last, nine more fields are found, and each of them is a view already in the
 * click list. unbind nulls all fourteen fields and detaches every listener; it can run only once,
 * because a second call throws.
 */
package com.my.peiyinapp.ui.tools;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;
import com.my.widget.GradientView;

/**
 * Wires the views of AudioFaceActivity and sends the clicks of its twelve buttons to
 * target.OnClick. unbind may run only once.
 */
public class AudioFaceActivity_ViewBinding implements Unbinder {
  private AudioFaceActivity target;

  /**
   * Filled in the order of ids; unbind walks it to remove each listener.
   */
  private View[] clickViews;

  public AudioFaceActivity_ViewBinding(final AudioFaceActivity target, View source) {
    this.target = target;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mSetLl = Utils.findRequiredViewAsType(source, R.id.m_set_ll, "field 'mSetLl'", LinearLayout.class);
    target.mLeftEt = Utils.findRequiredViewAsType(source, R.id.m_left_et, "field 'mLeftEt'", EditText.class);
    target.mRightEt = Utils.findRequiredViewAsType(source, R.id.m_right_et, "field 'mRightEt'", EditText.class);
    target.mPicIv = Utils.findRequiredViewAsType(source, R.id.m_pic_iv, "field 'mPicIv'", ImageView.class);
    // m_change_tv, m_save_tv and m_back_iv are click-only and have no field. A missing id throws
    // at this point.
    int[] ids = {R.id.m_change_tv, R.id.m_choice_ll, R.id.m_left_use_tv, R.id.m_right_use_tv, R.id.m_save_tv, R.id.m_color_tv, R.id.m_right_color_tv, R.id.m_left_color_tv, R.id.m_preview_tv, R.id.m_sequ_tv, R.id.m_remove_tv, R.id.m_back_iv};
    clickViews = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      // target is final so the anonymous listener can capture it.
      View view = Utils.findRequiredView(source, ids[i], "method 'OnClick'");
      clickViews[i] = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.OnClick(p0);
        }
      });
    }
    // Each of these views was found again in the loop above. This lookup adds the type check, and
    // a view of another class throws with the field named in the message.
    target.mChoiceLl = Utils.findRequiredViewAsType(source, R.id.m_choice_ll, "field 'mChoiceLl'", LinearLayout.class);
    target.mLeftUseTv = Utils.findRequiredViewAsType(source, R.id.m_left_use_tv, "field 'mLeftUseTv'", GradientView.class);
    target.mRightUseTv = Utils.findRequiredViewAsType(source, R.id.m_right_use_tv, "field 'mRightUseTv'", GradientView.class);
    target.mLeftColorTv = Utils.findRequiredViewAsType(source, R.id.m_left_color_tv, "field 'mLeftColorTv'", GradientView.class);
    target.mRightColorTv = Utils.findRequiredViewAsType(source, R.id.m_right_color_tv, "field 'mRightColorTv'", GradientView.class);
    target.mColorTv = Utils.findRequiredViewAsType(source, R.id.m_color_tv, "field 'mColorTv'", GradientView.class);
    target.mPreviewTv = Utils.findRequiredViewAsType(source, R.id.m_preview_tv, "field 'mPreviewTv'", GradientView.class);
    target.mSequTv = Utils.findRequiredViewAsType(source, R.id.m_sequ_tv, "field 'mSequTv'", GradientView.class);
    target.mRemoveTv = Utils.findRequiredViewAsType(source, R.id.m_remove_tv, "field 'mRemoveTv'", GradientView.class);
  }

  @Override
  public void unbind() {
    AudioFaceActivity target = this.target;
    // Rejects a second unbind, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mChoiceLl = null;
    target.mSetLl = null;
    target.mLeftEt = null;
    target.mRightEt = null;
    target.mPicIv = null;
    target.mLeftUseTv = null;
    target.mRightUseTv = null;
    target.mLeftColorTv = null;
    target.mRightColorTv = null;
    target.mColorTv = null;
    target.mPreviewTv = null;
    target.mSequTv = null;
    target.mRemoveTv = null;

    // Runs before clickViews is set to null, and each listener dropped here releases its reference
    // to target.
    for (View view : clickViews) {
      view.setOnClickListener(null);
    }
    clickViews = null;
  }
}
