/*
 * Connects AddMediaActivity to its layout: each required view is looked up by id and stored in the
 * activity's fields, and clicks on the right, next and back views are routed to the activity's
 * single onClick through debouncing listeners. unbind undoes this exactly once, nulling the fields
 * and detaching the listeners.
 */
package com.my.peiyinapp.ui.tools;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;

public class AddMediaActivity_ViewBinding implements Unbinder {
    private AddMediaActivity target;

    private View rightTvView;
    private View nextTvView;
    private View backIvView;

    /**
     * findRequiredView fails when the id is absent from source; the description strings name the
     * field or method in that error.
     */
    public AddMediaActivity_ViewBinding(final AddMediaActivity target, View source) {
        this.target = target;

        View view;
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.m_right_tv, "field 'mRightTv' and method 'onClick'");
        target.mRightTv = Utils.castView(view, R.id.m_right_tv, "field 'mRightTv'", TextView.class);
        rightTvView = view;
        // DebouncingOnClickListener filters rapid repeated taps, so the picker or next step is not
        // triggered twice by one double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mAudioLv = Utils.findRequiredViewAsType(source, R.id.m_audio_lv, "field 'mAudioLv'", ListView.class);
        view = Utils.findRequiredView(source, R.id.m_next_tv, "field 'mNextTv' and method 'onClick'");
        target.mNextTv = Utils.castView(view, R.id.m_next_tv, "field 'mNextTv'", TextView.class);
        nextTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mInputEt = Utils.findRequiredViewAsType(source, R.id.m_input_et, "field 'mInputEt'", EditText.class);
        // The back view only has a click binding, so no activity field is assigned for it.
        view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onClick'");
        backIvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        AddMediaActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleTv = null;
        target.mRightTv = null;
        target.mAudioLv = null;
        target.mNextTv = null;
        target.mInputEt = null;

        // Clearing the listeners stops the views from holding a reference to the activity after
        // unbind.
        rightTvView.setOnClickListener(null);
        rightTvView = null;
        nextTvView.setOnClickListener(null);
        nextTvView = null;
        backIvView.setOnClickListener(null);
        backIvView = null;
    }
}
