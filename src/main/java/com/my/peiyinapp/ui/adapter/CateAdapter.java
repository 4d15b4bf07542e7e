/*
 * Supplies one recycled row per category record for a list or grid, setting the row's label to the
 * record's type name. setData replaces the backing list, turning null into an empty list. getView
 * reuses inflated rows through a holder kept in each view's tag.
 */
package com.my.peiyinapp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.CloudDetails;
import com.my.widget.GradientView;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of album categories (share cmd 3006), one label per category name.
 */
public class CateAdapter extends BaseAdapter {
    private final Context context;
    private List<CloudDetails> data = new ArrayList<>();

    public CateAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<CloudDetails> data) {
        // Storing null as an empty list lets getCount and getView skip null checks; no refresh is
        // triggered, so callers notify the view themselves.
        this.data = data == null ? new ArrayList<>() : data;
    }

    @Override
    public int getCount() {
        return data.size();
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
        // A fresh view gets its holder bound once and stored in the tag; a recycled view hands
        // back that same holder, so the view lookups are not repeated.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_cate, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mCateTv.setText(data.get(position).typename);
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.m_cate_tv)
        GradientView mCateTv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
