/*
 * Binds the fragment's six view fields and four click listeners from an inflated layout, and
 * clears them again in unbind. The constructor looks up each required view by id and assigns the
 * fields. It attaches a debouncing listener to each of the four clickable views, forwarding to the
 * fragment's onClick, and keeps those views so unbind can detach them. unbind can succeed only
 * once, since target is null afterwards.
 */
package com.my.peiyinapp.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;

public class ExtractCopyVideoFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind and used as the guard against clearing twice.
     */
    private ExtractCopyVideoFragment target;

    /**
     * The four clickable views are held only so unbind can remove their listeners.
     */
    private View viewAddLl;
    private View viewChoiceLl;
    private View viewClearTxt;
    private View viewSureTv;

    public ExtractCopyVideoFragment_ViewBinding(final ExtractCopyVideoFragment fragment, View source) {
        this.target = fragment;

        // A missing view or one of the wrong type fails with an exception naming the field.
        fragment.mResultEt = Utils.findRequiredViewAsType(source, R.id.m_result_et, "field 'mResultEt'", EditText.class);

        // This view is both a field and a click source, so one lookup serves both and the message
        // names each.
        View view = Utils.findRequiredView(source, R.id.m_add_ll, "field 'mAddLl' and method 'onClick'");
        fragment.mAddLl = Utils.castView(view, R.id.m_add_ll, "field 'mAddLl'", LinearLayout.class);
        this.viewAddLl = view;
        // The debouncing listener ignores rapid repeat taps, so a double tap runs onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                fragment.onClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.m_choice_ll, "field 'mChoiceLl' and method 'onClick'");
        fragment.mChoiceLl = Utils.castView(view, R.id.m_choice_ll, "field 'mChoiceLl'", LinearLayout.class);
        this.viewChoiceLl = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                fragment.onClick(p0);
            }
        });

        fragment.mNameTv = Utils.findRequiredViewAsType(source, R.id.m_name_tv, "field 'mNameTv'", TextView.class);
        fragment.mTimeTv = Utils.findRequiredViewAsType(source, R.id.m_time_tv, "field 'mTimeTv'", TextView.class);
        fragment.mTipTv = Utils.findRequiredViewAsType(source, R.id.tip_tv, "field 'mTipTv'", TextView.class);

        // The clear and confirm views get listeners only; the fragment has no fields for them.
        view = Utils.findRequiredView(source, R.id.m_clear_txt_ll, "method 'onClick'");
        this.viewClearTxt = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                fragment.onClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.m_sure_tv, "method 'onClick'");
        this.viewSureTv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                fragment.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ExtractCopyVideoFragment fragment = this.target;
        // A second unbind throws here instead of clearing the fields again.
        if (fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        fragment.mResultEt = null;
        fragment.mAddLl = null;
        fragment.mChoiceLl = null;
        fragment.mNameTv = null;
        fragment.mTimeTv = null;
        fragment.mTipTv = null;

        // Detaching the listeners stops these views from keeping the fragment reachable through
        // the anonymous listeners.
        this.viewAddLl.setOnClickListener(null);
        this.viewAddLl = null;

        this.viewChoiceLl.setOnClickListener(null);
        this.viewChoiceLl = null;

        this.viewClearTxt.setOnClickListener(null);
        this.viewClearTxt = null;

        this.viewSureTv.setOnClickListener(null);
        this.viewSureTv = null;
    }
}
