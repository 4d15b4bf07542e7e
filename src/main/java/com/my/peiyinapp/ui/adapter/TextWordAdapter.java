/*
 * Lists files with their name and size, and a choice icon that marks at most one row.
 * selectedPosition holds that row, or -1 for none. setFiles clears the choice and
 * setSelectedPosition moves it, and both refresh the list. getView gives the red choice icon only
 * to the row whose position equals selectedPosition.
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
import com.my.peiyinapp.bl.bizinterface.model.Mp3Info;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of text documents (name and size) with a mark on the chosen one; -1 means none chosen.
 */
public class TextWordAdapter extends BaseAdapter {
    Context context;
    /**
     * getCount reads this list without a null check, so setFiles expects a non-null list.
     */
    List<Mp3Info> files = new ArrayList<>();
    int selectedPosition = -1;

    public TextWordAdapter(Context context) {
        this.context = context;
    }

    public void setFiles(List<Mp3Info> files) {
        this.files = files;
        // An old index would now point at whatever file sits at that position, so each new list
        // clears the choice.
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        // Any int is kept; a value outside the list, such as -1, marks no row.
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_text_word, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Mp3Info file = files.get(position);
        holder.mNameTv.setText(file.getFileName());
        holder.mSizeTv.setText(file.getFileSize());
        // For example, selectedPosition 1 puts the red icon on the second row and the unchosen
        // icon on every other row, which recycled rows need because they may still show the red
        // icon.
        holder.mChoiceIv.setImageResource(position == selectedPosition ? R.mipmap.icon_choice_red : R.mipmap.icon_unchoose);
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.m_choice_iv)
        ImageView mChoiceIv;
        @BindView(R.id.m_name_tv)
        TextView mNameTv;
        @BindView(R.id.m_size_tv)
        TextView mSizeTv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
