/*
 * Wraps the activity_video_tailor layout as a ViewBinding for a trimming screen. The screen holds
 * a SampleCoverVideo player, a WaveCutView2 thumbnail strip with its RecyclerView, start, end and
 * selected-time labels, and four time-marker images. inflate creates the tree detached, attaches
 * it only on request, and passes it to bind. bind checks fifteen ids in a fixed order and throws
 * on the first one missing, naming it. On success it keeps twelve of those views as public fields
 * next to the RelativeLayout root.
 */
package com.my.peiyinapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.video.SampleCoverVideo;
import com.my.widget.WaveCutView2;

public final class VideoTailorBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final TextView endTimeTv;

  public final CommonTitleBinding includeTitle;

  public final RecyclerView localRecyclerView;

  public final WaveCutView2 localThumbView;

  public final TextView startTimeTv;

  public final TextView thumbSelTimeTv;

  public final ImageView timeLeftEndIv;

  public final ImageView timeLeftIv;

  public final ImageView timeRightEndIv;

  public final ImageView timeRightIv;

  public final SampleCoverVideo videoPlayer;

  public final TextView videoTv;

  /**
   * bgIv, localFrameLayout and playerContainer are among the parameters only so that bind can
   * demand their presence; none of the three is stored.
   */
  private VideoTailorBinding(RelativeLayout rootView, ImageView bgIv, TextView endTimeTv,
      CommonTitleBinding includeTitle, FrameLayout localFrameLayout, RecyclerView localRecyclerView,
      WaveCutView2 localThumbView, FrameLayout playerContainer, TextView startTimeTv,
      TextView thumbSelTimeTv, ImageView timeLeftEndIv, ImageView timeLeftIv,
      ImageView timeRightEndIv, ImageView timeRightIv, SampleCoverVideo videoPlayer,
      TextView videoTv) {
    this.rootView = rootView;
    this.endTimeTv = endTimeTv;
    this.includeTitle = includeTitle;
    this.localRecyclerView = localRecyclerView;
    this.localThumbView = localThumbView;
    this.startTimeTv = startTimeTv;
    this.thumbSelTimeTv = thumbSelTimeTv;
    this.timeLeftEndIv = timeLeftEndIv;
    this.timeLeftIv = timeLeftIv;
    this.timeRightEndIv = timeRightEndIv;
    this.timeRightIv = timeRightIv;
    this.videoPlayer = videoPlayer;
    this.videoTv = videoTv;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static VideoTailorBinding inflate(LayoutInflater inflater) {
    // With a null parent and no attach, the root is returned unparented and the layout's root
    // layout params are not applied from any parent.
    return inflate(inflater, null, false);
  }

  public static VideoTailorBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The third argument is always false, so inflate itself never attaches. Attaching happens only
    // through the addView below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_video_tailor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static VideoTailorBinding bind(View rootView) {
    // The id being looked up is kept so that a missing view can be reported by name.
    int id;
    // The labeled block serves as a shared failure exit for all fifteen lookups. Since id is
    // reassigned just before each findViewById, the exit always sees the id of the lookup that
    // returned null.
    missingId: {
      id = R.id.bg_iv;
      ImageView bgIv = rootView.findViewById(id);
      if (bgIv == null) {
        break missingId;
      }

      id = R.id.end_time_tv;
      TextView endTimeTv = rootView.findViewById(id);
      if (endTimeTv == null) {
        break missingId;
      }

      id = R.id.include_title;
      View includeTitle = rootView.findViewById(id);
      if (includeTitle == null) {
        break missingId;
      }
      // The include is wrapped here, third in order, so it happens before any of the twelve later
      // ids are checked.
      CommonTitleBinding binding_includeTitle = CommonTitleBinding.bind(includeTitle);

      id = R.id.local_frame_layout;
      FrameLayout localFrameLayout = rootView.findViewById(id);
      if (localFrameLayout == null) {
        break missingId;
      }

      id = R.id.local_recycler_view;
      RecyclerView localRecyclerView = rootView.findViewById(id);
      if (localRecyclerView == null) {
        break missingId;
      }

      id = R.id.local_thumb_view;
      // The generic findViewById result is cast to WaveCutView2 at this assignment, so a view of
      // another class under local_thumb_view throws ClassCastException rather than reaching the
      // null check.
      WaveCutView2 localThumbView = rootView.findViewById(id);
      if (localThumbView == null) {
        break missingId;
      }

      id = R.id.player_container;
      FrameLayout playerContainer = rootView.findViewById(id);
      if (playerContainer == null) {
        break missingId;
      }

      id = R.id.start_time_tv;
      TextView startTimeTv = rootView.findViewById(id);
      if (startTimeTv == null) {
        break missingId;
      }

      id = R.id.thumb_sel_time_tv;
      TextView thumbSelTimeTv = rootView.findViewById(id);
      if (thumbSelTimeTv == null) {
        break missingId;
      }

      // These four ids are read into ImageView variables, so each must resolve to an ImageView or
      // subclass; otherwise the assignment cast fails before the null check.
      id = R.id.time_left_end_tv;
      ImageView timeLeftEndIv = rootView.findViewById(id);
      if (timeLeftEndIv == null) {
        break missingId;
      }

      id = R.id.time_left_tv;
      ImageView timeLeftIv = rootView.findViewById(id);
      if (timeLeftIv == null) {
        break missingId;
      }

      id = R.id.time_right_end_tv;
      ImageView timeRightEndIv = rootView.findViewById(id);
      if (timeRightEndIv == null) {
        break missingId;
      }

      id = R.id.time_right_tv;
      ImageView timeRightIv = rootView.findViewById(id);
      if (timeRightIv == null) {
        break missingId;
      }

      id = R.id.video_player;
      SampleCoverVideo videoPlayer = rootView.findViewById(id);
      if (videoPlayer == null) {
        break missingId;
      }

      id = R.id.video_tv;
      TextView videoTv = rootView.findViewById(id);
      if (videoTv == null) {
        break missingId;
      }

      // Arguments are passed in the constructor's parameter order, which interleaves the three
      // unstored views with the stored ones. The root cast requires a RelativeLayout top element.
      return new VideoTailorBinding((RelativeLayout) rootView, bgIv, endTimeTv, binding_includeTitle,
          localFrameLayout, localRecyclerView, localThumbView, playerContainer, startTimeTv,
          thumbSelTimeTv, timeLeftEndIv, timeLeftIv, timeRightEndIv, timeRightIv, videoPlayer,
          videoTv);
    }
    // For example, if every view through thumb_sel_time_tv is found but time_left_end_tv is
    // absent, id holds R.id.time_left_end_tv and that name is reported. time_left_tv and the later
    // ids are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
