/*
 * Shows personal-information records, one row per record with its time and content text. The list
 * set through setData is read directly by getCount and getView. Rows are recycled by keeping a
 * bound holder in each inflated view's tag.
 */
package com.my.peiyinapp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.PersonalInfo;

import java.util.List;

/**
 * Rows of one personal-information collection record list (HistoryActivity): time and content.
 */
public class HistoryAdapter extends BaseAdapter {
    Context context;
    List<PersonalInfo> data;

    public HistoryAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<PersonalInfo> data) {
        // Keeps the caller's list itself, not a copy, and triggers no refresh, so the caller calls
        // notifyDataSetChanged after changing the data.
        this.data = data;
    }

    @Override
    public int getCount() {
        // Before setData, or after setData(null), the list shows no rows.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only new rows are inflated and bound; recycled rows reuse the holder from their tag, so
        // that tag always has to hold a ViewHolder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_history, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PersonalInfo info = data.get(position);
        holder.mTimeTv.setText(info.time);
        holder.mContentTv.setText(info.content);
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.m_time_tv)
        TextView mTimeTv;
        @BindView(R.id.m_content_tv)
        TextView mContentTv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
