/*
 * Binds the views of the activity_video_speed layout to typed fields: a RelativeLayout root
 * holding a seek bar, text views, a SampleCoverVideo and an included title bar. The inflate
 * methods create the layout and pass its root to bind. bind looks up eight ids in order, binds the
 * title bar through CommonTitleBinding.bind, and throws on the first id it cannot find.
 */
package com.my.peiyinapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.video.SampleCoverVideo;

public final class VideoSpeedBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final CommonTitleBinding includeTitle;

    /**
     * Field names differ from the ids: speedSeekBar comes from sb_speed and speedTv from tv_speed.
     */
    @NonNull
    public final SeekBar speedSeekBar;

    @NonNull
    public final TextView switchTv;

    @NonNull
    public final TextView speedTv;

    @NonNull
    public final SampleCoverVideo videoPlayer;

    @NonNull
    public final TextView videoTv;

    private VideoSpeedBinding(@NonNull RelativeLayout rootView, @NonNull ImageView bgIv,
            @NonNull CommonTitleBinding includeTitle, @NonNull FrameLayout playerContainer,
            @NonNull SeekBar speedSeekBar, @NonNull TextView switchTv, @NonNull TextView speedTv,
            @NonNull SampleCoverVideo videoPlayer, @NonNull TextView videoTv) {
        this.rootView = rootView;
        this.includeTitle = includeTitle;
        this.speedSeekBar = speedSeekBar;
        this.switchTv = switchTv;
        this.speedTv = speedTv;
        this.videoPlayer = videoPlayer;
        this.videoTv = videoTv;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VideoSpeedBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the root gets no layout params from a parent and nothing is attached;
        // the caller attaches getRoot itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VideoSpeedBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so bind receives the layout root; attachToParent true with a null
        // parent fails at addView.
        View root = inflater.inflate(R.layout.activity_video_speed, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VideoSpeedBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be reported by name.
        int id;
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
            // The nested bind requires the include to be a LinearLayout holding the title ids,
            // else it throws before player_container is checked.
            CommonTitleBinding binding_includeTitle = CommonTitleBinding.bind(includeTitle);

            id = R.id.player_container;
            FrameLayout playerContainer = rootView.findViewById(id);
            if (playerContainer == null) {
                break missingId;
            }

            id = R.id.sb_speed;
            // The assignment casts to SeekBar, so another view type under sb_speed fails with
            // ClassCastException.
            SeekBar speedSeekBar = rootView.findViewById(id);
            if (speedSeekBar == null) {
                break missingId;
            }

            id = R.id.switch_tv;
            TextView switchTv = rootView.findViewById(id);
            if (switchTv == null) {
                break missingId;
            }

            id = R.id.tv_speed;
            TextView speedTv = rootView.findViewById(id);
            if (speedTv == null) {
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

            // Only reached when all eight lookups succeed; the root cast requires a
            // RelativeLayout.
            return new VideoSpeedBinding((RelativeLayout) rootView, bgIv, binding_includeTitle,
                    playerContainer, speedSeekBar, switchTv, speedTv, videoPlayer, videoTv);
        }
        // id is whichever lookup failed first, e.g. R.id.switch_tv if that view is missing, and
        // its full resource name goes into the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
