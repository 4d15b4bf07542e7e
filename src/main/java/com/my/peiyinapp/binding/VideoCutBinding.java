/*
 * Wraps the activity_video_cut layout as a ViewBinding, exposing a CutView, a RecyclerView and a
 * SampleCoverVideo player under a shared title include. inflate builds the tree detached, attaches
 * it only on request, and defers to bind. bind walks eight ids in order and stops at the first one
 * missing with a NullPointerException naming it. On success it casts the root to RelativeLayout
 * and keeps six of the looked-up views as public fields.
 */
package com.my.peiyinapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.video.CutView;
import com.my.peiyinapp.bl.video.SampleCoverVideo;

public final class VideoCutBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final CutView cutView;

  public final CommonTitleBinding includeTitle;

  public final RecyclerView recyclerView;

  public final TextView switchTv;

  public final SampleCoverVideo videoPlayer;

  public final TextView videoTv;

  /**
   * bgIv and playerContainer are only checked for presence by bind; the constructor drops them, so
   * they cannot be reached from this binding.
   */
  private VideoCutBinding(RelativeLayout rootView, ImageView bgIv, CutView cutView,
      CommonTitleBinding includeTitle, ConstraintLayout playerContainer, RecyclerView recyclerView,
      TextView switchTv, SampleCoverVideo videoPlayer, TextView videoTv) {
    this.rootView = rootView;
    this.cutView = cutView;
    this.includeTitle = includeTitle;
    this.recyclerView = recyclerView;
    this.switchTv = switchTv;
    this.videoPlayer = videoPlayer;
    this.videoTv = videoTv;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static VideoCutBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static VideoCutBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflation never attaches at this point, so the root can borrow the parent's layout params
    // while the add below stays under the caller's control. A true attachToParent with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.activity_video_cut, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static VideoCutBinding bind(View rootView) {
    // The id being looked up is kept so that a missing view can be reported by name.
    int id;
    // The labeled block gives each failed lookup a single exit, and id is updated before every
    // lookup so the exit path always reports the id that failed.
    missingId: {
      id = R.id.bg_iv;
      ImageView bgIv = rootView.findViewById(id);
      if (bgIv == null) {
        break missingId;
      }

      id = R.id.cut_view;
      CutView cutView = rootView.findViewById(id);
      if (cutView == null) {
        break missingId;
      }

      id = R.id.include_title;
      View includeTitle = rootView.findViewById(id);
      if (includeTitle == null) {
        break missingId;
      }
      // The include is bound as its own CommonTitleBinding here, before player_container,
      // recycler_view and the rest are looked up.
      CommonTitleBinding binding_includeTitle = CommonTitleBinding.bind(includeTitle);

      id = R.id.player_container;
      // Here the player container is typed as ConstraintLayout. The generic findViewById result is
      // cast at this assignment, so the layout must supply a ConstraintLayout (or subclass) under
      // this id.
      ConstraintLayout playerContainer = rootView.findViewById(id);
      if (playerContainer == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.switch_tv;
      TextView switchTv = rootView.findViewById(id);
      if (switchTv == null) {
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

      // The root cast assumes the layout's top element is a RelativeLayout, matching the type
      // getRoot returns.
      return new VideoCutBinding((RelativeLayout) rootView, bgIv, cutView, binding_includeTitle,
          playerContainer, recyclerView, switchTv, videoPlayer, videoTv);
    }
    // For example, if bg_iv and cut_view are found but include_title is absent, the name of
    // include_title is reported and the five later ids are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
