/*
 * Binds OriginalFragment's input field, size label and tag list to their views, and sends clicks
 * on four text views to the fragment's onViewClicked through debouncing listeners. The constructor
 * looks up every view and fails if any one is missing. unbind must then be called exactly once: it
 * clears the fragment's fields and detaches the listeners, and a second call throws.
 */
package com.my.peiyinapp.ui.ai;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;

public class OriginalFragment_ViewBinding implements Unbinder {
    private OriginalFragment target;

    /**
     * The click targets are kept here so unbind can detach their listeners, while the bound
     * widgets are stored on the target itself.
     */
    private View viewClearTv;

    private View viewHistoryTv;

    private View viewSetTv;

    private View viewCreateTv;

    public OriginalFragment_ViewBinding(final OriginalFragment target, View source) {
        this.target = target;

        View view;
        target.mInputEt = Utils.findRequiredViewAsType(source, R.id.m_input_et, "field 'mInputEt'", EditText.class);
        target.mSizeTv = Utils.findRequiredViewAsType(source, R.id.m_size_tv, "field 'mSizeTv'", TextView.class);
        target.mTagRv = Utils.findRequiredViewAsType(source, R.id.m_tag_rv, "field 'mTagRv'", RecyclerView.class);
        // One local view variable is reused for each click target, so its value is copied into the
        // matching field before the next lookup replaces it.
        view = Utils.findRequiredView(source, R.id.m_clear_tv, "method 'onViewClicked'");
        viewClearTv = view;
        // All four listeners forward the clicked view to the same onViewClicked, so the view is
        // passed on unchanged.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.m_history_tv, "method 'onViewClicked'");
        viewHistoryTv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.m_set_tv, "method 'onViewClicked'");
        viewSetTv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.m_create_tv, "method 'onViewClicked'");
        viewCreateTv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        // Reading target into a local first lets the null check below guard against unbinding
        // twice.
        OriginalFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mInputEt = null;
        target.mSizeTv = null;
        target.mTagRv = null;

        // Each listener is removed before its reference is dropped, so the views no longer hold
        // callbacks into the fragment.
        viewClearTv.setOnClickListener(null);
        viewClearTv = null;
        viewHistoryTv.setOnClickListener(null);
        viewHistoryTv = null;
        viewSetTv.setOnClickListener(null);
        viewSetTv = null;
        viewCreateTv.setOnClickListener(null);
        viewCreateTv = null;
    }
}
