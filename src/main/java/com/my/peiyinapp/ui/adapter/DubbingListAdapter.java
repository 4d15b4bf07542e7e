/*
 * A ListView adapter for RealInfo orders. Each row shows the text, a prefixed anchor name, a music
 * name (or a fixed label when empty) and a status icon chosen from the numeric status. An export
 * area is shown only for status 6. Tapping the export area hands that row's item to the
 * ExportListener set through setExportListener. Views are recycled through convertView, with a
 * ViewHolder kept in the view's tag.
 */
package com.my.peiyinapp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.RealInfo;
import com.my.utils.strings.StringUtil;

import java.util.List;

public class DubbingListAdapter extends BaseAdapter {
    Context context;
    List<RealInfo> items;

    public DubbingListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list means zero rows, so getItem and getView are not called before setItems.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change whenever the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A row is inflated only when there is no recycled view. The holder is stored in the tag
        // so that later calls skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_order, null);
            holder = new ViewHolder();
            holder.statusIcon = convertView.findViewById(R.id.m_status_iv);
            holder.titleView = convertView.findViewById(R.id.m_title_tv);
            holder.anchorView = convertView.findViewById(R.id.m_name_tv);
            holder.musicView = convertView.findViewById(R.id.m_music_tv);
            LinearLayout moreLayout = convertView.findViewById(R.id.m_more_ll);
            holder.exportLayout = convertView.findViewById(R.id.m_export_ll);
            holder.tipView = convertView.findViewById(R.id.m_tip_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.titleView.setText(items.get(position).text);
        holder.anchorView.setText("主播：" + items.get(position).anchorname);
        // When StringUtil reports bgmname as empty, a fixed music label is shown in place of the
        // name.
        if (StringUtil.isEmpty(items.get(position).bgmname)) {
            holder.musicView.setText("音乐：免费音乐");
        } else {
            holder.musicView.setText("音乐：" + items.get(position).bgmname);
        }
        // status must be a decimal integer string, or Integer.parseInt throws
        // NumberFormatException.
        int status = Integer.parseInt(items.get(position).status);
        // A null isaudition is written back into the item as "1". Binding therefore changes the
        // model, and the check below never sees null.
        if (null == items.get(position).isaudition) {
            items.get(position).isaudition = "1";
        }
        // isaudition "0" with status "3" is shown like status 1
        if (items.get(position).isaudition.equals("0") && items.get(position).status.equals("3")) {
            // Example: isaudition "0" with status "3" gives status 1, so the row shows
            // icon_wait_pay with export hidden, rather than icon_tryed.
            status = 1;
        }
        // A status outside 0–7 matches no case. The icon and export visibility then stay as the
        // recycled view last had them.
        switch (status) {
            case 0:
            case 1:
                holder.statusIcon.setImageResource(R.mipmap.icon_wait_pay);
                holder.exportLayout.setVisibility(View.GONE);
                break;
            case 2:
                holder.statusIcon.setImageResource(R.mipmap.icon_trying);
                holder.exportLayout.setVisibility(View.GONE);
                break;
            case 3:
                holder.statusIcon.setImageResource(R.mipmap.icon_tryed);
                holder.exportLayout.setVisibility(View.GONE);
                break;
            case 4:
                holder.statusIcon.setImageResource(R.mipmap.icon_peiyining);
                holder.exportLayout.setVisibility(View.GONE);
                break;
            case 5:
                holder.statusIcon.setImageResource(R.mipmap.icon_peiyined);
                holder.exportLayout.setVisibility(View.GONE);
                break;
            case 6:
                holder.statusIcon.setImageResource(R.mipmap.icon_over);
                // Status 6 is the only case that makes the export area visible.
                holder.exportLayout.setVisibility(View.VISIBLE);
                break;
            case 7:
                holder.statusIcon.setImageResource(R.mipmap.icon_trying);
                holder.exportLayout.setVisibility(View.GONE);
                break;
        }
        // A new listener is set on every bind, so a recycled view always reports its current
        // position. exportListener is read at click time, so it may be set after rows are bound.
        holder.exportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportListener.onExport(items.get(position));
            }
        });
        return convertView;
    }

    public void setItems(List<RealInfo> mItems) {
        this.items = mItems;
    }

    /**
     * Callback that receives the RealInfo of the row whose export area was tapped.
     */
    public interface ExportListener {
        void onExport(RealInfo item);
    }

    ExportListener exportListener;

    public void setExportListener(ExportListener listener) {
        this.exportListener = listener;
    }

    private static class ViewHolder {
        ImageView statusIcon;
        TextView titleView;
        TextView anchorView;
        TextView musicView;
        LinearLayout exportLayout;
        TextView tipView;
    }
}
