/*
 * Wires the views of a feedback screen layout into fields of FeedBackActivity and routes taps on
 * six of them to that activity's onClick, in the way ButterKnife binders work. The constructor
 * does every lookup at once against the given root view. unbind later clears those fields and
 * detaches the listeners. The binder keeps the target and each clickable view so unbind can still
 * reach them after construction. Build it once per inflated layout and call unbind at most once.
 */
package com.my.peiyinapp.ui.usercenter;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;
import com.my.widget.GridViewForScrollView;

public class FeedBackActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind; a null value is how unbind detects that it has
     * already run.
     */
    private FeedBackActivity target;
    /**
     * Clickable views are held here, apart from the target's fields, so unbind can remove their
     * listeners; backIvView has no matching field on the activity.
     */
    private View commitTvView;
    private View picIvView;
    private View firstTagView;
    private View secondTagView;
    private View thirdTagView;
    private View backIvView;

    /**
     * Each required lookup throws if its id is missing from the layout or the view has the wrong
     * type, so all eleven ids must be present; the quoted description names the field or method in
     * that error.
     */
    public FeedBackActivity_ViewBinding(final FeedBackActivity feedBackActivity, View view) {
        this.target = feedBackActivity;
        feedBackActivity.mTitleTv = Utils.findRequiredViewAsType(view, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
        feedBackActivity.mRootLl = Utils.findRequiredViewAsType(view, R.id.title_layout, "field 'mRootLl'", RelativeLayout.class);
        // A clickable view is found once as a plain View and then cast, so the same instance fills
        // the typed field and receives the listener.
        View findRequiredView = Utils.findRequiredView(view, R.id.first_tag, "field 'firstTag' and method 'onClick'");
        feedBackActivity.firstTag = Utils.castView(findRequiredView, R.id.first_tag, "field 'firstTag'", TextView.class);
        this.firstTagView = findRequiredView;
        // All six listeners forward to the one onClick, which must tell the sources apart by view
        // id; DebouncingOnClickListener drops rapid repeat taps before doClick runs.
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                feedBackActivity.onClick(view2);
            }
        });
        View findRequiredView2 = Utils.findRequiredView(view, R.id.second_tag, "field 'secondTag' and method 'onClick'");
        feedBackActivity.secondTag = Utils.castView(findRequiredView2, R.id.second_tag, "field 'secondTag'", TextView.class);
        this.secondTagView = findRequiredView2;
        findRequiredView2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                feedBackActivity.onClick(view2);
            }
        });
        View findRequiredView3 = Utils.findRequiredView(view, R.id.third_tag, "field 'thirdTag' and method 'onClick'");
        feedBackActivity.thirdTag = Utils.castView(findRequiredView3, R.id.third_tag, "field 'thirdTag'", TextView.class);
        this.thirdTagView = findRequiredView3;
        findRequiredView3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                feedBackActivity.onClick(view2);
            }
        });
        feedBackActivity.mFeedbackEt = Utils.findRequiredViewAsType(view, R.id.m_feedback_et, "field 'mFeedbackEt'", EditText.class);
        feedBackActivity.mMobileEt = Utils.findRequiredViewAsType(view, R.id.m_mobile_et, "field 'mMobileEt'", EditText.class);
        feedBackActivity.mPicGv = Utils.findRequiredViewAsType(view, R.id.m_pic_gv, "field 'mPicGv'", GridViewForScrollView.class);
        View findRequiredView4 = Utils.findRequiredView(view, R.id.m_pic_iv, "field 'mPicIv' and method 'onClick'");
        feedBackActivity.mPicIv = Utils.castView(findRequiredView4, R.id.m_pic_iv, "field 'mPicIv'", ImageView.class);
        this.picIvView = findRequiredView4;
        findRequiredView4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                feedBackActivity.onClick(view2);
            }
        });
        View findRequiredView5 = Utils.findRequiredView(view, R.id.m_commit_tv, "field 'mCommitTv' and method 'onClick'");
        feedBackActivity.mCommitTv = Utils.castView(findRequiredView5, R.id.m_commit_tv, "field 'mCommitTv'", TextView.class);
        this.commitTvView = findRequiredView5;
        findRequiredView5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                feedBackActivity.onClick(view2);
            }
        });
        // The back button is bound only for clicks, so the activity gets no field for it.
        View findRequiredView6 = Utils.findRequiredView(view, R.id.m_back_iv, "method 'onClick'");
        this.backIvView = findRequiredView6;
        findRequiredView6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                feedBackActivity.onClick(view2);
            }
        });
    }

    @Override
    public void unbind() {
        // Copying target to a local and nulling the field first makes a second call fail fast with
        // the exception instead of touching cleared views.
        FeedBackActivity feedBackActivity = this.target;
        if (feedBackActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        feedBackActivity.mTitleTv = null;
        feedBackActivity.mRootLl = null;
        feedBackActivity.firstTag = null;
        feedBackActivity.secondTag = null;
        feedBackActivity.thirdTag = null;
        feedBackActivity.mFeedbackEt = null;
        feedBackActivity.mMobileEt = null;
        feedBackActivity.mPicGv = null;
        feedBackActivity.mPicIv = null;
        feedBackActivity.mCommitTv = null;
        // Clearing each listener stops the view from holding an anonymous listener that captures
        // the activity.
        this.firstTagView.setOnClickListener(null);
        this.firstTagView = null;
        this.secondTagView.setOnClickListener(null);
        this.secondTagView = null;
        this.thirdTagView.setOnClickListener(null);
        this.thirdTagView = null;
        this.picIvView.setOnClickListener(null);
        this.picIvView = null;
        this.commitTvView.setOnClickListener(null);
        this.commitTvView = null;
        this.backIvView.setOnClickListener(null);
        this.backIvView = null;
    }
}
