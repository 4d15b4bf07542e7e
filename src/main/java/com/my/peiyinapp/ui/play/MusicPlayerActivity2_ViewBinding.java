/*
 * Binds a MusicPlayerActivity2. Twelve fields are found and cast from the source view. Then each
 * of nine ids gets a debouncing listener that forwards to target.onClick, and those views are kept
 * in clickViews so unbind can detach them. Several ids are both fields and click targets, so they
 * are looked up twice but give the same view. unbind nulls the fields, clears the listeners and
 * leaves the binding unusable; a second call throws.
 */
package com.my.peiyinapp.ui.play;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;
import com.my.widget.CircleImageView;

import me.wcy.lrcview.LrcView;

/**
 * Binds MusicPlayerActivity2's views by the ids of its annotations and routes its clicks to
 * onClick.
 */
public class MusicPlayerActivity2_ViewBinding implements Unbinder {
  private MusicPlayerActivity2 target;

  /**
   * Holds the views in the same order as the ids array, one entry per listener that was attached.
   */
  private View[] clickViews;

  public MusicPlayerActivity2_ViewBinding(MusicPlayerActivity2 target) {
    // Uses the window's decor view as the search root, so the activity's layout must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  public MusicPlayerActivity2_ViewBinding(final MusicPlayerActivity2 target, View source) {
    this.target = target;
    target.mBackIv = Utils.findRequiredViewAsType(source, R.id.m_back_iv, "field 'mBackIv'", ImageView.class);
    target.mPlayBtn = Utils.findRequiredViewAsType(source, R.id.m_play_btn, "field 'mPlayBtn'", ImageView.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mRightTv = Utils.findRequiredViewAsType(source, R.id.m_right_tv, "field 'mRightTv'", TextView.class);
    target.mLrcView = Utils.findRequiredViewAsType(source, R.id.lrc_view, "field 'mLrcView'", LrcView.class);
    target.seekbar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'seekbar'", SeekBar.class);
    target.playedDur = Utils.findRequiredViewAsType(source, R.id.played_dur, "field 'playedDur'", TextView.class);
    target.totalDur = Utils.findRequiredViewAsType(source, R.id.total_dur, "field 'totalDur'", TextView.class);
    target.mLoopPlayTv = Utils.findRequiredViewAsType(source, R.id.loop_play_tv, "field 'mLoopPlayTv'", TextView.class);
    target.mShareTV = Utils.findRequiredViewAsType(source, R.id.m_share_tv, "field 'mShareTV'", TextView.class);
    target.mAnchorIv = Utils.findRequiredViewAsType(source, R.id.m_anchor_iv, "field 'mAnchorIv'", CircleImageView.class);
    target.mAnchorNameTv = Utils.findRequiredViewAsType(source, R.id.m_anchor_name_tv, "field 'mAnchorNameTv'", TextView.class);
    // mp3_download_tv, mp4_download_tv, link_download_tv and m_remove_tv are click-only, with no
    // field on target. m_back_iv is bound as a field but gets no listener here. A missing id makes
    // the constructor throw.
    int[] ids = {R.id.m_share_tv, R.id.loop_play_tv, R.id.m_play_btn, R.id.m_title_tv, R.id.mp3_download_tv, R.id.mp4_download_tv, R.id.link_download_tv, R.id.m_right_tv, R.id.m_remove_tv};
    clickViews = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      // The description string appears in the exception if the view is absent.
      clickViews[i] = Utils.findRequiredView(source, ids[i], "method 'onClick'");
      clickViews[i].setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
  }

  @Override
  public void unbind() {
    MusicPlayerActivity2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackIv = null;
    target.mPlayBtn = null;
    target.mTitleTv = null;
    target.mRightTv = null;
    target.mLrcView = null;
    target.seekbar = null;
    target.playedDur = null;
    target.totalDur = null;
    target.mLoopPlayTv = null;
    target.mShareTV = null;
    target.mAnchorIv = null;
    target.mAnchorNameTv = null;

    // This runs before clickViews is nulled. A repeated unbind has already thrown at the target
    // check, so this loop never sees a null array.
    for (View view : clickViews) {
      view.setOnClickListener(null);
    }
    clickViews = null;
  }
}
