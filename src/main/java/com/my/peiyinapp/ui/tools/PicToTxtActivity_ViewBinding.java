/*
 * Looks up the activity's views from the given root view, assigns them to the activity's fields
 * and attaches debouncing click listeners that forward to the activity's onClick. Each clickable
 * view is also kept in a field of its own so that unbind can detach its listener. unbind clears
 * the activity's fields and those listeners, and it can run only once.
 */
package com.my.peiyinapp.ui.tools;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.ocr.ui.camera.MaskView;
import com.my.ocr.ui.camera.OCRCameraLayout;
import com.my.ocr.ui.crop.CropView;
import com.my.ocr.ui.crop.FrameOverlayView;
import com.my.peiyinapp.R;

public class PicToTxtActivity_ViewBinding implements Unbinder {
  private PicToTxtActivity target;

  /**
   * Clickable views are held here only so unbind can remove their listeners.
   */
  private View rightTextView;

  private View copyTextView;

  private View confirmView;

  private View cancelView;

  private View rotateView;

  private View backView;

  /**
   * Each required lookup fails with a message naming the field or method if the id is missing from
   * source. Each clickable view is found once, cast to its field type, stored and given a
   * listener.
   */
  public PicToTxtActivity_ViewBinding(PicToTxtActivity target, View source) {
    this.target = target;

    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.m_right_tv, "field 'mRightTv' and method 'onClick'");
    target.mRightTv = Utils.castView(view, R.id.m_right_tv, "field 'mRightTv'", TextView.class);
    rightTextView = view;
    // The debouncing listener forwards the tap to target.onClick, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mInputEt = Utils.findRequiredViewAsType(source, R.id.m_input_et, "field 'mInputEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.m_copy_tv, "field 'mCopyTv' and method 'onClick'");
    target.mCopyTv = Utils.castView(view, R.id.m_copy_tv, "field 'mCopyTv'", TextView.class);
    copyTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.cropContainer = Utils.findRequiredViewAsType(source, R.id.crop_container, "field 'cropContainer'", OCRCameraLayout.class);
    target.overlayView = Utils.findRequiredViewAsType(source, R.id.overlay_view, "field 'overlayView'", FrameOverlayView.class);
    target.cropMaskView = Utils.findRequiredViewAsType(source, R.id.crop_mask_view, "field 'cropMaskView'", MaskView.class);
    target.cropView = Utils.findRequiredViewAsType(source, R.id.crop_view, "field 'cropView'", CropView.class);
    view = Utils.findRequiredView(source, R.id.confirm_button, "field 'mConfirmIv' and method 'onClick'");
    target.mConfirmIv = Utils.castView(view, R.id.confirm_button, "field 'mConfirmIv'", ImageView.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_button, "field 'mCancelIv' and method 'onClick'");
    target.mCancelIv = Utils.castView(view, R.id.cancel_button, "field 'mCancelIv'", ImageView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rotate_button, "field 'mRotateIv' and method 'onClick'");
    target.mRotateIv = Utils.castView(view, R.id.rotate_button, "field 'mRotateIv'", ImageView.class);
    rotateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This back view has no field in the activity, only a click handler, so it is kept here just
    // for unbind.
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PicToTxtActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so a repeated unbind hits the null check and throws.
    this.target = null;

    // The activity's view fields are nulled before the listeners are detached from the kept views.
    target.mTitleTv = null;
    target.mRightTv = null;
    target.mInputEt = null;
    target.mCopyTv = null;
    target.cropContainer = null;
    target.overlayView = null;
    target.cropMaskView = null;
    target.cropView = null;
    target.mConfirmIv = null;
    target.mCancelIv = null;
    target.mRotateIv = null;

    rightTextView.setOnClickListener(null);
    rightTextView = null;
    copyTextView.setOnClickListener(null);
    copyTextView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    rotateView.setOnClickListener(null);
    rotateView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
