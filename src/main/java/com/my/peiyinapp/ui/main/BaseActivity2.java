package com.my.peiyinapp.ui.main;

import android.os.Bundle;

import com.my.peiyinapp.ui.BaseActivity;

/**
 * Base of the layout-id screens: sets the content view from getLayoutId() and then calls
 * initView(). Loading dialog and toast come from BaseActivity.
 */
public abstract class BaseActivity2 extends BaseActivity {

    protected abstract int getLayoutId();

    protected abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initView();
    }

    public void hideLoading() {
        dismissLoading();
    }

    public boolean post(Runnable action) {
        return getWindow().getDecorView().post(action);
    }

    public boolean postDelayed(Runnable action, long delayMillis) {
        return getWindow().getDecorView().postDelayed(action, delayMillis);
    }
}
