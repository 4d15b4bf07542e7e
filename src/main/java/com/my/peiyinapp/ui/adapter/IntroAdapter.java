/*
 * Shows a fixed four-step guide to cloning a voice. Each row gets a 1-based step number plus a
 * title and a description read from two parallel arrays at the same index.
 */
package com.my.peiyinapp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.my.peiyinapp.R;

public class IntroAdapter extends BaseAdapter {
    Context context;
    /**
     * Titles and descriptions are paired by index and each holds four entries, matching getCount;
     * adding a step means extending both arrays and that count.
     */
    String[] titles = new String[]{"填写声音介绍", "上传/录制语音样本", "点击“开始复刻”按钮", "使用你的声音"};
    String[] descriptions = new String[]{"为你的语音上传头像、创建名称和描述"
            , "上传/录制你的语音样本，时长建议在10s-30s之间"
            , "等待克隆的语音生成"
            , "在“我的声音”页面查看你的声音，并使用你的声音进行配音，生成专属音频"};

    public IntroAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return 4;
    }

    @Override
    public Object getItem(int i) {
        // There is no model object, so the item is just its index.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        IntroViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_intro, null);
            holder = new IntroViewHolder();
            holder.numberView = (TextView) convertView.findViewById(R.id.m_num_tv);
            holder.titleView = (TextView) convertView.findViewById(R.id.m_title_tv);
            holder.descriptionView = (TextView) convertView.findViewById(R.id.m_intro_tv);
            convertView.setTag(holder);
        } else {
            holder = (IntroViewHolder) convertView.getTag();
        }
        // Turns the 0-based index into the shown step number, so i = 0 shows "1". Concatenating
        // with "" makes a String, so setText shows the text instead of treating the number as a
        // resource id.
        holder.numberView.setText((i + 1) + "");
        holder.titleView.setText(titles[i]);
        holder.descriptionView.setText(descriptions[i]);
        return convertView;
    }

    private static class IntroViewHolder {
        TextView numberView;
        TextView titleView;
        TextView descriptionView;
    }
}
