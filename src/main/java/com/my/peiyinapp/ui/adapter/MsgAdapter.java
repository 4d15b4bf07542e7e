/*
 * Lists notice records, each row with a type label and a title. The label is the record's type
 * name, or "系统消息" when that is empty, with "（未读）" appended when the status is "0". setData copies
 * the incoming list, and rows are recycled through a holder kept in the view tag.
 */
package com.my.peiyinapp.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.CloudDetails;
import com.my.utils.strings.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the notice list (share cmd 5001): the kind of notice ("未读" for unread ones) and its
 * text.
 */
public class MsgAdapter extends BaseAdapter {
    private final Activity context;
    private List<CloudDetails> data = new ArrayList<>();

    public MsgAdapter(Activity context) {
        this.context = context;
    }

    public void setData(List<CloudDetails> data) {
        // The list is copied, so later edits to the caller's list don't show until setData runs
        // again; the argument must not be null, and no refresh follows here.
        this.data = new ArrayList<>(data);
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_msg, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CloudDetails item = data.get(position);
        // For example, an empty typename with status "0" gives "系统消息（未读）", while a typename "A"
        // with status "1" gives just "A"; equals is called on the literal, so a null status counts
        // as read.
        String type = StringUtil.isEmpty(item.typename) ? "系统消息" : item.typename;
        holder.mTypeTv.setText("0".equals(item.status) ? type + "（未读）" : type);
        holder.mContentTv.setText(item.title);
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.m_type_tv)
        TextView mTypeTv;
        @BindView(R.id.m_content_tv)
        TextView mContentTv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
