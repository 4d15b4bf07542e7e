/*
 * Shows a list of image sources as thumbnails, each with a close icon. setItems provides the
 * sources, and their list positions become the row indexes. getView loads each source through
 * ImageLoaderBuilder and wires the close icon to report its position to the listener given by
 * setListener. Removing the entry and refreshing the list is left to that listener's owner.
 */
package com.my.peiyinapp.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.my.peiyinapp.FfmpegCallbacks;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.common.ImageLoaderBuilder;

import java.util.List;

public class PicAdapter extends BaseAdapter {

    Context context;

    List<String> items;
    FfmpegCallbacks.ApiCallback.CloseListener listener;

    public PicAdapter(Context context) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_pic, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.mCloseIv.setVisibility(View.VISIBLE);
        // The cast requires the adapter to be built with an Activity context; any other Context
        // type throws ClassCastException here.
        ImageLoaderBuilder loaderBuilder = ImageLoaderBuilder.of((Activity) context);
        loaderBuilder.loadDefault();
        loaderBuilder.setModel(items.get(position));
        loaderBuilder.intoView(holder.mPicIv);

        // Reports the row index, not the item, so the listener must look up the list it passed to
        // setItems to act on the entry.
        holder.mCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClose(position);
            }
        });

        return convertView;
    }

    /**
     * Does not notify; the caller refreshes the list after replacing it.
     */
    public void setItems(List<String> items) {
        this.items = items;
    }

    public void setListener(FfmpegCallbacks.ApiCallback.CloseListener listener) {
        this.listener = listener;
    }

    static class ViewHolder {
        @BindView(R.id.m_pic_iv)
        ImageView mPicIv;
        @BindView(R.id.m_close_iv)
        ImageView mCloseIv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
