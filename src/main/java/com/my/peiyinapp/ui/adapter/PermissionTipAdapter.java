/*
 * Pairs two string lists by index into rows, with messages as the title and tips as the content.
 * Each setter replaces its list, turns null into an empty list and refreshes the view, so the two
 * lists can be set in any order.
 */
package com.my.peiyinapp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.my.peiyinapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the permission page: per permission its name (message) and why it is needed (tip).
 */
public class PermissionTipAdapter extends BaseAdapter {

    private final Context context;
    private List<String> tips = new ArrayList<>();
    private List<String> messages = new ArrayList<>();

    public PermissionTipAdapter(Context context) {
        this.context = context;
    }

    public void setTips(List<String> tips) {
        this.tips = tips != null ? tips : new ArrayList<>();
        notifyDataSetChanged();
    }

    public void setMessages(List<String> messages) {
        this.messages = messages != null ? messages : new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The longer list decides the row count. For example, three tips and two messages give
        // three rows, and the third row's title is empty because getView passes null for the
        // missing message.
        return Math.max(tips.size(), messages.size());
    }

    @Override
    public Object getItem(int position) {
        // Returns the tip, or null for a row where only a message exists.
        return position < tips.size() ? tips.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Rows get no holder, so both text views are looked up on every bind.
            view = LayoutInflater.from(context).inflate(R.layout.item_permission_tip, parent, false);
        }
        ((TextView) view.findViewById(R.id.m_title_tv)).setText(position < messages.size() ? messages.get(position) : null);
        ((TextView) view.findViewById(R.id.m_content_tv)).setText(position < tips.size() ? tips.get(position) : null);
        return view;
    }
}
