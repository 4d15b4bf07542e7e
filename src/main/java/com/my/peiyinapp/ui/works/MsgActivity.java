/*
 * Shows a paged list of messages in a pull-to-refresh list. Pulling down resets the page and
 * loading more advances it. Each load asks TaskFetcher for rows at an offset of ten per page,
 * parses the JSON reply into Data and adds it to the shared messages list. UI changes go through
 * the handler, which pushes that list into the adapter and ends the refresh or load-more
 * animation. Messages whose status is "0" are collected as unread and sent back in a second
 * request, after which a refresh event is posted on RxBus.
 */
package com.my.peiyinapp.ui.works;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.my.peiyinapp.R;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ErrorHandler;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ResultCallback;
import com.my.peiyinapp.api.request.TaskFetcher;
import com.my.peiyinapp.bl.bizinterface.model.CloudDetails;
import com.my.peiyinapp.bl.bizinterface.model.Data;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.peiyinapp.ui.BaseActivity;
import com.my.peiyinapp.ui.adapter.MsgAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class MsgActivity extends BaseActivity {
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_msg_lv)
    ListView mMsgLv;
    @BindView(R.id.m_empty_ll)
    LinearLayout mEmptyLl;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    MsgAdapter adapter;
    /**
     * Zero-based page index; the request offset is page times ten.
     */
    int page = 0;
    List<CloudDetails> messages = new ArrayList<>();
    /**
     * Replaced on every successful load, so markAsRead sends only the ids from the latest page.
     */
    List<Integer> unreadIds;

    private void initView() {
        mTitleTv.setText("消息");
        adapter = new MsgAdapter(this);
        mMsgLv.setAdapter(adapter);
        // With the empty view set, the list shows mEmptyLl whenever the adapter has no rows.
        mMsgLv.setEmptyView(mEmptyLl);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener(){
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 0;
                loadMessages();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                page++;
                loadMessages();
            }
        });

        loadMessages();
    }

    private void loadMessages() {
        // The offset goes as a string, so page 2 sends "20".
        new TaskFetcher(this).fetchRow(""+page*10, new ResultCallback() {
            @Override
            public void onSuccess(String data) {
                Data data1 = new Gson()
                        .fromJson(data, Data.class);

                // Only a fresh first page replaces the list; later pages append to it.
                if(page==0)
                    messages.clear();
                unreadIds = new ArrayList<>();
                for(int i=0;i<data1.data.size();i++){
                    if("0".equals(data1.data.get(i).status)){
                        // Ids are parsed as integers, so a non-numeric id throws
                        // NumberFormatException here.
                        unreadIds.add(Integer.parseInt(data1.data.get(i).id));
                    }
                }
                messages.addAll(data1.data);
                // The list is handed to the adapter through the handler rather than being pushed
                // from this callback directly.
                handler.sendEmptyMessage(1000);

                if(0<unreadIds.size()){
                    markAsRead();
                }
            }

            @Override
            public void onFailed(String code) {
                // A failed load-more gives its page back, so the next one asks for it again.
                if(page>0)
                    page--;
                handler.sendEmptyMessage(1001);
            }

            @Override
            public void onFailed(String code, String msg) {
                ErrorHandler.handleError(this, code, msg);
            }
        });
    }

    private void markAsRead() {
        new TaskFetcher(this).fetchByIds( unreadIds, new ResultCallback() {
            @Override
            public void onSuccess(String data) {
                RxBus.get().post("refresh", new RefreshEvent<>("read_msg"));
            }

            @Override
            public void onFailed(String code) {
            }

            @Override
            public void onFailed(String code, String msg) {
                ErrorHandler.handleError(this, code, msg);
            }
        });
    }

    @OnClick(R.id.m_back_iv)
    public void onClick(View view){
        switch(view.getId()){

            case R.id.m_back_iv:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Bound to the looper of the thread that creates the activity, so messages sent from the fetch
     * callbacks are handled there.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch(msg.what){

                case 1000:
                    // finishRefresh and finishLoadMore are both called because the same message
                    // serves either kind of load.
                    adapter.setData(messages);
                    adapter.notifyDataSetChanged();
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    break;

                case 1001:
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore(false);
                    break;

                default:
                    break;
            }
            // Returning false lets Handler.handleMessage run after this callback too.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg);
        ButterKnife.bind(this);
        initView();
    }
}
