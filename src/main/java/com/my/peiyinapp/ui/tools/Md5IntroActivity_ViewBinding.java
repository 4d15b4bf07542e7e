/*
 * Binds Md5IntroActivity's title view and sends back-button clicks to its OnClick method. unbind
 * clears the title field and the back view's listener. Calling unbind a second time throws,
 * because the stored target has already been set to null.
 */
package com.my.peiyinapp.ui.tools;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;

public class Md5IntroActivity_ViewBinding implements Unbinder {
  private Md5IntroActivity target;

  private View backIvView;

  public Md5IntroActivity_ViewBinding(Md5IntroActivity target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException naming mTitleTv if the layout lacks that id or it is not a
    // TextView.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field \'mTitleTv\'", TextView.class);
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method \'OnClick\'");
    backIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    Md5IntroActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;

    // Removing the listener drops its captured reference to the activity.
    backIvView.setOnClickListener(null);
    backIvView = null;
  }
}
