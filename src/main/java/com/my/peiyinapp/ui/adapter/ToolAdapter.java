/*
 * Shows TextBean entries as rows with an image and a title. Each row view is reused through a
 * ViewHolder kept in the view's tag. Items arrive through setItems; until then getCount reports
 * zero rows.
 */
package com.my.peiyinapp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.TextBean;
import com.my.widget.GradientView;

import java.util.List;

public class ToolAdapter extends BaseAdapter {
    List<TextBean> items;
    Context context;

    public ToolAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // A new row is inflated only when no recycled view is passed in, and its holder is
            // stored as the tag so later binds skip the lookups.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_tool, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // image is used as a drawable resource id and title as the text. mFreeTv is never set
        // here, so it keeps what the layout defines.
        holder.mPicIv.setImageResource(items.get(position).image);
        holder.mTitleTv.setText(items.get(position).title);
        return convertView;
    }

    /**
     * Stores the list reference without calling notifyDataSetChanged, so an attached list redraws
     * only when the caller notifies it.
     */
    public void setItems(List<TextBean> items) {
        this.items = items;
    }

    static class ViewHolder {
        @BindView(R.id.m_pic_iv) ImageView mPicIv;
        @BindView(R.id.m_title_tv) TextView mTitleTv;
        @BindView(R.id.m_free_tv) GradientView mFreeTv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
