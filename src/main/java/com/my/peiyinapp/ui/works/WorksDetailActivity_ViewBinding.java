/*
 * Connects WorksDetailActivity's fields to views under a given root view and routes clicks back to
 * it. The constructor binds everything at once, and unbind undoes it, after which the binding is
 * spent. Every field it fills is required, so a layout missing one of the ids makes the
 * constructor throw rather than leave a null field. Four views share one click handler and the
 * work list forwards row taps. The binding keeps its own references to these views so unbind can
 * detach their listeners after the activity's fields are cleared.
 */
package com.my.peiyinapp.ui.works;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;
import com.my.widget.GradientView;
import com.my.widget.ListViewForScrollView;

/**
 * ButterKnife binding of WorksDetailActivity: its views, the four clicks that reach onClick and
 * the row click that reaches OnItemClick.
 */
public class WorksDetailActivity_ViewBinding implements Unbinder {
  private WorksDetailActivity target;

  /**
   * The four views wired to onClick, in the order of the ids array, kept so unbind can remove
   * their listeners.
   */
  private View[] clickViews;

  /**
   * Its own reference to the work list, needed because unbind nulls target.mWorkLv before it
   * removes the row listener.
   */
  private View workLv;

  public WorksDetailActivity_ViewBinding(final WorksDetailActivity target, View source) {
    this.target = target;

    target.mPicIv = Utils.findRequiredViewAsType(source, R.id.m_pic_iv, "field 'mPicIv'", ImageView.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.m_name_tv, "field 'mNameTv'", TextView.class);
    target.mTimeTv = Utils.findRequiredViewAsType(source, R.id.m_time_tv, "field 'mTimeTv'", TextView.class);
    target.mDescTv = Utils.findRequiredViewAsType(source, R.id.m_desc_tv, "field 'mDescTv'", TextView.class);
    target.mDesc2Tv = Utils.findRequiredViewAsType(source, R.id.m_desc2_tv, "field 'mDesc2Tv'", TextView.class);
    target.mStatusTv = Utils.findRequiredViewAsType(source, R.id.m_status_tv, "field 'mStatusTv'", TextView.class);
    target.mWorkLv = Utils.findRequiredViewAsType(source, R.id.m_work_lv, "field 'mWorkLv'", ListViewForScrollView.class);
    target.mRightIv = Utils.findRequiredViewAsType(source, R.id.m_right_iv, "field 'mRightIv'", ImageView.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mShareIv = Utils.findRequiredViewAsType(source, R.id.m_share_iv, "field 'mShareIv'", ImageView.class);
    target.mCateTv = Utils.findRequiredViewAsType(source, R.id.m_cate_tv, "field 'mCateTv'", GradientView.class);
    target.mRootRl = Utils.findRequiredViewAsType(source, R.id.m_root_rl, "field 'mRootRl'", LinearLayout.class);
    target.mEmptyLl = Utils.findRequiredViewAsType(source, R.id.m_empty_ll, "field 'mEmptyLl'", LinearLayout.class);
    target.mWorkNumTv = Utils.findRequiredViewAsType(source, R.id.m_work_num_tv, "field 'mWorkNumTv'", TextView.class);
    int[] ids = {R.id.m_back_iv, R.id.m_right_iv, R.id.m_status_tv, R.id.m_share_iv};
    clickViews = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      View view = Utils.findRequiredView(source, ids[i], "method 'onClick'");
      clickViews[i] = view;
      // The debouncing listener drops a rapid second tap, so onClick does not run twice for one
      // gesture; the clicked view is passed on unchanged so one onClick serves all four ids.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    workLv = target.mWorkLv;
    target.mWorkLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the row position reaches the activity; the row view and the row id are dropped.
        target.OnItemClick(position);
      }
    });
  }

  @Override
  public void unbind() {
    WorksDetailActivity target = this.target;
    // A second unbind throws, since target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPicIv = null;
    target.mNameTv = null;
    target.mTimeTv = null;
    target.mDescTv = null;
    target.mDesc2Tv = null;
    target.mStatusTv = null;
    target.mWorkLv = null;
    target.mRightIv = null;
    target.mTitleTv = null;
    target.mShareIv = null;
    target.mCateTv = null;
    target.mRootRl = null;
    target.mEmptyLl = null;
    target.mWorkNumTv = null;

    for (View view : clickViews) {
      view.setOnClickListener(null);
    }
    clickViews = null;
    ((AdapterView<?>) workLv).setOnItemClickListener(null);
    workLv = null;
  }
}
