/*
 * Attaches a Personal2Activity to views under source. Four fields are found and cast, and the back
 * image gets a debouncing listener that forwards to target.onViewClicked. unbind nulls the fields
 * and detaches the listener; after that the binding is spent.
 */
package com.my.peiyinapp.ui.personal;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;

/**
 * Binds Personal2Activity's @BindView fields and its @OnClick back handler (the form ButterKnife's
 * processor writes; the build runs no annotation processor).
 */
public class Personal2Activity_ViewBinding implements Unbinder {
    /**
     * Becomes null in unbind, which marks the binding as cleared.
     */
    private Personal2Activity target;

    private View backView;

    public Personal2Activity_ViewBinding(final Personal2Activity target, View source) {
        this.target = target;
        target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
        target.mNameTv = Utils.findRequiredViewAsType(source, R.id.m_name_tv, "field 'mNameTv'", TextView.class);
        target.mPersonalLv = Utils.findRequiredViewAsType(source, R.id.m_personal_lv, "field 'mPersonalLv'", ListView.class);
        // Only the listener is attached here and no field of target is set; backView is kept only
        // so unbind can remove that listener.
        backView = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onViewClicked'");
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        Personal2Activity target = this.target;
        // A second unbind reaches this throw, because the first one nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mRootLl = null;
        target.mTitleTv = null;
        target.mNameTv = null;
        target.mPersonalLv = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
