/*
 * Lists options, one per title, each row showing the drawable from icons and the text from titles
 * at the same index. Both arrays start empty and are replaced by their setters, which trigger no
 * refresh. The row count comes from titles alone, and rows are recycled through a holder stored in
 * the view tag.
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

/**
 * Grid of options: icon and title at the same index of the two arrays.
 */
public class OptionAdapter extends BaseAdapter {
    private final Context context;
    private int[] icons = new int[0];
    private String[] titles = new String[0];

    public OptionAdapter(Context context) {
        this.context = context;
    }

    public void setIcons(int[] icons) {
        // Stored as given; call notifyDataSetChanged after changing either array.
        this.icons = icons;
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
    }

    @Override
    public int getCount() {
        // icons must be at least as long as titles, because getView indexes both with the same
        // position.
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        return titles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_option, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mPicIv.setImageResource(icons[position]);
        holder.mNameTv.setText(titles[position]);
        return convertView;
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
