/*
 * Wires the close icon and the confirm text of a ToSettingDialog's view to the dialog's
 * onViewClicked through debouncing listeners. It keeps both views so that unbind can remove the
 * listeners and drop the references. Unlike the save binding, it assigns no field on the dialog
 * itself; it only routes clicks.
 */
package com.my.peiyinapp.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;

public class ToSettingDialog_ViewBinding implements Unbinder {
    private ToSettingDialog target;
    private View closeView;
    private View sureView;

    public ToSettingDialog_ViewBinding(final ToSettingDialog toSettingDialog, View view) {
        this.target = toSettingDialog;
        // The quoted description appears in the error thrown when this id is missing from the
        // layout.
        View findRequiredView = Utils.findRequiredView(view, R.id.m_close_iv, "method 'onViewClicked'");
        this.closeView = findRequiredView;
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                toSettingDialog.onViewClicked(view);
            }
        });
        View findRequiredView2 = Utils.findRequiredView(view, R.id.m_sure_tv, "method 'onViewClicked'");
        this.sureView = findRequiredView2;
        findRequiredView2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                toSettingDialog.onViewClicked(view);
            }
        });
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        // The listeners are removed before the view references are nulled, since they are reached
        // through those references.
        if (this.target != null) {
            this.closeView.setOnClickListener(null);
            this.closeView = null;
            this.sureView.setOnClickListener(null);
            this.sureView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
