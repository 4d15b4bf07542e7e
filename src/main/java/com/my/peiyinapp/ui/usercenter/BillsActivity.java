/*
 * Wires a title bar and a RecyclerView backed by BillsAdapter, then calls loadBills once from
 * initView. Both callback outcomes are posted with runOnUiThread before any view is touched. On
 * success, the adapter's items are replaced with the bill history and the empty label is toggled;
 * on failure, the error text is shown as a toast.
 */
package com.my.peiyinapp.ui.usercenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.my.peiyinapp.R;
import com.my.peiyinapp.api.request.LogWrapper;
import com.my.peiyinapp.bl.bizinterface.model.Bills;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.ui.adapter.BillsAdapter;
import com.my.peiyinapp.ui.main.BaseActivity2;
import com.my.peiyinapp.util.ToastUtil;

/**
 * The user's bills (cmd 1030 GetBills through {@link LogWrapper}), listed with {@link BillsAdapter}.
 */
public class BillsActivity extends BaseActivity2 {
    RecyclerView recycler;
    TextView emptyTv;
    BillsAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bills;
    }

    @Override
    protected void initView() {
        ImageView backIv = findViewById(R.id.m_back_iv);
        TextView titleTv = findViewById(R.id.m_title_tv);
        LinearLayout titleLayout = findViewById(R.id.commonTitle);
        recycler = findViewById(R.id.recycler);
        emptyTv = findViewById(R.id.m_empty_tv);
        titleTv.setText("我的账单");
        CommonUtils2.setStatusBarPadding(this, titleLayout);
        backIv.setOnClickListener(v -> finish());
        adapter = new BillsAdapter(this);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setAdapter(adapter);
        loadBills();
    }

    private void loadBills() {
        new LogWrapper(this).loadBills(new LogWrapper.Callback() {
            @Override
            public void onSuccess(Bills bills) {
                runOnUiThread(() -> {
                    // The history list is handed over as it is, and the row count is then read
                    // from the adapter.
                    adapter.setItems(bills.getHistory());
                    adapter.notifyDataSetChanged();
                    // Emptiness is read after setItems, so a history with no entries shows the
                    // empty label and any other history hides it.
                    boolean empty = adapter.getItemCount() == 0;
                    emptyTv.setText("暂无账单");
                    emptyTv.setVisibility(empty ? View.VISIBLE : View.GONE);
                });
            }

            @Override
            public void onError(String error) {
                // BillsActivity.this is needed because a plain this here would be the anonymous
                // callback.
                runOnUiThread(() -> ToastUtil.show(BillsActivity.this, error));
            }
        });
    }
}
