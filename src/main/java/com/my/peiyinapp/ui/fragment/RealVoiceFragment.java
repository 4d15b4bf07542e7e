/*
 * Shows the user's real-person dubbing orders in a list and reacts to app-wide refresh events.
 * When the view is built, the fragment registers on RxBus and, if the user is logged in, requests
 * the orders through OrderSubmitter. The JSON reply is parsed into Data, and its order list
 * replaces both realInfos and the adapter's items on the main thread. Refresh events either reload
 * the orders or, for a logged-out user, offer a login dialog. The RxBus registration lasts from
 * onCreateView to onDestroyView.
 */
package com.my.peiyinapp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ResultCallback;
import com.my.peiyinapp.R;
import com.my.peiyinapp.api.request.OrderSubmitter;
import com.my.peiyinapp.bl.bizinterface.model.Data;
import com.my.peiyinapp.bl.bizinterface.model.RealInfo;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.db.UserManager;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.peiyinapp.dialog.ConfirmDialog;
import com.my.peiyinapp.ui.adapter.DubbingListAdapter;
import com.my.peiyinapp.ui.exportshare.ExportActivity;
import com.my.peiyinapp.ui.real.OrderDetailsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The real-person dubbing orders tab of the works list: loads the orders when logged in, exports
 * a finished one, opens its details, and asks a logged-out user to log in ("is_real_login").
 */
public class RealVoiceFragment extends Fragment {
    DubbingListAdapter adapter;
    ListView mRealLv;
    List<RealInfo> realInfos = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_real_voice, container, false);
        mRealLv = view.findViewById(R.id.m_real_lv);
        mRealLv.setEmptyView(view.findViewById(R.id.m_empty_ll));
        adapter = new DubbingListAdapter(getActivity());
        // The export button of a row hands that order to ExportActivity under the "real" type.
        adapter.setExportListener(real -> ExportActivity.startExport(getActivity(), "real", real));
        mRealLv.setAdapter(adapter);
        mRealLv.setOnItemClickListener((parent, v, position, id) -> {
            Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
            // The click position indexes realInfos, which always holds the same list the adapter
            // was last given, so a row and its order line up.
            intent.putExtra("realInfo", realInfos.get(position));
            startActivity(intent);
        });
        // Registration must happen before any refresh event can be delivered; onDestroyView undoes
        // it.
        RxBus.get().register(this);
        // A logged-out user gets no request, so the list stays empty and the empty view set above
        // shows instead.
        if (UserManager.getInstance(getActivity()).isLogin()) {
            loadOrders();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RxBus.get().unregister(this);
    }

    private void loadOrders() {
        // Both the fixed "1" argument and the blank RealInfo are sent as they are; the reply holds
        // the order list.
        new OrderSubmitter(getActivity()).submitOrder("1", new RealInfo(), new ResultCallback() {
            @Override
            public void onSuccess(String response) {
                Data data = new Gson().fromJson(response, Data.class);
                // A reply without an order field becomes an empty list, so the adapter never
                // receives null.
                List<RealInfo> orders = data.order == null ? new ArrayList<>() : data.order;
                // Posting to the list's view makes the swap and notifyDataSetChanged run on the
                // main thread, whatever thread the callback arrives on.
                mRealLv.post(() -> {
                    // realInfos is replaced in the same step as the adapter's items, so click
                    // positions keep matching the rows shown.
                    realInfos = orders;
                    adapter.setItems(realInfos);
                    adapter.notifyDataSetChanged();
                });
            }

            @Override
            public void onFailed(String msg) {
                mRealLv.post(() -> Toast.makeText(mRealLv.getContext(), msg, Toast.LENGTH_SHORT).show());
            }
        });
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = @Tag("refresh"))
    public void onRefresh(RefreshEvent event) {
        // This subscriber switches on event.action, not on event.tag.
        String action = event.action;
        if ("login".equals(action) || "work_refresh".equals(action)) {
            loadOrders();
        } else if ("is_real_login".equals(action) && !UserManager.getInstance(getActivity()).isLogin()) {
            ConfirmDialog dialog = new ConfirmDialog(getActivity(), "", "请在登录后查看真人配音订单",
                    getString(R.string.login_btn), getString(R.string.cancel));
            dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onConfirm() {
                    CommonUtils2.navigateToLogin(getActivity());
                }

                // Cancel only closes the dialog.
                @Override
                public void onCancel() {
                }
            });
            dialog.show();
        }
    }
}
