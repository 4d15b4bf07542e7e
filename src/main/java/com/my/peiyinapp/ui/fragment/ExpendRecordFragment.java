/*
 * Shows a paged history of records of one type, fetched from the server into a RecyclerView inside
 * a pull-to-refresh layout. newInstance stores the type in the arguments, and onCreateView calls
 * initViews, which reads it, wires the adapter and the refresh and load-more listeners, and starts
 * an automatic refresh. A refresh resets pageNum to 1, while load-more increments it before
 * calling loadRecords. The response replaces the list for page 1 and appends to it for later
 * pages. A failed later page rolls pageNum back so the next load-more asks for that page again.
 */
package com.my.peiyinapp.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hwangjr.rxbus.RxBus;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.Record;
import com.my.peiyinapp.bl.bizinterface.model.UseHistoryRsp;
import com.my.peiyinapp.bl.common.JsonUtil;
import com.my.peiyinapp.bl.db.UserManager;
import com.my.peiyinapp.network.BizPath;
import com.my.peiyinapp.network.PowerRequester;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ResultCallback;
import com.my.peiyinapp.ui.adapter.RecordAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExpendRecordFragment extends Fragment {
    /**
     * Page most recently requested: reset to 1 on refresh, incremented on load-more, and stepped
     * back after a failed later page.
     */
    int pageNum = 1;
    SmartRefreshLayout refreshLayout;
    LinearLayout emptyLayout;
    RecyclerView recyclerView;
    /**
     * Sent to the server as "flag" and handed to the adapter; it stays null if the fragment has no
     * arguments.
     */
    String type;

    /**
     * Only supplies the adapter's initial empty list; loaded pages go straight into the adapter.
     */
    List<Record> records = new ArrayList<>();
    private RecordAdapter adapter;

    /**
     * Requests one page of 20 records for the current user and type, then updates the list and
     * ends the refresh or load-more animation.
     */
    private void loadRecords(int page) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageNum", page);
        params.put("pageSize", "20");
        params.put("userid", UserManager.userId);
        params.put("flag", type);
        
        PowerRequester.requestPower(requireActivity(), BizPath.RIGHTS.getPath(), "10093", 
                JsonUtil.toJson(params), new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                UseHistoryRsp historyRsp = JsonUtil.fromJson(result, UseHistoryRsp.class);
                // A null response, null data, null list or empty list all count as no records.
                if (historyRsp != null && historyRsp.getData() != null && historyRsp.getData().getRecords() != null && !historyRsp.getData().getRecords().isEmpty()) {
                    emptyLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    List<Record> records = historyRsp.getData().getRecords();
                    // Page 1 replaces whatever was shown, so a pull-to-refresh never keeps stale
                    // rows; later pages append.
                    if (page > 1) {
                        adapter.addItems(records);
                        refreshLayout.finishLoadMore();
                    } else {
                        adapter.setItems(records);
                        refreshLayout.finishRefresh(true);
                    }
                } else {
                    // An empty first page shows the empty layout; an empty later page tells the
                    // layout there is no more data to load.
                    if (page <= 1) {
                        refreshLayout.finishRefresh();
                        emptyLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }
            }

            @Override
            public void onFailed(String error) {
                // Both finish calls are made because the callback does not know whether a refresh
                // or a load-more started the request.
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);
                // The rollback happens only if pageNum still equals the failed page, so a refresh
                // that has since reset it to 1 is kept; e.g. a failed page 3 with pageNum 3 sets
                // it to 2, and the next load-more asks for page 3 again.
                if (page > 1 && pageNum == page) {
                    pageNum = page - 1;
                }
            }
        });
    }

    public static ExpendRecordFragment newInstance(String type) {
        ExpendRecordFragment fragment = new ExpendRecordFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    private void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        pageNum = 1;
        loadRecords(pageNum);


    }

    private void initViews(View view) {

        if (getArguments() != null) {
            // Defaults to an empty string when the argument is absent.
            type = getArguments().getString("type", "");
        }
        recyclerView = view.findViewById(R.id.recycler_view);
        refreshLayout = view.findViewById(R.id.smartRefreshLayout);
        emptyLayout = view.findViewById(R.id.m_empty_ll);
        adapter = new RecordAdapter(getActivity());
        adapter.setType(type);
        adapter.setItems(records);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));

        refreshLayout.setOnRefreshListener(refreshLayout1 ->
                onRefresh(refreshLayout1)
        );
        refreshLayout.setOnLoadMoreListener(refreshLayout1 ->
                onLoadMore(refreshLayout1)
        );

        // Fires the refresh listener, which makes the first request for page 1.
        refreshLayout.autoRefresh();

    }

    private void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        pageNum++;
        loadRecords(pageNum);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_expend_record, null);

        RxBus.get().register(this);

        initViews(view);

        return view;

    }
}
