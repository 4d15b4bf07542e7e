/*
 * Wires the views of one PlayActivity2 screen to the activity's fields and routes nine clickable
 * views to its single onClick method, using ButterKnife's lookup helpers. The constructor needs
 * the inflated layout as source and runs every lookup in one pass, so a missing id or a view of
 * the wrong class fails at bind time instead of on first use. unbind reverses all of it: it clears
 * the activity's view fields, removes the click listeners and drops its own references, and it may
 * be called only once.
 */
package com.my.peiyinapp.ui.play;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;
import com.my.widget.ListViewForScrollView;
import com.my.widget.RoundImageView;

import me.wcy.lrcview.LrcView;

public class PlayActivity2_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null here to detect a second call.
   */
  private PlayActivity2 target;

  /**
   * Kept only so unbind can detach listeners; the edit, copy, remove, export and send views have
   * no field on the activity, so these references are the only way to reach them later.
   */
  private View backIvView;
  private View loopLlView;
  private View shareLlView;
  private View playIvView;
  private View editLlView;
  private View copyLlView;
  private View removeLlView;
  private View exportTvView;
  private View sendBtnView;

  /**
   * source is the root of the tree that every id is searched in, normally the activity's content
   * view; the activity's fields are written directly, so they must not be private.
   */
  public PlayActivity2_ViewBinding(PlayActivity2 target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent under source or the view is not of the
    // given class; the quoted text names the field in that error.
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'mRoot'", RelativeLayout.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    target.mTitleLl = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'mTitleLl'", RelativeLayout.class);
    // The local view is reused for each clickable lookup, so it must be copied into its holder
    // field before the next lookup overwrites it.
    view = Utils.findRequiredView(source, R.id.m_back_iv, "field 'mBackIv' and method 'onClick'");
    target.mBackIv = Utils.castView(view, R.id.m_back_iv, "field 'mBackIv'", ImageView.class);
    backIvView = view;
    // Each listener captures the constructor's target parameter, not this.target, so the activity
    // stays reachable through the listener until unbind removes it; DebouncingOnClickListener
    // drops rapid repeat clicks before doClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All nine listeners call the same onClick, so the activity must tell the sources apart by
        // v's id.
        target.onClick(v);
      }
    });
    target.mFaceIv = Utils.findRequiredViewAsType(source, R.id.m_face_iv, "field 'mFaceIv'", RoundImageView.class);
    target.mAnchorNameTv = Utils.findRequiredViewAsType(source, R.id.m_anchor_name_tv, "field 'mAnchorNameTv'", TextView.class);
    target.mLrcView = Utils.findRequiredViewAsType(source, R.id.lrc_view, "field 'mLrcView'", LrcView.class);
    // loop, line and commentLine are bound as plain View with no cast, so any view class satisfies
    // them.
    target.loop = Utils.findRequiredView(source, R.id.loop, "field 'loop'");
    target.mLoopTv = Utils.findRequiredViewAsType(source, R.id.m_loop_tv, "field 'mLoopTv'", TextView.class);
    target.mLoopIv = Utils.findRequiredViewAsType(source, R.id.m_loop_iv, "field 'mLoopIv'", ImageView.class);
    // This view both fills mLoopLl and gets a click listener, so its error text names the field
    // and the method.
    view = Utils.findRequiredView(source, R.id.m_loop_ll, "field 'mLoopLl' and method 'onClick'");
    target.mLoopLl = Utils.castView(view, R.id.m_loop_ll, "field 'mLoopLl'", LinearLayout.class);
    loopLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_share_ll, "field 'mShareLl' and method 'onClick'");
    target.mShareLl = Utils.castView(view, R.id.m_share_ll, "field 'mShareLl'", LinearLayout.class);
    shareLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_play_iv, "field 'mPlayIv' and method 'onClick'");
    target.mPlayIv = Utils.castView(view, R.id.m_play_iv, "field 'mPlayIv'", ImageView.class);
    playIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Only found and stored here; no seek listener is attached in this class.
    target.mPlayBar = Utils.findRequiredViewAsType(source, R.id.dur_bar, "field 'mPlayBar'", SeekBar.class);
    target.mCurDurTv = Utils.findRequiredViewAsType(source, R.id.played_dur, "field 'mCurDurTv'", TextView.class);
    target.mTotalDurTv = Utils.findRequiredViewAsType(source, R.id.total_dur, "field 'mTotalDurTv'", TextView.class);
    target.mWorksLl = Utils.findRequiredViewAsType(source, R.id.m_works_ll, "field 'mWorksLl'", LinearLayout.class);
    target.mWorksIv = Utils.findRequiredViewAsType(source, R.id.m_works_iv, "field 'mWorksIv'", RoundImageView.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.m_name_tv, "field 'mNameTv'", TextView.class);
    target.mNumTv = Utils.findRequiredViewAsType(source, R.id.m_num_tv, "field 'mNumTv'", TextView.class);
    target.mWorkLv = Utils.findRequiredViewAsType(source, R.id.m_work_lv, "field 'mWorkLv'", ListViewForScrollView.class);
    target.mMoreTv = Utils.findRequiredViewAsType(source, R.id.m_more_tv, "field 'mMoreTv'", TextView.class);
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    target.mCommentLv = Utils.findRequiredViewAsType(source, R.id.m_comment_lv, "field 'mCommentLv'", ListViewForScrollView.class);
    target.mCommentLl = Utils.findRequiredViewAsType(source, R.id.m_comment_ll, "field 'mCommentLl'", LinearLayout.class);
    target.mReplyLl = Utils.findRequiredViewAsType(source, R.id.m_reply_ll, "field 'mReplyLl'", LinearLayout.class);
    target.mReplyEt = Utils.findRequiredViewAsType(source, R.id.m_reply_et, "field 'mReplyEt'", EditText.class);
    // The field spelling mEmplyLl must match the activity's declaration exactly, while its id is
    // m_empty_ll.
    target.mEmplyLl = Utils.findRequiredViewAsType(source, R.id.m_empty_ll, "field 'mEmplyLl'", LinearLayout.class);
    target.commentLine = Utils.findRequiredView(source, R.id.comment_line, "field 'commentLine'");
    // The next five views get only a click listener and are not stored on the activity, so the
    // error text names just the method.
    view = Utils.findRequiredView(source, R.id.m_edit_ll, "method 'onClick'");
    editLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_copy_ll, "method 'onClick'");
    copyLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_remove_ll, "method 'onClick'");
    removeLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_export_tv, "method 'onClick'");
    exportTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_send_btn, "method 'onClick'");
    sendBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local so the field can be nulled at once; a second unbind sees null and throws
    // instead of clearing twice.
    PlayActivity2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field stops the activity from holding the view tree after unbinding;
    // activity code that reads these fields later gets a NullPointerException.
    target.mRoot = null;
    target.mTitleTv = null;
    target.mRootLl = null;
    target.mTitleLl = null;
    target.mBackIv = null;
    target.mFaceIv = null;
    target.mAnchorNameTv = null;
    target.mLrcView = null;
    target.loop = null;
    target.mLoopTv = null;
    target.mLoopIv = null;
    target.mLoopLl = null;
    target.mShareLl = null;
    target.mPlayIv = null;
    target.mPlayBar = null;
    target.mCurDurTv = null;
    target.mTotalDurTv = null;
    target.mWorksLl = null;
    target.mWorksIv = null;
    target.mNameTv = null;
    target.mNumTv = null;
    target.mWorkLv = null;
    target.mMoreTv = null;
    target.line = null;
    target.mCommentLv = null;
    target.mCommentLl = null;
    target.mReplyLl = null;
    target.mReplyEt = null;
    target.mEmplyLl = null;
    target.commentLine = null;

    // Detaching each listener breaks the link from the views back to the activity through the
    // captured target; each holder field must still be non-null here, which holds because a second
    // unbind has already thrown above.
    backIvView.setOnClickListener(null);
    backIvView = null;
    loopLlView.setOnClickListener(null);
    loopLlView = null;
    shareLlView.setOnClickListener(null);
    shareLlView = null;
    playIvView.setOnClickListener(null);
    playIvView = null;
    editLlView.setOnClickListener(null);
    editLlView = null;
    copyLlView.setOnClickListener(null);
    copyLlView = null;
    removeLlView.setOnClickListener(null);
    removeLlView = null;
    exportTvView.setOnClickListener(null);
    exportTvView = null;
    sendBtnView.setOnClickListener(null);
    sendBtnView = null;
  }
}
