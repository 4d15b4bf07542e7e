/*
 * A RecyclerView adapter that lists bill history entries, showing each entry's fee inside a
 * formatted string resource and its time beside it. setItems only stores the list reference, so
 * the caller refreshes the view through the adapter's notify methods afterwards. Each row is
 * inflated once in onCreateViewHolder, and its text is filled in onBindViewHolder.
 */
package com.my.peiyinapp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.Bills;

import java.util.List;

public class BillsAdapter extends RecyclerView.Adapter<BillsAdapter.BillViewHolder> {
    Context context;
    List<Bills.HistoryBean> items;

    public BillsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before setItems is
        // called.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(BillViewHolder holder, int position) {
        // The value from getFee is passed as the single argument to String.format, using the
        // string resource as the pattern.
        holder.descView.setText(String.format(context.getString(R.string.successful_withdrawal_commission), items.get(position).getFee()));
        holder.timeView.setText(items.get(position).getTime());
    }

    public void setItems(List<Bills.HistoryBean> details) {
        this.items = details;
    }

    @Override
    public BillViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false, so the row gets layout params from the RecyclerView but is added
        // to it by the RecyclerView itself.
        return new BillViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_pay_bills, parent, false));
    }

    /**
     * Finds the two TextViews once per inflated row, so binding does not search the view tree
     * again.
     */
    class BillViewHolder extends RecyclerView.ViewHolder {
        TextView descView;
        TextView timeView;

        public BillViewHolder(View itemView) {
            super(itemView);
            descView = itemView.findViewById(R.id.desc_tv);
            timeView = itemView.findViewById(R.id.time_tv);
        }
    }
}
