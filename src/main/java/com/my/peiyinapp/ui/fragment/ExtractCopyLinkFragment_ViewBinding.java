/*
 * Connects the fragment to its inflated layout: it assigns the two edit boxes and the tip view
 * into the fragment's fields, and wires four clickable views to the fragment's single onClick
 * through debouncing listeners. It keeps each clickable view so unbind can detach the listeners
 * and null every field. An Unbinder can be used once; a second unbind throws.
 */
package com.my.peiyinapp.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;

public class ExtractCopyLinkFragment_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind and used as the guard against a repeated unbind.
   */
  private ExtractCopyLinkFragment target;

  private View clearLinkView;

  private View clearTextView;

  private View extractView;

  private View sureView;

  public ExtractCopyLinkFragment_ViewBinding(final ExtractCopyLinkFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from the layout or the view has a different type, so a layout
    // change fails at bind time rather than at first use.
    target.mLinkEt = Utils.findRequiredViewAsType(source, R.id.m_link_et, "field 'mLinkEt'", EditText.class);
    target.mResultEt = Utils.findRequiredViewAsType(source, R.id.m_result_et, "field 'mResultEt'", EditText.class);
    target.mTipTv = Utils.findRequiredViewAsType(source, R.id.tip_tv, "field 'mTipTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.m_clear_link_ll, "method 'onClick'");
    clearLinkView = view;
    // ButterKnife's debouncing listener ignores further clicks until it re-enables itself, which
    // limits double taps on extract to one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_clear_txt_ll, "method 'onClick'");
    clearTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_extract_tv, "method 'onClick'");
    extractView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_sure_tv, "method 'onClick'");
    sureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ExtractCopyLinkFragment target = this.target;
    // A second call fails fast here, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLinkEt = null;
    target.mResultEt = null;
    target.mTipTv = null;

    // Listeners are detached so the views no longer call into a fragment whose fields have been
    // cleared.
    clearLinkView.setOnClickListener(null);
    clearLinkView = null;
    clearTextView.setOnClickListener(null);
    clearTextView = null;
    extractView.setOnClickListener(null);
    extractView = null;
    sureView.setOnClickListener(null);
    sureView = null;
  }
}
