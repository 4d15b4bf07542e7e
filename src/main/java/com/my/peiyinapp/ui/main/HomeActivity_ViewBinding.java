/*
 * Connects a HomeActivity to its layout. The constructor finds and casts each bound field from the
 * source view, then gives each of the five tab containers a debouncing click listener that passes
 * the clicked view to target.onClick, which has to tell the tabs apart by view id. The five View
 * fields keep those containers so that unbind can detach their listeners later. Bind once after
 * the layout is in place; unbind clears everything, and a second call throws.
 */
package com.my.peiyinapp.ui.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;
import com.my.widget.NoSlideViewPager;

/**
 * Looks up HomeActivity's views and sends the five tab clicks to target.onClick.
 */
public class HomeActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; unbind uses that null to reject a second call.
   */
  private HomeActivity target;
  private View homeView;
  private View toolView;
  private View realView;
  private View workView;
  private View mineView;

  public HomeActivity_ViewBinding(HomeActivity target) {
    // Searches the whole window's decor view, so setContentView must already have run; otherwise
    // every required lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  public HomeActivity_ViewBinding(final HomeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType both finds and casts the view. A missing id or a view of another
    // class throws, and the quoted description names the field in the message.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.m_viewpager, "field 'mViewPager'", NoSlideViewPager.class);
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    target.mBottomLl = Utils.findRequiredViewAsType(source, R.id.m_bottom_ll, "field 'mBottomLl'", LinearLayout.class);
    target.mHomeIv = Utils.findRequiredViewAsType(source, R.id.m_home_iv, "field 'mHomeIv'", ImageView.class);
    target.mHomeTv = Utils.findRequiredViewAsType(source, R.id.m_home_tv, "field 'mHomeTv'", TextView.class);
    target.mToolIv = Utils.findRequiredViewAsType(source, R.id.m_tool_iv, "field 'mToolIv'", ImageView.class);
    target.mToolTv = Utils.findRequiredViewAsType(source, R.id.m_tool_tv, "field 'mToolTv'", TextView.class);
    target.mRealIv = Utils.findRequiredViewAsType(source, R.id.m_real_iv, "field 'mRealIv'", ImageView.class);
    target.mRealTv = Utils.findRequiredViewAsType(source, R.id.m_real_tv, "field 'mRealTv'", TextView.class);
    target.mWorkIv = Utils.findRequiredViewAsType(source, R.id.m_work_iv, "field 'mWorkIv'", ImageView.class);
    target.mWorkTv = Utils.findRequiredViewAsType(source, R.id.m_work_tv, "field 'mWorkTv'", TextView.class);
    target.mMineIv = Utils.findRequiredViewAsType(source, R.id.m_mine_iv, "field 'mMineIv'", ImageView.class);
    target.mMineTv = Utils.findRequiredViewAsType(source, R.id.m_mine_tv, "field 'mMineTv'", TextView.class);
    // DebouncingOnClickListener drops clicks that come in rapid succession, so a double tap on a
    // tab reaches onClick once. The view is kept in homeView for unbind.
    view = Utils.findRequiredView(source, R.id.m_home_ll, "method 'onClick'");
    homeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_tool_ll, "method 'onClick'");
    toolView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_real_ll, "method 'onClick'");
    realView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_work_ll, "method 'onClick'");
    workView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // m_mine_ll is both a click target and a field. It is found once, and castView then checks
    // that it is a LinearLayout before storing it in mMineLl.
    view = Utils.findRequiredView(source, R.id.m_mine_ll, "method 'onClick' and field 'mMineLl'");
    target.mMineLl = Utils.castView(view, R.id.m_mine_ll, "field 'mMineLl'", LinearLayout.class);
    mineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    // The local copy lets the binding clear this.target first and still null out the activity's
    // fields afterwards.
    HomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mRootLl = null;
    target.mBottomLl = null;
    target.mHomeIv = null;
    target.mHomeTv = null;
    target.mToolIv = null;
    target.mToolTv = null;
    target.mRealIv = null;
    target.mRealTv = null;
    target.mWorkIv = null;
    target.mWorkTv = null;
    target.mMineIv = null;
    target.mMineTv = null;
    target.mMineLl = null;

    // Each anonymous listener captures target. Removing the listeners stops the views from keeping
    // the activity reachable through them.
    homeView.setOnClickListener(null);
    homeView = null;
    toolView.setOnClickListener(null);
    toolView = null;
    realView.setOnClickListener(null);
    realView = null;
    workView.setOnClickListener(null);
    workView = null;
    mineView.setOnClickListener(null);
    mineView = null;
  }
}
