/*
 * Lists text samples, each row showing a title, the body text and a make button. Rows are recycled
 * through a ViewHolder kept in the view tag. Each bind installs a new click listener on the
 * button, which passes the sample's text, anchor id and background name to the listener set
 * through setOnMakeClickListener. setItems replaces the list without calling notifyDataSetChanged.
 */
package com.my.peiyinapp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.TextSamples;

import java.util.List;

public class VoiceSamplesAdapter extends BaseAdapter {
    Context context;
    private List<TextSamples.ItemsBean> items;
    OnMakeClickListener listener;

    public VoiceSamplesAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list asks for no rows before setItems has supplied
        // data.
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
        // A recycled view already carries its holder as its tag, so only a newly inflated view
        // builds a holder and stores it.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_voice_sample, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mTitleTv.setText(items.get(position).getTitle());
        holder.mContentTv.setText(items.get(position).getText());
        // The listener is replaced on every bind, so a recycled row reports the sample at its
        // current position rather than the one it was first inflated for.
        holder.mMakeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMakeClick(items.get(position).getText(), items.get(position).getAnchorid(), items.get(position).getBgname());
            }
        });
        return convertView;
    }

    public void setItems(List<TextSamples.ItemsBean> items) {
        this.items = items;
    }

    public void setOnMakeClickListener(OnMakeClickListener listener) {
        this.listener = listener;
    }

    static class ViewHolder {
        @BindView(R.id.m_make_tv)
        TextView mMakeTv;
        @BindView(R.id.m_title_tv)
        TextView mTitleTv;
        @BindView(R.id.m_content_tv)
        TextView mContentTv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Called with the chosen sample's text, anchor id and background name, read at click time from
     * the current list.
     */
    public interface OnMakeClickListener {
        void onMakeClick(String text,String anchorId,String bgName);
    }
}
