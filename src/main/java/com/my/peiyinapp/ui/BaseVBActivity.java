/*
 * Base activity for screens whose layout comes from a ViewBinding type VB. onCreate inflates VB
 * from the generic type, sets it as content, applies status-bar and orientation settings, then
 * calls initView and wires the back button. Subclasses can therefore use binding inside initView.
 * It also supplies a reusable loading dialog whose back press is routed to onBackClick,
 * HandlerUtil posting helpers, KeyboardUtil keyboard helpers and a restart check after state
 * restore. binding is valid only between onCreate and onDestroy.
 */
package com.my.peiyinapp.ui;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;

import com.my.peiyinapp.MyApplication;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.dialog.LoadingDialog2;
import com.my.peiyinapp.util.KeyboardUtil;
import com.my.peiyinapp.handler.HandlerHost;
import com.my.peiyinapp.handler.HandlerUtil;
import com.my.peiyinapp.util.ToastUtils;
import com.my.peiyinapp.util.StatusBarHost;
import com.my.peiyinapp.util.ClickHandler;

import com.my.peiyinapp.util.LogUtil;

public abstract class BaseVBActivity<VB extends ViewBinding>
        extends AppCompatActivity
        implements ClickHandler, HandlerHost, StatusBarHost, LoadingDialog2.BackClickListener {

    protected VB binding;
    protected LoadingDialog2 loadingDialog;
    /**
     * Nothing here sets it to false, so every ACTION_DOWN reaches the keyboard check in
     * dispatchTouchEvent.
     */
    private boolean touchToHideKeyboard = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The binding class is resolved from this activity's generic type argument. If
            // inflation throws, the error is only logged: binding stays null and no content view
            // is set, yet init still runs below.
            binding = com.dylanc.viewbinding.base.ViewBindingUtil.inflateWithGeneric(this, getLayoutInflater());
            setContentView(binding.getRoot());
        } catch (Exception ex) {
            // 绑定失败时只记录错误
            LogUtil.logError(ex.getMessage());
        }
        CommonUtils2.setTransparentStatusBar(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //内容延伸到状态栏下，状态栏字体为暗色
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        if (isPortraitOnly()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Runs last so initView sees the content view already set, and the back-button lookup
        // happens after the subclass has built its views.
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // getBinding returns null from this point on.
        binding=null;
    }

    private void init() {
        initView();
        initBackButton();
    }

    protected void initBackButton() {
        // Only layouts containing m_back_iv get a back handler; pressing it finishes the activity.
        View backView = findViewById(R.id.m_back_iv);
        if (backView != null) {
            backView.setOnClickListener(v -> onBackButtonClick(v));
        }
    }

    private void onBackButtonClick(View v) {
        finish();
    }

    protected abstract void initView();

    /**
     * 是否竖屏，默认竖屏
     */
    protected boolean isPortraitOnly(){
        return true;
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        if (overrideConfiguration != null) {
            // Keeps only the override's uiMode. The rest of the override is replaced with the base
            // context's current configuration, so only the day or night mode from the override
            // reaches super.
            int uiMode = overrideConfiguration.uiMode;
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    /**
     * 点击非输入区域隐藏键盘配置
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchToHideKeyboard) {
            // Only the start of a press is checked, and the event is always passed on to super
            // whatever hideKeyboardOnTouch returns.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                View v = getCurrentFocus();
                hideKeyboardOnTouch(v, ev);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public VB getBinding() {
        return binding;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        try {
            // When state is restored without a user in UserSession, or the check itself throws,
            // the app is restarted instead of continuing on this screen.
            if (com.mingyang.common.UserSession.getInstance().getUser() == null) {
                // 用户信息丢失时重启应用
                MyApplication.getInstance().restartApp();
            }
        } catch (Exception ex) {
            MyApplication.getInstance().restartApp();
        }
    }

    protected void setTitleText(String title) {
        TextView textView = findViewById(R.id.m_title_tv);
        if (textView != null) {
            textView.setText(title);
            // 设置跑马灯
            textView.setSingleLine(true); // 跑马灯效果下需要使用单行
            textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            textView.setMarqueeRepeatLimit(-1); // -1：无限循环

            // 若无法马上滚动需设置选中
            textView.setFocusable(true);
            textView.setFocusableInTouchMode(true);
            textView.setSelected(true);
        }
    }

    @Override
    public void showToast(CharSequence message) {
        ToastUtils.show(this,message);
    }

    @Override
    public boolean post(Runnable action) {
        return HandlerUtil.post(this, action);
    }

    @Override
    public boolean postDelayed(Runnable action, long delayMillis) {
        return HandlerUtil.postDelayed(this, action, delayMillis);
    }

    @Override
    public boolean postDelayedOnMain(Runnable r, long dMillis) {
        return HandlerUtil.postDelayedOnMain(this, r, dMillis);
    }

    @Override
    public void setStatusBar() {
        HandlerUtil.setStatusBar(this);
    }

    public void dismissLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null)
                    loadingDialog.dismiss();
            }
        });

    }

    public void showLoading(String loadingMessage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is made once, with the first message and this activity as its back
                // listener, so a back press on it calls onBackClick. Later calls only swap the
                // message through setMessage before showing.
                if (loadingDialog == null)
                    loadingDialog = new LoadingDialog2(BaseVBActivity.this, loadingMessage, BaseVBActivity.this);
                loadingDialog.setMessage(loadingMessage);
                loadingDialog.show();
            }
        });
    }

    protected void setImmersiveBar(View statusBarView, boolean toolbarDark, boolean isStatusBarDark) {
        // toolbarDark sets both the dark status-bar font and the dark navigation icons, while
        // isStatusBarDark only switches keyboard handling on or off.
        com.gyf.immersionbar.ImmersionBar bar = com.gyf.immersionbar.ImmersionBar.with(this);
        bar.titleBar(statusBarView);
        bar.statusBarDarkFont(toolbarDark);
        bar.navigationBarDarkIcon(toolbarDark);
        bar.keyboardEnable(isStatusBarDark);
        bar.keyboardMode(16);
        bar.init();
    }

    protected void setTransparentBar(View statusBarView) {
        // Dark status-bar font and icons, with keyboard handling left off.
        setImmersiveBar(statusBarView, true, false);
    }

    public void hideKeyboard(View v) {
        KeyboardUtil.hide(this, v);
    }

    public void showKeyboard(View v) {
        KeyboardUtil.show(this, v);
    }

    public void toggleSoftInput(View v) {
        KeyboardUtil.toggle(this, v);
    }
    @Override
    public boolean hideKeyboardOnTouch(View v, MotionEvent event) {
        return KeyboardUtil.hideKeyboardOnTouch(this, v, event);
    }

    @Override
    public void onBackClick() {

    }
}
