/*
 * Shows a result screen after feedback: it takes the title bar's content layout and title view
 * from the binding, applies a transparent bar to that layout, then calls initData, which is empty.
 */
package com.my.peiyinapp.ui.usercenter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.my.peiyinapp.util.KeyboardUtil;
import com.my.peiyinapp.binding.FeedbackResultBinding;
import com.my.peiyinapp.ui.BaseVBActivity;

public class FeedBackResultActivity extends BaseVBActivity<FeedbackResultBinding> {
    LinearLayout loadingLayout;
    TextView titleView;

    @Override
    protected void initView() {
        this.loadingLayout = ((FeedbackResultBinding) getBinding()).includeTitle.contentLayout;
        this.titleView = ((FeedbackResultBinding) getBinding()).includeTitle.titleTv;
        setTransparentBar(this.loadingLayout);
        initData();
    }

    public void initData() {
    }

    /**
     * The three keyboard hooks delegate to KeyboardUtil with this activity as the context.
     */
    @Override
    public void hideKeyboard(View view) {
        KeyboardUtil.hideKeyboard(this, view);
    }

    @Override
    public void showKeyboard(View view) {
        KeyboardUtil.showKeyboard(this, view);
    }

    @Override
    public void toggleSoftInput(View view) {
        KeyboardUtil.toggleSoftInput(this, view);
    }
}
