/*
 * Binds the views of the common_title2 layout to typed fields so callers need no lookups of their
 * own. Either inflate method creates the layout and passes its root to bind. Other screen bindings
 * also call bind directly on their included title bar. bind checks each expected id in turn and
 * stops at the first one absent, reporting it by resource name, so any instance it returns has
 * every public field set.
 */
package com.my.peiyinapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.my.peiyinapp.R;

public final class CommonTitleBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView leftTv;

    @NonNull
    public final TextView rightTv;

    /**
     * Not a separate child: bind passes the root view itself here, so this field and getRoot
     * return the same LinearLayout.
     */
    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final TextView titleTv;

    private CommonTitleBinding(@NonNull LinearLayout rootView, @NonNull ImageView backIv,
            @NonNull TextView leftTv, @NonNull ImageView rightIv, @NonNull TextView rightTv,
            @NonNull LinearLayout contentLayout, @NonNull ImageView shareIv, @NonNull TextView titleTv,
            @NonNull RelativeLayout titleLayout) {
        this.rootView = rootView;
        this.leftTv = leftTv;
        this.rightTv = rightTv;
        this.contentLayout = contentLayout;
        this.titleTv = titleTv;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CommonTitleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CommonTitleBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is always inflated with attachToRoot false so the returned view is the layout
        // root, which bind needs, and attaching is done separately; attachToParent true with a
        // null parent fails at addView.
        View root = inflater.inflate(R.layout.common_title2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CommonTitleBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be reported by name.
        int id;
        // Each failed check breaks out of this labeled block to the error path below, where id
        // still holds the id of the lookup that failed.
        missingId: {
            id = R.id.m_back_iv;
            // Views that get no field here must still be present, or bind throws.
            ImageView backIv = rootView.findViewById(id);
            if (backIv == null) {
                break missingId;
            }

            id = R.id.m_left_tv;
            TextView leftTv = rootView.findViewById(id);
            if (leftTv == null) {
                break missingId;
            }

            id = R.id.m_right_iv;
            ImageView rightIv = rootView.findViewById(id);
            if (rightIv == null) {
                break missingId;
            }

            id = R.id.m_right_tv;
            TextView rightTv = rootView.findViewById(id);
            if (rightTv == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root is not a LinearLayout.
            LinearLayout contentLayout = (LinearLayout) rootView;

            id = R.id.m_share_iv;
            ImageView shareIv = rootView.findViewById(id);
            if (shareIv == null) {
                break missingId;
            }

            id = R.id.m_title_tv;
            TextView titleTv = rootView.findViewById(id);
            if (titleTv == null) {
                break missingId;
            }

            id = R.id.title_layout;
            RelativeLayout titleLayout = rootView.findViewById(id);
            if (titleLayout == null) {
                break missingId;
            }

            return new CommonTitleBinding((LinearLayout) rootView, backIv, leftTv, rightIv, rightTv,
                    contentLayout, shareIv, titleTv, titleLayout);
        }
        // getResourceName gives the full package:type/entry name of the id, so the message names
        // the exact view missing from the layout.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
