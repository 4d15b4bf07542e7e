/*
 * Wraps the activity_feedback_result layout as a ViewBinding. inflate builds the view tree without
 * attaching it and hands it to bind. bind looks up three ids in a fixed order and either returns
 * the binding or throws with the name of the first id it could not find.
 */
package com.my.peiyinapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.my.peiyinapp.R;

public final class FeedbackResultBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final CommonTitleBinding includeTitle;

  public final TextView tv;

  /**
   * bind requires contentIv to exist, but the constructor does not keep it, so callers reach only
   * the title include and the text view.
   */
  private FeedbackResultBinding(ConstraintLayout rootView, ImageView contentIv,
      CommonTitleBinding includeTitle, TextView tv) {
    this.rootView = rootView;
    this.includeTitle = includeTitle;
    this.tv = tv;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static FeedbackResultBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FeedbackResultBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing parent while attaching false lets the root take layout params from parent; the add
    // below then follows attachToParent, so parent must be non-null whenever that flag is true.
    View root = inflater.inflate(R.layout.activity_feedback_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FeedbackResultBinding bind(View rootView) {
    // The id being looked up is kept so that a missing view can be reported by name.
    int id;
    missingId: {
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
      // The include is wrapped before tv is looked up, so this step runs even when tv turns out to
      // be missing.
      CommonTitleBinding binding_includeTitle = CommonTitleBinding.bind(includeTitle);

      id = R.id.tv;
      TextView tv = rootView.findViewById(id);
      if (tv == null) {
        break missingId;
      }

      return new FeedbackResultBinding((ConstraintLayout) rootView, contentIv,
          binding_includeTitle, tv);
    }
    // This is reached only through a break, and id still holds the failed lookup. For example, if
    // content_iv is found but include_title is not, include_title is reported and tv is never
    // looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
