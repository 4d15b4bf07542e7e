/*
 * Connects a SaveDialog to its inflated view. The constructor looks up the text input and two
 * clickable containers, and stores the input on the dialog. It routes both clicks through
 * debouncing listeners to the dialog's single onViewClicked handler, which tells them apart by the
 * clicked view. unbind detaches both listeners and clears the references; it works once, and a
 * second call throws.
 */
package com.my.peiyinapp.dialog;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;

public class SaveDialog_ViewBinding implements Unbinder {
    private SaveDialog target;
    private View cancelView;
    private View sureView;

    public SaveDialog_ViewBinding(final SaveDialog saveDialog, View view) {
        this.target = saveDialog;
        // findRequiredViewAsType fails if the id is absent or the view is not an EditText; the
        // quoted text names the field in that error.
        saveDialog.mInputEt = Utils.findRequiredViewAsType(view, R.id.m_input_et, "field 'mInputEt'", EditText.class);
        View findRequiredView = Utils.findRequiredView(view, R.id.m_sure_ll, "method 'onViewClicked'");
        this.sureView = findRequiredView;
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                saveDialog.onViewClicked(view);
            }
        });
        View findRequiredView2 = Utils.findRequiredView(view, R.id.m_cancle_ll, "method 'onViewClicked'");
        this.cancelView = findRequiredView2;
        findRequiredView2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                saveDialog.onViewClicked(view);
            }
        });
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        SaveDialog saveDialog = this.target;
        if (saveDialog != null) {
            this.target = null;
            saveDialog.mInputEt = null;
            this.sureView.setOnClickListener(null);
            this.sureView = null;
            this.cancelView.setOnClickListener(null);
            this.cancelView = null;
            return;
        }
        // Reached when target was already nulled by an earlier unbind.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
