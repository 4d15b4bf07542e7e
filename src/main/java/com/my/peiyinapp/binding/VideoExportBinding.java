/*
 * Binds the views of the activity_video_export layout to typed fields, with the included title bar
 * wrapped in a nested CommonTitleBinding. Inflating goes through bind, which checks each id in
 * order and throws on the first one absent, so a returned instance always has every field set.
 */
package com.my.peiyinapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.video.SampleCoverVideo;

public final class VideoExportBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final CommonTitleBinding includeTitle;

    @NonNull
    public final TextView tvVideo;

    @NonNull
    public final SampleCoverVideo videoPlayer;

    private VideoExportBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView bgIv,
            @NonNull LinearLayout bottomLl, @NonNull CommonTitleBinding includeTitle,
            @NonNull TextView tvVideo, @NonNull SampleCoverVideo videoPlayer) {
        this.rootView = rootView;
        this.includeTitle = includeTitle;
        this.tvVideo = tvVideo;
        this.videoPlayer = videoPlayer;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VideoExportBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VideoExportBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false here, so addView below is the only attaching step, while a
        // non-null parent still supplies the root's layout params.
        View root = inflater.inflate(R.layout.activity_video_export, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VideoExportBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.bg_iv;
            // bg_iv and bottom_ll are required to be present for bind to succeed.
            ImageView bgIv = rootView.findViewById(id);
            if (bgIv == null) {
                break missingId;
            }

            id = R.id.bottom_ll;
            LinearLayout bottomLl = rootView.findViewById(id);
            if (bottomLl == null) {
                break missingId;
            }

            id = R.id.include_title;
            View includeTitle = rootView.findViewById(id);
            if (includeTitle == null) {
                break missingId;
            }
            // Built right after its lookup, so a view missing inside the title bar throws from
            // CommonTitleBinding.bind before tv_video and video_player are looked up.
            CommonTitleBinding binding_includeTitle = CommonTitleBinding.bind(includeTitle);

            id = R.id.tv_video;
            TextView tvVideo = rootView.findViewById(id);
            if (tvVideo == null) {
                break missingId;
            }

            id = R.id.video_player;
            // The assignment casts the findViewById result to SampleCoverVideo, so a view of
            // another type under video_player fails with ClassCastException.
            SampleCoverVideo videoPlayer = rootView.findViewById(id);
            if (videoPlayer == null) {
                break missingId;
            }

            return new VideoExportBinding((ConstraintLayout) rootView, bgIv, bottomLl,
                    binding_includeTitle, tvVideo, videoPlayer);
        }
        // For example, if video_player is absent, id still holds R.id.video_player here and the
        // message ends with its resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
