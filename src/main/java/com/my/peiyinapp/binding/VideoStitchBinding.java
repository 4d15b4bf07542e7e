/*
 * Binds the views of the activity_video_stitch layout to typed fields: a RecyclerView, the
 * m_empty_tv text, two action texts and an included title bar. Either inflate method creates the
 * layout and passes its root to bind, and bind may also be given an existing view. Lookups run in
 * a fixed order, the title bar is wrapped by CommonTitleBinding.bind, and the first id not found
 * stops binding with an exception naming it.
 */
package com.my.peiyinapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.my.peiyinapp.R;

public final class VideoStitchBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView addVideoTv;

    @NonNull
    public final TextView exportTv;

    @NonNull
    public final CommonTitleBinding includeTitle;

    /**
     * Read from the id m_empty_tv; the field name drops the m_ prefix.
     */
    @NonNull
    public final TextView emptyTv;

    @NonNull
    public final RecyclerView recyclerView;

    private VideoStitchBinding(@NonNull RelativeLayout rootView, @NonNull TextView addVideoTv,
            @NonNull ImageView bgIv, @NonNull TextView exportTv,
            @NonNull CommonTitleBinding includeTitle, @NonNull TextView emptyTv,
            @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.addVideoTv = addVideoTv;
        this.exportTv = exportTv;
        this.includeTitle = includeTitle;
        this.emptyTv = emptyTv;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VideoStitchBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent and no attaching, so the caller must attach getRoot itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VideoStitchBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The third argument stays false even when attaching, so inflate returns the layout root
        // rather than parent, which bind expects.
        View root = inflater.inflate(R.layout.activity_video_stitch, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VideoStitchBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.add_video_tv;
            TextView addVideoTv = rootView.findViewById(id);
            if (addVideoTv == null) {
                break missingId;
            }

            id = R.id.bg_iv;
            // bg_iv must be present for bind to succeed.
            ImageView bgIv = rootView.findViewById(id);
            if (bgIv == null) {
                break missingId;
            }

            id = R.id.export_tv;
            TextView exportTv = rootView.findViewById(id);
            if (exportTv == null) {
                break missingId;
            }

            id = R.id.include_title;
            View includeTitle = rootView.findViewById(id);
            if (includeTitle == null) {
                break missingId;
            }
            // A failure inside the nested bind propagates as its own NullPointerException, naming
            // a title id such as m_back_iv rather than include_title.
            CommonTitleBinding binding_includeTitle = CommonTitleBinding.bind(includeTitle);

            id = R.id.m_empty_tv;
            TextView emptyTv = rootView.findViewById(id);
            if (emptyTv == null) {
                break missingId;
            }

            id = R.id.recycler_view;
            RecyclerView recyclerView = rootView.findViewById(id);
            if (recyclerView == null) {
                break missingId;
            }

            // The argument order matches the constructor parameters, and the root cast requires a
            // RelativeLayout.
            return new VideoStitchBinding((RelativeLayout) rootView, addVideoTv, bgIv, exportTv,
                    binding_includeTitle, emptyTv, recyclerView);
        }
        // With recycler_view missing, id is R.id.recycler_view here and the message names it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
