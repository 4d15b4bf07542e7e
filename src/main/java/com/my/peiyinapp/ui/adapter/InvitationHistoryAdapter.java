/*
 * Feeds a RecyclerView with one row per invitation history record, putting the record's level, fee
 * and time into three text views. The list from setData is read directly. onCreateViewHolder
 * inflates a row and looks its views up once, and onBindViewHolder fills them for each position.
 */
package com.my.peiyinapp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.Bills;

import java.util.List;

/**
 * Invited users (InvitedFragment): level, commission and time of each record of cmd 1054.
 */
public class InvitationHistoryAdapter extends RecyclerView.Adapter<InvitationHistoryAdapter.ViewHolder> {
    Context context;
    List<Bills.HistoryBean> data;

    public InvitationHistoryAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<Bills.HistoryBean> data) {
        // No notify call follows, so the RecyclerView shows the new list only after the caller
        // notifies it.
        this.data = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached, since RecyclerView
        // attaches holder views itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_invitation_history, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Bills.HistoryBean item = data.get(position);
        holder.lvlTv.setText(item.getLvl());
        holder.feeTv.setText(item.getFee());
        holder.timeTv.setText(item.getTime());
    }

    @Override
    public int getItemCount() {
        // Zero rows until a non-null list is set.
        return data == null ? 0 : data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView lvlTv;
        TextView feeTv;
        TextView timeTv;

        ViewHolder(View view) {
            super(view);
            lvlTv = view.findViewById(R.id.m_lvl_tv);
            feeTv = view.findViewById(R.id.m_fee_tv);
            timeTv = view.findViewById(R.id.m_time_tv);
        }
    }
}
