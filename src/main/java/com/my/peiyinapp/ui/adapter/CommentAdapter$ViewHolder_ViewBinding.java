/*
 * Resolves the sixteen views of one comment row in the source view, writes them into the
 * CommentAdapter.ViewHolder fields, and sets all of them back to null in unbind. The lookups run
 * in the order written here. The first missing id, or the first view of the wrong class, throws
 * and leaves the fields after it unset. The target reference doubles as the "still bound" flag,
 * which is why unbind can succeed only once.
 */
package com.my.peiyinapp.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;
import com.my.widget.CircleImageView;
import com.my.widget.ListViewForScrollView;

public class CommentAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CommentAdapter.ViewHolder target;

  /**
   * Only the holder is stored; the source view itself is not kept after construction.
   */
  public CommentAdapter$ViewHolder_ViewBinding(CommentAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mHeadIv = Utils.findRequiredViewAsType(source, R.id.m_head_iv, "field 'mHeadIv'", CircleImageView.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.m_name_tv, "field 'mNameTv'", TextView.class);
    target.mTimeTv = Utils.findRequiredViewAsType(source, R.id.m_time_tv, "field 'mTimeTv'", TextView.class);
    target.mMoreIv = Utils.findRequiredViewAsType(source, R.id.m_more_iv, "field 'mMoreIv'", ImageView.class);
    target.mReplyLl = Utils.findRequiredViewAsType(source, R.id.m_reply_ll, "field 'mReplyLl'", LinearLayout.class);
    target.mDelLl = Utils.findRequiredViewAsType(source, R.id.m_del_ll, "field 'mDelLl'", LinearLayout.class);
    target.mCommentTv = Utils.findRequiredViewAsType(source, R.id.m_comment_tv, "field 'mCommentTv'", TextView.class);
    target.mShowLl = Utils.findRequiredViewAsType(source, R.id.m_show_ll, "field 'mShowLl'", LinearLayout.class);
    target.mShowTv = Utils.findRequiredViewAsType(source, R.id.m_show_tv, "field 'mShowTv'", TextView.class);
    target.mShowIv = Utils.findRequiredViewAsType(source, R.id.m_show_iv, "field 'mShowIv'", ImageView.class);
    target.mMoreLl = Utils.findRequiredViewAsType(source, R.id.m_more_ll, "field 'mMoreLl'", LinearLayout.class);
    target.mReplyNumLl = Utils.findRequiredViewAsType(source, R.id.m_reply_num_ll, "field 'mReplyNumLl'", LinearLayout.class);
    target.mReplyNumTv = Utils.findRequiredViewAsType(source, R.id.m_reply_num_tv, "field 'mReplyNumTv'", TextView.class);
    target.mReplyNumIv = Utils.findRequiredViewAsType(source, R.id.m_reply_num_iv, "field 'mReplyNumIv'", ImageView.class);
    // The nested reply list must be declared as ListViewForScrollView in the layout, or this cast
    // check throws.
    target.mReplylv = Utils.findRequiredViewAsType(source, R.id.m_reply_lv, "field 'mReplylv'", ListViewForScrollView.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CommentAdapter.ViewHolder target = this.target;
    // A null target means the bindings were already cleared, so a repeated unbind throws rather
    // than nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeadIv = null;
    target.mNameTv = null;
    target.mTimeTv = null;
    target.mMoreIv = null;
    target.mReplyLl = null;
    target.mDelLl = null;
    target.mCommentTv = null;
    target.mShowLl = null;
    target.mShowTv = null;
    target.mShowIv = null;
    target.mMoreLl = null;
    target.mReplyNumLl = null;
    target.mReplyNumTv = null;
    target.mReplyNumIv = null;
    target.mReplylv = null;
    // After this the holder holds no views, so it must not be used to fill a row again.
    target.root = null;
  }
}
