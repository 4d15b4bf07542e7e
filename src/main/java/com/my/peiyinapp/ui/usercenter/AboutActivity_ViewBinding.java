/*
 * Connects AboutActivity's annotated view fields and its click handler to the views of its layout.
 * The constructor looks up each id in the source view, assigns the four view fields on the target,
 * and attaches a debouncing click listener to eleven views. Every one of those listeners forwards
 * to AboutActivity.onClick. The eleven clickable views are kept in fields so that unbind can
 * detach their listeners and drop both them and the target. unbind may run only once per instance.
 */
package com.my.peiyinapp.ui.usercenter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;

public class AboutActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, and also serves as the marker that the bindings are already gone.
   */
  private AboutActivity target;

  /**
   * This field and the ten like it below exist only so unbind can remove the listener set in the
   * constructor.
   */
  private View viewBack;

  private View viewEva;

  private View viewIcp;

  private View viewVersion;

  private View viewLog;

  private View viewLogo;

  private View viewPersonal;

  private View viewContact;

  private View viewPrivacy;

  private View viewShareSdk;

  private View viewUserStatement;

  /**
   * findRequiredView and findRequiredViewAsType fail when an id is absent or has the wrong type.
   * So the layout must contain title, next, m_version_num_tv and all eleven clickable ids, or
   * construction throws.
   */
  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleTv'", TextView.class);
    target.mNextTv = Utils.findRequiredViewAsType(source, R.id.next, "field 'mNextTv'", TextView.class);
    target.mVersionNumTv = Utils.findRequiredViewAsType(source, R.id.m_version_num_tv, "field 'mVersionNumTv'", TextView.class);
    // m_log_ll is both a bound field and a click target. It is looked up once, cast to
    // LinearLayout for mLogLl, and kept in viewLog for the listener.
    view = Utils.findRequiredView(source, R.id.m_log_ll, "field 'mLogLl' and method 'onClick'");
    target.mLogLl = Utils.castView(view, R.id.m_log_ll, "field 'mLogLl'", LinearLayout.class);
    viewLog = view;
    // Each listener is an anonymous class that captures target. It collapses rapid repeated clicks
    // into one doClick call and passes the clicked view on, so onClick can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.logo, "method 'onClick'");
    viewLogo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_version_ll, "method 'onClick'");
    viewVersion = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_contact_ll, "method 'onClick'");
    viewContact = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_personal_ll, "method 'onClick'");
    viewPersonal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.icp_tv, "method 'onClick'");
    viewIcp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_eva_ll, "method 'onClick'");
    viewEva = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_share_sdk_ll, "method 'onClick'");
    viewShareSdk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_privacy_ll, "method 'onClick'");
    viewPrivacy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_user_statement_ll, "method 'onClick'");
    viewUserStatement = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    AboutActivity target = this.target;
    // A second unbind call throws instead of acting silently. Clearing this.target first is what
    // makes any later call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the view fields stops the activity from holding views after unbinding. Code in
    // AboutActivity that reads these fields afterwards would get null.
    target.mTitleTv = null;
    target.mNextTv = null;
    target.mVersionNumTv = null;
    target.mLogLl = null;

    // Removing each listener drops the captured reference to the activity that the view still
    // held. The view reference is then cleared as well.
    viewLog.setOnClickListener(null);
    viewLog = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewLogo.setOnClickListener(null);
    viewLogo = null;
    viewVersion.setOnClickListener(null);
    viewVersion = null;
    viewContact.setOnClickListener(null);
    viewContact = null;
    viewPersonal.setOnClickListener(null);
    viewPersonal = null;
    viewIcp.setOnClickListener(null);
    viewIcp = null;
    viewEva.setOnClickListener(null);
    viewEva = null;
    viewShareSdk.setOnClickListener(null);
    viewShareSdk = null;
    viewPrivacy.setOnClickListener(null);
    viewPrivacy = null;
    viewUserStatement.setOnClickListener(null);
    viewUserStatement = null;
  }
}
