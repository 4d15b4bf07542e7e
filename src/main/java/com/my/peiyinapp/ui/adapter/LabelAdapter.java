/*
 * Shows a list of text labels with an optional HOT or NEW badge on each. The selected label is
 * drawn white on blue and the rest grey on white. items and tags are parallel lists read at the
 * same position, so both must be set and kept the same length, and addMyVoiceLabel inserts into
 * both together. Selection is a plain index that callers change and then redraw.
 */
package com.my.peiyinapp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.my.peiyinapp.R;
import com.my.utils.strings.StringUtil;
import com.my.widget.GradientView;

import java.util.List;

public class LabelAdapter extends BaseAdapter {
    Context context;
    List<String> items;
    List<String> tags;

    /**
     * Index of the highlighted label, defaulting to the first. It is not checked against the list
     * size, so an out-of-range value highlights nothing.
     */
    public int selectedPosition = 0;

    public LabelAdapter(Context context) {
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
    public View getView(int position, View view, ViewGroup viewGroup) {
        LabelAdapter.ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_lable, null);
            holder = new LabelAdapter.ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (LabelAdapter.ViewHolder) view.getTag();
        }

        if (selectedPosition == position){
            holder.mLableTv.setContentColor(ContextCompat.getColor(context,R.color.white));
            holder.mLableTv.setBgColor(ContextCompat.getColor(context,R.color.txt_blue));
        }else{
            holder.mLableTv.setContentColor(ContextCompat.getColor(context,R.color.second_txt));
            holder.mLableTv.setBgColor(ContextCompat.getColor(context,R.color.white));
        }

        holder.mLableTv.setText(items.get(position));
        // An empty tag hides the badge but keeps its space because of INVISIBLE. tags.get throws
        // if tags is shorter than items.
        if (StringUtil.isEmpty(tags.get(position))){
            holder.mHotIv.setVisibility(View.INVISIBLE);
        }else{
            // Only the exact strings HOT and NEW choose a badge image.
            if (tags.get(position).equals("HOT")){
                holder.mHotIv.setVisibility(View.VISIBLE);
                holder.mHotIv.setImageResource(R.mipmap.icon_label_hot);
            }else if(tags.get(position).equals("NEW")){
                holder.mHotIv.setVisibility(View.VISIBLE);
                holder.mHotIv.setImageResource(R.mipmap.icon_label_new);
            }
        }
        return view;
    }


    public void setItems(List<String> items) {
        this.items = items;
    }
    private String myVoiceLabel;
    /**
     * Inserts the fixed label once at position with an empty tag, selects it and redraws. If items
     * already contains it, nothing changes, including the selection. Both lists must accept
     * inserts, and position must lie within 0 to size.
     */
    public  void addMyVoiceLabel(int position) {
        if(myVoiceLabel == null)myVoiceLabel = "我的声音";
        if(!items.contains(myVoiceLabel)){
            items.add(position,myVoiceLabel);
            this.tags.add(position,"");
            setSelectedPosition(position);
            notifyDataSetChanged();
        }
    }
    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setSelectedPosition(int position){
        this.selectedPosition = position;
    }

    static class ViewHolder {
        @BindView(R.id.m_lable_tv)
        GradientView mLableTv;
        @BindView(R.id.m_hot_iv)
        ImageView mHotIv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
