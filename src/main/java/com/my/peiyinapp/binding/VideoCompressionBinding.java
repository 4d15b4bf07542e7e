/*
 * Wraps the activity_video_compression layout, which centres on a SampleCoverVideo player, as a
 * ViewBinding. inflate creates the tree detached, optionally adds it to the parent, and passes it
 * to bind. bind checks seven ids in a fixed order and returns a binding only if all are present.
 * The title include is wrapped by CommonTitleBinding partway through that pass, and any missing id
 * ends it with an exception naming that id.
 */
package com.my.peiyinapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.video.SampleCoverVideo;

public final class VideoCompressionBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final CommonTitleBinding includeTitle;

  public final TextView switchTv;

  public final SampleCoverVideo videoPlayer;

  public final TextView videoSize;

  public final TextView videoTv;

  /**
   * bgIv and playerContainer are accepted so that bind can require them, but neither is stored,
   * leaving five public views beside the root.
   */
  private VideoCompressionBinding(RelativeLayout rootView, ImageView bgIv,
      CommonTitleBinding includeTitle, FrameLayout playerContainer, TextView switchTv,
      SampleCoverVideo videoPlayer, TextView videoSize, TextView videoTv) {
    this.rootView = rootView;
    this.includeTitle = includeTitle;
    this.switchTv = switchTv;
    this.videoPlayer = videoPlayer;
    this.videoSize = videoSize;
    this.videoTv = videoTv;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static VideoCompressionBinding inflate(LayoutInflater inflater) {
    // With a null parent the inflated root gets no layout params from a parent, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  public static VideoCompressionBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_video_compression, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static VideoCompressionBinding bind(View rootView) {
    // The id being looked up is kept so that a missing view can be reported by name.
    int id;
    // Any failed lookup breaks out of this labeled block straight to the error path, with id still
    // naming the view that was absent.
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
      // This runs before player_container and the later ids are checked, so the include is wrapped
      // even if a later lookup then fails.
      CommonTitleBinding binding_includeTitle = CommonTitleBinding.bind(includeTitle);

      id = R.id.player_container;
      FrameLayout playerContainer = rootView.findViewById(id);
      if (playerContainer == null) {
        break missingId;
      }

      id = R.id.switch_tv;
      TextView switchTv = rootView.findViewById(id);
      if (switchTv == null) {
        break missingId;
      }

      id = R.id.video_player;
      // findViewById's generic result is cast to SampleCoverVideo at this assignment, so a view of
      // another class under video_player throws ClassCastException rather than reaching the null
      // check.
      SampleCoverVideo videoPlayer = rootView.findViewById(id);
      if (videoPlayer == null) {
        break missingId;
      }

      id = R.id.video_size;
      TextView videoSize = rootView.findViewById(id);
      if (videoSize == null) {
        break missingId;
      }

      id = R.id.video_tv;
      TextView videoTv = rootView.findViewById(id);
      if (videoTv == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout; bind called on a root of another
      // type fails here after every lookup has succeeded.
      return new VideoCompressionBinding((RelativeLayout) rootView, bgIv, binding_includeTitle,
          playerContainer, switchTv, videoPlayer, videoSize, videoTv);
    }
    // For example, if every id up to video_size is found but video_tv is not, the message ends
    // with the resource name of video_tv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
