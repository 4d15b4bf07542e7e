/*
 * Connects ExtractAudioActivity to its inflated layout. The constructor looks up each required
 * view by id, stores it in the activity's fields, and sends clicks on five views to the activity's
 * single onClick. The clickable views are also kept here so that unbind can remove their
 * listeners. unbind clears the target first, so it can run only once.
 */
package com.my.peiyinapp.ui.tools;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;

public class ExtractAudioActivity_ViewBinding implements Unbinder {
  /**
   * Stays non-null until unbind runs. unbind uses it to tell whether the bindings are still live.
   */
  private ExtractAudioActivity target;

  /**
   * Each of these view fields holds a click source so its listener can be removed later. Some of
   * these views have no matching field on the activity.
   */
  private View addLlView;

  private View choiceLlView;

  private View backIvView;

  private View clearTxtLlView;

  private View sureTvView;

  public ExtractAudioActivity_ViewBinding(ExtractAudioActivity target, View source) {
    this.target = target;

    View view;
    // If the id is missing or the view has the wrong type, ButterKnife throws
    // IllegalStateException. The message includes the quoted description.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field \'mTitleTv\'", TextView.class);
    target.mResultEt = Utils.findRequiredViewAsType(source, R.id.m_result_et, "field \'mResultEt\'", EditText.class);
    // mAddLl is both a field and a click source. The raw view is found first, then cast for the
    // field, then stored for unbind.
    view = Utils.findRequiredView(source, R.id.m_add_ll, "field \'mAddLl\' and method \'onClick\'");
    target.mAddLl = Utils.castView(view, R.id.m_add_ll, "field \'mAddLl\'", LinearLayout.class);
    addLlView = view;
    // ButterKnife's debouncing listener ignores a click that arrives while another click is still
    // pending. This check is shared by every listener of that type. All five handlers call the
    // same onClick, which must tell the views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_choice_ll, "field \'mChoiceLl\' and method \'onClick\'");
    target.mChoiceLl = Utils.castView(view, R.id.m_choice_ll, "field \'mChoiceLl\'", LinearLayout.class);
    choiceLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.m_name_tv, "field \'mNameTv\'", TextView.class);
    target.mTimeTv = Utils.findRequiredViewAsType(source, R.id.m_time_tv, "field \'mTimeTv\'", TextView.class);
    target.mTipTv = Utils.findRequiredViewAsType(source, R.id.m_tip_tv, "field \'mTipTv\'", TextView.class);
    // The back, clear-text and confirm views bind only a click handler. They get no field on the
    // activity, so the references kept here are the only ones.
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method \'onClick\'");
    backIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_clear_txt_ll, "method \'onClick\'");
    clearTxtLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_sure_tv, "method \'onClick\'");
    sureTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ExtractAudioActivity target = this.target;
    // The target is cleared before any field is reset. A second call therefore fails here instead
    // of touching the views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mResultEt = null;
    target.mAddLl = null;
    target.mChoiceLl = null;
    target.mNameTv = null;
    target.mTimeTv = null;
    target.mTipTv = null;

    // Removes the listeners, whose anonymous classes capture the target activity, so the views no
    // longer keep it reachable.
    addLlView.setOnClickListener(null);
    addLlView = null;
    choiceLlView.setOnClickListener(null);
    choiceLlView = null;
    backIvView.setOnClickListener(null);
    backIvView = null;
    clearTxtLlView.setOnClickListener(null);
    clearTxtLlView = null;
    sureTvView.setOnClickListener(null);
    sureTvView = null;
  }
}
