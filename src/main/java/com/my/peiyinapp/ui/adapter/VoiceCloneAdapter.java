/*
 * Lists voice-clone entries in an AdapterView, each row showing the clone's head shot, its name
 * and a choice icon. The row at selectedPosition gets the red choice icon and all others get the
 * unchosen one. setCloneInfos and changes to selectedPosition do not refresh the view on their
 * own.
 */
package com.my.peiyinapp.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.CloneInfo;
import com.my.peiyinapp.bl.common.ImageLoaderBuilder;
import com.my.utils.strings.StringUtil;

import java.util.List;

public class VoiceCloneAdapter extends BaseAdapter {
    Context context;
    List<CloneInfo> cloneInfos;

    private static class ViewHolder {
        ImageView headIv;
        TextView nameTv;
        ImageView choiceIv;
    }

    public VoiceCloneAdapter(Context context) {
        this.context = context;
    }

    /**
     * -1 matches no row, so nothing appears chosen.
     */
    public int selectedPosition = -1;

    public void setCloneInfos(List<CloneInfo> cloneInfos) {
        this.cloneInfos = cloneInfos;
    }

    @Override
    public int getCount() {
        // A list that has not been set yet counts as empty, so no rows are requested.
        return cloneInfos == null ? 0 : cloneInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return cloneInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A recycled row reuses the ViewHolder stored in its tag instead of looking up its views
        // again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_voice2, null);
            viewHolder = new ViewHolder();
            viewHolder.headIv = convertView.findViewById(R.id.m_head_iv);
            viewHolder.nameTv = convertView.findViewById(R.id.m_name_tv);
            viewHolder.choiceIv = convertView.findViewById(R.id.m_choice_iv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (selectedPosition == position) {
            viewHolder.choiceIv.setImageResource(R.mipmap.icon_choice_red);
        } else {
            viewHolder.choiceIv.setImageResource(R.mipmap.icon_unchoose);
        }
        // The context is cast to Activity, so the adapter needs an Activity context; the default
        // avatar is passed as both placeholder images.
        ImageLoaderBuilder builder = ImageLoaderBuilder.of((Activity) context);
        builder.setPlaceholders(R.drawable.avatar_default, R.drawable.avatar_default);
        builder.setModel(cloneInfos.get(position).headShot);
        builder.intoView(viewHolder.headIv);
        // An empty name shows fixed placeholder text instead.
        if (StringUtil.isEmpty(cloneInfos.get(position).name)) {
            viewHolder.nameTv.setText("未设置声音名称");
        } else {
            viewHolder.nameTv.setText(cloneInfos.get(position).name);
        }
        return convertView;
    }
}
