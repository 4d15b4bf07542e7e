/*
 * Wraps the views of the activity_feedback2 layout so callers get typed fields instead of repeated
 * findViewById calls. Both inflate overloads build the view tree and hand it to bind. bind looks
 * up each required id in a fixed order and nests a CommonTitleBinding for the included title. It
 * builds the instance only when every lookup succeeds. The root must be a ConstraintLayout,
 * because bind casts it to one.
 */
package com.my.peiyinapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.my.widget.GridViewForScrollView;
import com.my.peiyinapp.R;
import androidx.viewbinding.ViewBinding;

public final class ActivityFeedback2Binding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot; the public fields are views found beneath it.
   */
  private final ConstraintLayout rootView;

  public final TextView descriptionTv;

  public final TextView firstTagTv;

  public final TextView hitTv;

  /**
   * Binding for the included common title, built from the view with id include_title rather than
   * looked up view by view here.
   */
  public final CommonTitleBinding includeTitle;

  public final TextView commitTv;

  public final EditText feedbackEt;

  public final EditText mobileEt;

  public final GridViewForScrollView picGv;

  public final ImageView picIv;

  public final TextView secondTagTv;

  public final TextView thirdTagTv;

  /**
   * Private, so instances come only from bind, after every required view has been found non-null.
   */
  private ActivityFeedback2Binding(ConstraintLayout rootView, ImageView contentIv,
      TextView descriptionTv, TextView firstTagTv, TextView hitTv, CommonTitleBinding includeTitle,
      TextView mCommitTv, EditText mFeedbackEt, EditText mMobileEt, GridViewForScrollView mPicGv,
      ImageView mPicIv, TextView secondTagTv, TextView thirdTagTv) {
    this.rootView = rootView;
    this.descriptionTv = descriptionTv;
    this.firstTagTv = firstTagTv;
    this.hitTv = hitTv;
    this.includeTitle = includeTitle;
    this.commitTv = mCommitTv;
    this.feedbackEt = mFeedbackEt;
    this.mobileEt = mMobileEt;
    this.picGv = mPicGv;
    this.picIv = mPicIv;
    this.secondTagTv = secondTagTv;
    this.thirdTagTv = thirdTagTv;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ActivityFeedback2Binding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityFeedback2Binding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed only so the root gets matching layout parameters, with attach set to
    // false. Attaching is done by hand below, so one path serves both cases. When attachToParent
    // is true, parent must be non-null.
    View root = inflater.inflate(R.layout.activity_feedback2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityFeedback2Binding bind(View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // The labeled block lets any failed lookup jump straight to the error path, with id still
    // holding the id that was not found. A successful run returns from inside the block and never
    // reaches the throw.
    missingId: {
      id = R.id.content_iv;
      ImageView contentIv = rootView.findViewById(id);
      if (contentIv == null) {
        break missingId;
      }

      id = R.id.description_tv;
      TextView descriptionTv = rootView.findViewById(id);
      if (descriptionTv == null) {
        break missingId;
      }

      id = R.id.first_tag;
      TextView firstTagTv = rootView.findViewById(id);
      if (firstTagTv == null) {
        break missingId;
      }

      id = R.id.hit_tv;
      TextView hitTv = rootView.findViewById(id);
      if (hitTv == null) {
        break missingId;
      }

      id = R.id.include_title;
      View includeTitle = rootView.findViewById(id);
      if (includeTitle == null) {
        break missingId;
      }
      CommonTitleBinding binding_includeTitle = CommonTitleBinding.bind(includeTitle);

      id = R.id.m_commit_tv;
      TextView mCommitTv = rootView.findViewById(id);
      if (mCommitTv == null) {
        break missingId;
      }

      id = R.id.m_feedback_et;
      EditText mFeedbackEt = rootView.findViewById(id);
      if (mFeedbackEt == null) {
        break missingId;
      }

      id = R.id.m_mobile_et;
      EditText mMobileEt = rootView.findViewById(id);
      if (mMobileEt == null) {
        break missingId;
      }

      id = R.id.m_pic_gv;
      GridViewForScrollView mPicGv = rootView.findViewById(id);
      if (mPicGv == null) {
        break missingId;
      }

      id = R.id.m_pic_iv;
      ImageView mPicIv = rootView.findViewById(id);
      if (mPicIv == null) {
        break missingId;
      }

      id = R.id.second_tag;
      TextView secondTagTv = rootView.findViewById(id);
      if (secondTagTv == null) {
        break missingId;
      }

      id = R.id.third_tag;
      TextView thirdTagTv = rootView.findViewById(id);
      if (thirdTagTv == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new ActivityFeedback2Binding((ConstraintLayout) rootView, contentIv, descriptionTv,
          firstTagTv, hitTv, binding_includeTitle, mCommitTv, mFeedbackEt, mMobileEt, mPicGv,
          mPicIv, secondTagTv, thirdTagTv);
    }
    // Example: if m_feedback_et is absent, the break leaves id at R.id.m_feedback_et, and
    // getResourceName returns its full name in package:id/m_feedback_et form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
