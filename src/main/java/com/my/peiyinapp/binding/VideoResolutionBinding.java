/*
 * Wraps the activity_video_resolution layout as a ViewBinding around a SampleCoverVideo player, a
 * RecyclerView and a title include. Both inflate overloads end in bind on a freshly inflated,
 * unattached root. bind checks seven ids in sequence and builds the binding only when every lookup
 * succeeds. Otherwise it throws a NullPointerException carrying the resource name of the first
 * missing id.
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

public final class VideoResolutionBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final CommonTitleBinding includeTitle;

  public final RecyclerView recyclerView;

  public final TextView switchTv;

  public final SampleCoverVideo videoPlayer;

  public final TextView videoTv;

  /**
   * bgIv and playerContainer must exist for bind to succeed, yet they are not assigned to fields;
   * five views plus the root stay reachable.
   */
  private VideoResolutionBinding(RelativeLayout rootView, ImageView bgIv,
      CommonTitleBinding includeTitle, FrameLayout playerContainer, RecyclerView recyclerView,
      TextView switchTv, SampleCoverVideo videoPlayer, TextView videoTv) {
    this.rootView = rootView;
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

  /**
   * Delegates with a null parent and no attach, so the returned root has no parent and is left for
   * the caller to place, for example through setContentView.
   */
  public static VideoResolutionBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static VideoResolutionBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Attaching is kept out of inflate and done separately with addView. This lets bind always
    // receive the layout's own root view rather than the parent.
    View root = inflater.inflate(R.layout.activity_video_resolution, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static VideoResolutionBinding bind(View rootView) {
    // The id being looked up is kept so that a missing view can be reported by name.
    int id;
    // On any null result control leaves this block with id still set to the failing lookup, and
    // the error path below converts that id to its resource name.
    missingId: {
      id = R.id.bg_iv;
      ImageView bgIv = rootView.findViewById(id);
      if (bgIv == null) {
        break missingId;
      }

      id = R.id.include_title;
      View includeTitle = rootView.findViewById(id);
      if (includeTitle == null) {
        break missingId;
      }
      // CommonTitleBinding.bind runs on the include's view before the remaining five ids are
      // examined.
      CommonTitleBinding binding_includeTitle = CommonTitleBinding.bind(includeTitle);

      id = R.id.player_container;
      FrameLayout playerContainer = rootView.findViewById(id);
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
      // The SampleCoverVideo type comes from the cast at this assignment; a differently typed view
      // under video_player throws ClassCastException instead of being treated as missing.
      if (videoPlayer == null) {
        break missingId;
      }

      id = R.id.video_tv;
      TextView videoTv = rootView.findViewById(id);
      if (videoTv == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root, the same type getRoot declares.
      return new VideoResolutionBinding((RelativeLayout) rootView, bgIv, binding_includeTitle,
          playerContainer, recyclerView, switchTv, videoPlayer, videoTv);
    }
    // For example, if recycler_view is missing, id holds R.id.recycler_view here, so the message
    // names recycler_view and switch_tv onward are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
