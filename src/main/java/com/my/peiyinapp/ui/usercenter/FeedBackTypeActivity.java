/*
 * Lets the user pick a feedback category from a fixed vertical list, or open the feedback form or
 * customer service. Picking a category opens the form with that category's title. initView fetches
 * the title views, sets the immersive bar, builds the list and then attaches the two button
 * listeners. The customer-service route requires login and uses a remote config flag to choose
 * between an in-app service channel and a WeChat service screen.
 */
package com.my.peiyinapp.ui.usercenter;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.my.peiyinapp.R;
import com.my.peiyinapp.payment.analytics.RemoteConfig;
import com.my.peiyinapp.binding.FeedbackTypeBinding;
import com.my.peiyinapp.bl.bizinterface.model.TextBean;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.db.UserManager;
import com.my.peiyinapp.util.KeyboardUtil;
import com.my.peiyinapp.ui.BaseVBActivity;
import com.my.peiyinapp.ui.adapter.MineFunRegionAdapter;

import java.util.ArrayList;
import java.util.List;

public class FeedBackTypeActivity extends BaseVBActivity<FeedbackTypeBinding> {
    LinearLayout contentLayout;
    MineFunRegionAdapter typeAdapter;
    TextView titleView;
    /**
     * Filled only by initTypeList, which appends, so it must run once per activity; initView is
     * the only caller.
     */
    List<TextBean> typeList = new ArrayList<>();

    private void onContactClick(View view) {
        startActivity(new Intent(this, FeedBackActivity2.class));
    }

    /**
     * Logged-out users go to login. Logged-in users reach customer service through CommonUtils2
     * with argument 0 when the remote flag is on, and the WeChat service screen otherwise.
     */
    private void onSubmitClick(View view) {
        if (UserManager.getInstance().isLoggedIn()) {
            if (RemoteConfig.getInstance().isCustomerServiceEnabled()) {
                CommonUtils2.openCustomerService(0, this);
                return;
            } else {
                startActivity(new Intent(this, WeChatServiceActivity.class));
                return;
            }
        }
        CommonUtils2.navigateToLogin(this);
    }

    /**
     * Each entry pairs a title with an id from 0 to 5 and an icon. Since the adapter shows them in
     * insertion order, position i holds id i; for example, a tap at position 4 yields the entry
     * with id 4.
     */
    private void initTypeList() {
        this.typeList.add(new TextBean("重复扣款", null, 0, R.mipmap.ic_feed_type_1));
        this.typeList.add(new TextBean("支付成功会员未到账", null, 1, R.mipmap.ic_feed_type_2));
        this.typeList.add(new TextBean("设备登录限制冲突", null, 2, R.mipmap.ic_feed_type_3));
        this.typeList.add(new TextBean("购买了会员但功能无法使用", null, 3, R.mipmap.ic_feed_type_4));
        this.typeList.add(new TextBean("发票开具问题", null, 4, R.mipmap.ic_feed_type_5));
        this.typeList.add(new TextBean("其他问题", null, 5, R.mipmap.ic_feed_type_6));
        this.typeAdapter = new MineFunRegionAdapter();
        this.typeAdapter.setNewData(this.typeList);
        this.typeAdapter.setOnItemClickListener((adapter, view, i) -> onTypeItemClick(adapter, view, i));
        ((FeedbackTypeBinding) getBinding()).recyclerView.setAdapter(this.typeAdapter);
        ((FeedbackTypeBinding) getBinding()).recyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
    }

    private void onTypeItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        // The selected type's title is handed to the feedback form
        Intent intent = new Intent(this, FeedBackActivity2.class);
        // Only the title is passed, under the extra key "key2"; the id and icon are not sent.
        intent.putExtra("key2", ((TextBean) this.typeAdapter.getItem(i)).title);
        startActivity(intent);
    }

    @Override
    protected void initView() {
        this.contentLayout = ((FeedbackTypeBinding) getBinding()).includeTitle.contentLayout;
        this.titleView = ((FeedbackTypeBinding) getBinding()).includeTitle.titleTv;
        setImmersiveBar(this.contentLayout, false, false);
        initTypeList();
        bindClickListeners();
    }

    /**
     * contactTv runs the login and customer-service path, and submitTv opens the feedback form
     * without a category extra.
     */
    public void bindClickListeners() {
        ((FeedbackTypeBinding) getBinding()).contactTv.setOnClickListener(view -> onSubmitClick(view));
        ((FeedbackTypeBinding) getBinding()).submitTv.setOnClickListener(view -> onContactClick(view));
    }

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
