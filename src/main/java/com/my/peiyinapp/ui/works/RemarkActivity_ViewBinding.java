/*
 * Connects a RemarkActivity to its layout. Views that need both a field and a click handler are
 * found once, cast into the activity's field and given a listener that calls the activity's
 * onClick. The change view gets only the listener. Each clickable view is also kept in this class
 * so unbind can detach its listener after the activity's fields are cleared.
 */
package com.my.peiyinapp.ui.works;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;
import com.my.widget.GradientView;
import com.my.widget.RoundImageView;

public class RemarkActivity_ViewBinding implements Unbinder {
  private RemarkActivity target;

  /**
   * Raw references to the four clickable views, used only by unbind.
   */
  private View headLl;

  private View closeIv;

  private View sureTv;

  private View changeTv;

  public RemarkActivity_ViewBinding(final RemarkActivity target, View source) {
    this.target = target;

    target.mFaceLl = Utils.findRequiredViewAsType(source, R.id.m_face_ll, "field 'mFaceLl'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.m_head_ll, "field 'mHeadLl' and method 'onClick'");
    // castView reuses the view already found instead of looking it up again, checking that it is a
    // LinearLayout.
    target.mHeadLl = Utils.castView(view, R.id.m_head_ll, "field 'mHeadLl'", LinearLayout.class);
    headLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mHeadIv = Utils.findRequiredViewAsType(source, R.id.m_head_iv, "field 'mHeadIv'", RoundImageView.class);
    view = Utils.findRequiredView(source, R.id.m_close_iv, "field 'mCloseIv' and method 'onClick'");
    target.mCloseIv = Utils.castView(view, R.id.m_close_iv, "field 'mCloseIv'", ImageView.class);
    closeIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTitleEt = Utils.findRequiredViewAsType(source, R.id.m_title_et, "field 'mTitleEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.m_sure_tv, "field 'mSureTv' and method 'onClick'");
    // The confirm view must be a GradientView for this cast to succeed.
    target.mSureTv = Utils.castView(view, R.id.m_sure_tv, "field 'mSureTv'", GradientView.class);
    sureTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // No field is bound for this view; it only forwards clicks.
    view = Utils.findRequiredView(source, R.id.m_change_tv, "method 'onClick'");
    changeTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RemarkActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFaceLl = null;
    target.mHeadLl = null;
    target.mHeadIv = null;
    target.mCloseIv = null;
    target.mTitleEt = null;
    target.mSureTv = null;

    // Listeners are removed from the stored views rather than the activity fields, which are
    // already null at this point.
    headLl.setOnClickListener(null);
    headLl = null;
    closeIv.setOnClickListener(null);
    closeIv = null;
    sureTv.setOnClickListener(null);
    sureTv = null;
    changeTv.setOnClickListener(null);
    changeTv = null;
  }
}
