/*
 * Binds the views of the activity_feedback_type layout, including its included title bar, to typed
 * fields. The inflate methods create the layout and pass its root to bind, and bind can also be
 * called on an existing view. bind looks up each id in order. It hands the include_title view to
 * CommonTitleBinding.bind, so the title bar's own views are checked and exposed as a nested
 * binding.
 */
package com.my.peiyinapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.my.peiyinapp.R;

public final class FeedbackTypeBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView contactTv;

    /**
     * Nested binding for the included title bar, built from the view with id include_title rather
     * than from this layout's root.
     */
    @NonNull
    public final CommonTitleBinding includeTitle;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView submitTv;

    private FeedbackTypeBinding(@NonNull ConstraintLayout rootView, @NonNull TextView contactTv,
            @NonNull ImageView contentIv, @NonNull CommonTitleBinding includeTitle,
            @NonNull RecyclerView recyclerView, @NonNull TextView submitTv) {
        this.rootView = rootView;
        this.contactTv = contactTv;
        this.includeTitle = includeTitle;
        this.recyclerView = recyclerView;
        this.submitTv = submitTv;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FeedbackTypeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FeedbackTypeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToRoot false so the layout root is returned to bind; with
        // attachToParent true, parent must be non-null.
        View root = inflater.inflate(R.layout.activity_feedback_type, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FeedbackTypeBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.contact_tv;
            TextView contactTv = rootView.findViewById(id);
            if (contactTv == null) {
                break missingId;
            }

            id = R.id.content_iv;
            ImageView contentIv = rootView.findViewById(id);
            if (contentIv == null) {
                break missingId;
            }

            id = R.id.include_title;
            View includeTitle = rootView.findViewById(id);
            if (includeTitle == null) {
                break missingId;
            }
            // A view missing inside the include makes this nested call throw with that inner id,
            // before rv and submit_tv are checked.
            CommonTitleBinding binding_includeTitle = CommonTitleBinding.bind(includeTitle);

            id = R.id.rv;
            RecyclerView recyclerView = rootView.findViewById(id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.submit_tv;
            TextView submitTv = rootView.findViewById(id);
            if (submitTv == null) {
                break missingId;
            }

            // The root cast requires the layout's top view to be a ConstraintLayout.
            return new FeedbackTypeBinding((ConstraintLayout) rootView, contactTv, contentIv,
                    binding_includeTitle, recyclerView, submitTv);
        }
        // Reached only through a break, so id is the first lookup that found nothing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
