/*
 * Lists anchor categories, one recycled row per item showing the item's name. setItems stores the
 * list without refreshing, and getCount treats a missing list as empty. getView binds a holder
 * once for each inflated view and reuses it through the view tag.
 */
package com.my.peiyinapp.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.AnchorTypes;

import java.util.List;

/**
 * Grid of the real-person anchor categories (cmd 1083): a picture and the category name.
 */
public class TypeAdapter extends BaseAdapter {
    Activity activity;
    private List<AnchorTypes.ItemsBean> items;

    public TypeAdapter(Activity activity) {
        this.activity = activity;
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
        ViewHolder viewHolder;
        if (convertView == null) {
            // No parent is passed, so the layout's root layout attributes are not applied to the
            // row when it is created.
            convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_type, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Each row's name comes from the item at the same position in the stored list.
        viewHolder.mNameTv.setText(items.get(position).getName());
        return convertView;
    }

    public void setItems(List<AnchorTypes.ItemsBean> items) {
        // Nothing is refreshed here, so the caller notifies the view after setting items.
        this.items = items;
    }

    static class ViewHolder {
        @BindView(R.id.m_pic_iv)
        ImageView mPicIv;
        @BindView(R.id.m_name_tv)
        TextView mNameTv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
