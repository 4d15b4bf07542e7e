/*
 * Lists the signed-in user's real-person dubbing orders. loadOrders sends a request through
 * OrderSubmitter, parses the JSON reply with Gson into Data, stores its order list in realInfos
 * and posts message 1000; the handler for that message pushes the list into the adapter. Loading
 * runs on start and on pull-to-refresh only when UserManager reports a login. RxBus "refresh"
 * events can reload the list, start an automatic refresh or prompt for login. Tapping a row opens
 * OrderDetailsActivity for that entry, and the adapter's export callback opens ExportActivity.
 */
package com.my.peiyinapp.ui.real;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.Data;
import com.my.peiyinapp.bl.bizinterface.model.RealInfo;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.db.UserManager;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.peiyinapp.dialog.ConfirmDialog;
import com.my.peiyinapp.api.request.OrderSubmitter;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ErrorHandler;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ResultCallback;
import com.my.peiyinapp.ui.adapter.DubbingListAdapter;
import com.my.peiyinapp.ui.exportshare.ExportActivity;
import com.my.peiyinapp.ui.main.BaseActivity2;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class OrderActivity extends BaseActivity2 {

    /**
     * Shared by the list view and the handler; it receives realInfos only when message 1000 is
     * handled.
     */
    DubbingListAdapter adapter;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_real_lv)
    ListView mRealLv;
    @BindView(R.id.m_empty_ll)
    LinearLayout mEmptyLl;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_real_order;
    }

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;


    /**
     * Each successful load replaces this list instead of appending to it, and row taps index into
     * it by list position.
     */
    List<RealInfo> realInfos = new ArrayList<>();

    // 1000: 订单数据已返回，刷新列表
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 1000) {
                adapter.setItems(realInfos);
                adapter.notifyDataSetChanged();
            }
            // Returning false lets Handler fall through to its own handleMessage, which is not
            // overridden here.
            return false;
        }
    });

    /**
     * 加载订单列表
     */
    private void loadOrders() {
        // Sends the fixed argument "1" and a blank RealInfo; the reply JSON must match Data, whose
        // order field becomes the new list.
        new OrderSubmitter(this).submitOrder("1", new RealInfo(), new ResultCallback() {
            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                Data data = gson.fromJson(response, Data.class);
                realInfos = data.order;
                // Posting the message instead of updating the adapter directly keeps adapter
                // changes on the handler's thread.
                handler.sendEmptyMessage(1000);
            }

            @Override
            public void onFailed(String s) {

            }
            @Override
            public void onFailed(String errCode, String errorMsg) {
                ErrorHandler.handle(this, errCode, errorMsg);
            }
        });
    }

    /**
     * 已登录时加载订单
     */
    private void loadIfLoggedIn() {
        if (UserManager.getInstance(this).isLogin()) {
            loadOrders();
        }
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        RxBus.get().register(this);
        mTitleTv.setText("真人订单");
        CommonUtils2.setStatusBarPadding(this, mRootLl);
        adapter = new DubbingListAdapter(this);
        adapter.setExportListener(new DubbingListAdapter.ExportListener() {
            @Override
            public void onExport(RealInfo real) {
                ExportActivity.startExport(OrderActivity.this, "real", real);
            }
        });
        mRealLv.setAdapter(adapter);
        mRealLv.setEmptyView(mEmptyLl);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The spinner is told to close after 3000 ms, whether or not the load has finished
                // or even started.
                refreshlayout.finishRefresh(3000);
                loadIfLoggedIn();
            }
        });
        // Initial load; without a login the list stays empty and the empty view is shown.
        loadIfLoggedIn();
    }

    @OnClick({R.id.m_back_iv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        // Drops any queued 1000 message so a pending list update is not delivered after destroy.
        handler.removeCallbacksAndMessages(null);
    }

    @OnItemClick({R.id.m_real_lv})
    public void onItemClick(int position) {
        Intent intent = new Intent();
        intent.setClass(this, OrderDetailsActivity.class);
        // Passes the RealInfo at the tapped position as the "realInfo" extra, which the details
        // screen reads.
        intent.putExtra("realInfo", realInfos.get(position));
        startActivity(intent);
    }

    @Subscribe(tags = @Tag("refresh"), thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent event) {
        String action = event.action;
        // "login" reloads without the login check; "work_refresh" goes through the refresh layout
        // so its spinner and listener run; "is_real_login" shows the prompt only when no user is
        // signed in.
        if (action.equals("login")) {
            loadOrders();
        } else if (action.equals("work_refresh")) {
            refreshLayout.autoRefresh();
        } else if (action.equals("is_real_login")) {
            if (!UserManager.getInstance(this).isLogin()) {
                ConfirmDialog dialog = new ConfirmDialog(this, "", "请在登录后查看真人配音订单", getString(R.string.login_btn), getString(R.string.cancel));
                dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm() {
                        CommonUtils2.navigateToLogin(OrderActivity.this);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                dialog.show();
            }
        }
    }
}
