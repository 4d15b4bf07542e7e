/*
 * Feeds a list of collapsible rows for a personal-info screen. setNames supplies the row titles
 * and the count, setInfos supplies per-row detail at the same index, and setDisplayMode can force
 * every row collapsed. getView fills a recycled row from those sources and reads expandedMap to
 * decide whether the detail block shows. Tapping a row header rewrites expandedMap and calls
 * notifyDataSetChanged, which reruns getView for visible rows, so expansion state lives in the
 * adapter, not in the views. Tapping the detail's look text opens an activity chosen by that row's
 * look string.
 */
package com.my.peiyinapp.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.my.peiyinapp.util.PrefUtil;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.PersonalInfo;
import com.my.peiyinapp.ui.main.HomeActivity;
import com.my.peiyinapp.ui.personal.HistoryActivity;
import com.my.peiyinapp.ui.usercenter.BillsActivity;
import com.my.peiyinapp.ui.usercenter.UserInfoActivity;

import java.util.HashMap;
import java.util.List;

public class PersonalAdapter extends BaseAdapter {

    Context context;

    List<PersonalInfo> infos;
    String[] names;
    // 记录展开的item position
    HashMap<Integer, Boolean> expandedMap = new HashMap<>();

    /**
     * Value 1 hides every detail block and skips the click wiring; any other value, including the
     * default 0, lets rows expand.
     */
    int displayMode;

    public PersonalAdapter(Context context) {
        this.context = context;

    }

    @Override
    public int getCount() {
        // The count follows names, not infos, so infos must hold at least as many entries as names
        // for any row that gets expanded.
        return names == null ? 0 : names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Reuses the holder tagged on a recycled row, so the view lookups happen only once per
        // inflated row.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_personal, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.mNameTv.setText(names[position]);

        // In mode 1 the method returns before any click listener is set on this pass.
        if(displayMode == 1) {
            holder.layout.setVisibility(View.GONE);
            return convertView;
        }

        // A missing key counts as collapsed; the null check must come first because unboxing a
        // null Boolean would throw.
        if(expandedMap.get(position) != null && expandedMap.get(position)) {
            holder.layout.setVisibility(View.VISIBLE);
            holder.mArrowIv.setImageResource(R.mipmap.icon_arrow_down_gray);

            holder.mObjectiveTv.setText(infos.get(position).objective);
            holder.mSceneTv.setText(infos.get(position).scene);
            // The collect count shows for every look value except "peiyin" and "consume"; a
            // "history" row, for example, shows it.
            if(!infos.get(position).look.equals("peiyin") && !infos.get(position).look.equals("consume")) {
                holder.mCollectNumTv.setVisibility(View.VISIBLE);
                holder.mCollectNumTv.setText(infos.get(position).collectNum);
            } else {
                holder.mCollectNumTv.setVisibility(View.GONE);
            }
            // The listener captures position and is set again on every expanded bind, so a
            // recycled row opens the target for the row it now shows.
            holder.mLookTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    if(infos.get(position).look.equals("userinfo_phone") || infos.get(position).look.equals("userinfo_third")) {
                        intent.setClass(context, UserInfoActivity.class);
                        context.startActivity(intent);
                    } else if(infos.get(position).look.equals("peiyin")) {
                        intent.setClass(context, HomeActivity.class);
                        intent.putExtra("index", 0);
                        // Writes an empty string under the "cache" preference key before
                        // HomeActivity starts with index 0.
                        PrefUtil.put(context, "cache", "");
                        context.startActivity(intent);
                    } else if(infos.get(position).look.equals("consume")) {
                        intent.setClass(context, BillsActivity.class);
                        context.startActivity(intent);
                    } else if(infos.get(position).look.equals("history")) {
                        intent.setClass(context, HistoryActivity.class);
                        intent.putExtra("key", infos.get(position).key);
                        context.startActivity(intent);
                    }
                }
            });
        } else {
            holder.layout.setVisibility(View.GONE);
            holder.mArrowIv.setImageResource(R.mipmap.icon_arrow_right_gray);
        }

        holder.mInfoLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expanding clears the map first, so at most one row is open. Tapping row 2 while
                // row 0 is open leaves only {2=true}; tapping row 2 again stores false.
                if(expandedMap.get(position) == null || expandedMap.get(position) == false) {
                    expandedMap.clear();
                    expandedMap.put(position, true);
                } else {
                    expandedMap.put(position, false);
                }
                notifyDataSetChanged();
            }
        });
        return convertView;
    }


    /**
     * Replaces the list without notifying, so callers must call notifyDataSetChanged for visible
     * rows to update.
     */
    public void setInfos(List<PersonalInfo> infos) {
        this.infos = infos;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    /**
     * Also changes getCount. expandedMap keeps its keys, so a position expanded before a new array
     * arrives stays expanded.
     */
    public void setNames(String[] names) {
        this.names = names;
    }

    /**
     * Caches a row's views; ButterKnife.bind fills the fields through the matching _ViewBinding
     * class.
     */
    static class ViewHolder {
        @BindView(R.id.layout)
        LinearLayout layout;
        @BindView(R.id.m_info_ll)
        LinearLayout mInfoLl;
        @BindView(R.id.m_name_tv)
        TextView mNameTv;
        @BindView(R.id.m_objective_tv)
        TextView mObjectiveTv;
        @BindView(R.id.m_scene_tv)
        TextView mSceneTv;
        @BindView(R.id.m_collect_num_tv)
        TextView mCollectNumTv;
        @BindView(R.id.m_look_tv)
        TextView mLookTv;
        @BindView(R.id.m_arrow_iv)
        ImageView mArrowIv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
