/*
 * Binds CreateFragment's views in the ButterKnife pattern. The constructor looks up views by id,
 * fills the fragment's three view fields and attaches debouncing click listeners to four views,
 * all forwarding to onViewClicked. The listener views are kept in fields so that unbind can detach
 * them. unbind clears the fragment's fields and the listeners and may run only once.
 */
package com.my.peiyinapp.ui.ai;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;

public class CreateFragment_ViewBinding implements Unbinder {

    /**
     * Null after unbind; that null is how a second unbind is detected.
     */
    private CreateFragment target;
    private View clearView;
    private View exampleView;
    private View createView;
    private View historyView;

    public CreateFragment_ViewBinding(CreateFragment target, View source) {
        this.target = target;
        // The "required" lookups throw if the id is missing, and the quoted text names the field
        // in that error.
        target.mInputEt = Utils.findRequiredViewAsType(source, R.id.m_input_et, "field 'mInputEt'", EditText.class);
        target.mSizeTv = Utils.findRequiredViewAsType(source, R.id.m_size_tv, "field 'mSizeTv'", TextView.class);
        // The clear view serves both as a field and as a click target, so it is looked up once,
        // cast for the field and reused for the listener.
        View view = Utils.findRequiredView(source, R.id.m_clear_tv, "field 'mClearTv' and method 'onViewClicked'");
        target.mClearTv = Utils.castView(view,
                R.id.m_clear_tv, "field 'mClearTv'", TextView.class);
        clearView = view;
        // DebouncingOnClickListener filters rapid repeated clicks before forwarding to
        // onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The example, create and history views only need listeners, so no fragment field is set
        // for them.
        view = Utils.findRequiredView(source, R.id.m_example_tv, "method 'onViewClicked'");
        exampleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.m_create_tv, "method 'onViewClicked'");
        createView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.m_history_tv, "method 'onViewClicked'");
        historyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        CreateFragment target = this.target;
        if (target == null) {
            // A second unbind fails here instead of silently passing.
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Clearing target first makes any later unbind reach the exception.
            this.target = null;
            target.mInputEt = null;
            target.mSizeTv = null;
            target.mClearTv = null;
            // Removing each listener drops its reference back to the fragment.
            clearView.setOnClickListener(null);
            clearView = null;
            exampleView.setOnClickListener(null);
            exampleView = null;
            createView.setOnClickListener(null);
            createView = null;
            historyView.setOnClickListener(null);
            historyView = null;
        }
    }
}
