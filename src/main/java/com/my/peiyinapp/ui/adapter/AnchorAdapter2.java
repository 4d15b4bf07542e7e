/*
 * Feeds a list widget with rows for a list of anchor entries, each row showing an avatar, a
 * labelled name and an introduction. The caller passes the list in with setAnchors, and the
 * adapter reads that list in place. getCount reports zero until a list is set. getView recycles
 * row views through a holder kept in each view's tag.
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
import com.my.peiyinapp.bl.bizinterface.model.AnchorDetails;
import com.my.peiyinapp.bl.common.ImageLoaderBuilder;
import com.my.utils.strings.StringUtil;

import java.util.List;

public class AnchorAdapter2 extends BaseAdapter {
    private List<AnchorDetails.AnchorsBean> anchors;

    Context context;

    public AnchorAdapter2(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the widget can be attached before any data arrives.
        return anchors == null ? 0 : anchors.size();
    }

    @Override
    public Object getItem(int position) {
        return anchors.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids change whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AnchorViewHolder holder = null;
        // Only new rows are inflated and searched for their three child views; recycled rows
        // already carry their holder in the tag set below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_real, null);
            holder = new AnchorViewHolder();
            holder.headIv = convertView.findViewById(R.id.m_head_iv);
            holder.descTv = convertView.findViewById(R.id.m_desc_tv);
            holder.nameTv = convertView.findViewById(R.id.m_name_tv);
            convertView.setTag(holder);
        } else {
            holder = (AnchorViewHolder) convertView.getTag();
        }

        AnchorDetails.AnchorsBean anchorsBean = anchors.get(position);

        // An empty icon falls back to the bundled default avatar. Otherwise the image loader
        // fetches the icon, and the cast requires the context to be an Activity.
        if (StringUtil.isEmpty(anchorsBean.getAnchor().getIcon())) {
            holder.headIv.setImageResource(R.drawable.avatar_default);
        } else {
            ImageLoaderBuilder imageLoaderBuilder = ImageLoaderBuilder.of((Activity) context);
            imageLoaderBuilder.loadDefault();
            imageLoaderBuilder.setModel(anchorsBean.getAnchor().getIcon());
            imageLoaderBuilder.intoView(holder.headIv);

        }

        // The name is shown after a fixed label prefix.
        holder.nameTv.setText("主播：" + anchorsBean.getAnchor().getName());
        holder.descTv.setText(anchorsBean.getAnchor().getIntroduce());

        return convertView;
    }

    /**
     * Keeps the caller's list reference and does not refresh the widget itself.
     */
    public void setAnchors(List<AnchorDetails.AnchorsBean> anchors) {
        this.anchors = anchors;
    }


    private static class AnchorViewHolder {
        ImageView headIv;
        TextView descTv;
        TextView nameTv;

    }
}
