/*
 * Binds ResultActivity's views after its layout is set: eight required views are looked up by id
 * and stored in the activity's fields, and five views get click handlers that forward to
 * onViewClicked. The constructor keeps the target and the clicked views so unbind can clear both.
 * unbind may run once, and a second call throws.
 */
package com.my.peiyinapp.ui.ai;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;

/**
 * Wires ResultActivity's view fields and its five click targets; unbind reverses that wiring.
 */
public class ResultActivity_ViewBinding implements Unbinder {

    private ResultActivity target;
    /**
     * Kept in the order of the ids array so unbind can remove each listener it added.
     */
    private View[] clickViews;

    public ResultActivity_ViewBinding(final ResultActivity target, View source) {
        this.target = target;
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
        target.mCompareTv = Utils.findRequiredViewAsType(source, R.id.m_compare_tv, "field 'mCompareTv'", TextView.class);
        target.mRightTv = Utils.findRequiredViewAsType(source, R.id.m_right_tv, "field 'mRightTv'", TextView.class);
        target.mOriginalityTv = Utils.findRequiredViewAsType(source, R.id.m_originality_tv, "field 'mOriginalityTv'", TextView.class);
        target.mResultTv = Utils.findRequiredViewAsType(source, R.id.m_result_tv, "field 'mResultTv'", EditText.class);
        target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
        target.mLevelLl = Utils.findRequiredViewAsType(source, R.id.m_level_ll, "field 'mLevelLl'", LinearLayout.class);
        target.mCompareLl = Utils.findRequiredViewAsType(source, R.id.m_compare_ll, "field 'mCompareLl'", LinearLayout.class);
        // m_right_tv is both a bound field and a click target, so it is looked up twice.
        int[] ids = {R.id.m_back_iv, R.id.m_peiyin_ll, R.id.m_copy_tv, R.id.m_create_ll, R.id.m_right_tv};
        clickViews = new View[ids.length];
        for (int k = 0; k < ids.length; k++) {
            View view = Utils.findRequiredView(source, ids[k], "method 'onViewClicked'");
            clickViews[k] = view;
            // The debouncing listener drops a second click that arrives before the main thread has
            // handled the first, so onViewClicked does not run twice for one double tap.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onViewClicked(v);
                }
            });
        }
    }

    @Override
    public void unbind() {
        ResultActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target first makes any later unbind call fail at the check above.
        this.target = null;

        target.mTitleTv = null;
        target.mCompareTv = null;
        target.mRightTv = null;
        target.mOriginalityTv = null;
        target.mResultTv = null;
        target.mRootLl = null;
        target.mLevelLl = null;
        target.mCompareLl = null;

        for (View view : clickViews) {
            view.setOnClickListener(null);
        }
        clickViews = null;
    }
}
