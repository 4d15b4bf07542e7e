/*
 * Lists the works of one collection from a private copy of the list given to setData, showing each
 * row's title, time and a review-state label. The row's "more" icon forwards its position and view
 * to the listener set through setOnItemMoreListener, so the host decides which options follow.
 */
package com.my.peiyinapp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.db.TTSData;

import java.util.ArrayList;
import java.util.List;

/**
 * Works of one collection: title, time and review state; the "more" button reports the row to
 * the OnItemMoreListener.
 */
public class WorkListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Starts empty so getCount works before setData; setData replaces it with a copy, so later
     * edits to the caller's list show only after setData is called again.
     */
    private List<TTSData> data = new ArrayList<>();
    private OnItemMoreListener listener;

    public interface OnItemMoreListener {
        void onItemMore(int position, View v);
    }

    public WorkListAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<TTSData> data) {
        this.data = new ArrayList<>(data);
    }

    public void setOnItemMoreListener(OnItemMoreListener listener) {
        this.listener = listener;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_work_list, parent, false);
        }
        TTSData item = data.get(position);
        ((TextView) convertView.findViewById(R.id.m_name_tv)).setText(item.title);
        ((TextView) convertView.findViewById(R.id.m_time_tv)).setText(item.time);
        // Works with ischeck other than 1 get an empty label, which also clears text left on a
        // recycled row.
        String status = "";
        if (item.ischeck == 1) {
            // checkstatus 1 gives the approved label, 2 the rejected one, and any other value the
            // under-review one.
            status = item.checkstatus == 1 ? "已审核" : item.checkstatus == 2 ? "审核未通过" : "审核中";
        }
        ((TextView) convertView.findViewById(R.id.m_status_tv)).setText(status);
        ImageView more = convertView.findViewById(R.id.m_more_iv);
        more.setImageResource(R.mipmap.icon_works_set);
        // The handler is replaced on every bind, so a recycled icon reports the row it now shows
        // rather than the one it was created for; with no listener set, a tap does nothing.
        more.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemMore(position, v);
            }
        });
        return convertView;
    }
}
