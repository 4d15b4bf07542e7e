/*
 * A RecyclerView adapter that shows avatar choices from an array of drawable resource ids. The row
 * at selectedIndex gets a themed circle background. Row 5 shows the image at url through
 * ImageLoaderBuilder when url is non-empty. Tapping a picture passes its position to the
 * CloseListener's onClose. selectedIndex and url are public fields that the caller changes before
 * refreshing the adapter.
 */
package com.my.peiyinapp.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.common.ImageLoaderBuilder;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback;
import com.my.utils.strings.StringUtil;

public class HeadPicAdapter extends RecyclerView.Adapter<HeadPicAdapter.HeadViewHolder> {

    /**
     * Passes the tapped row's position to onClose on the listener set by setListener.
     */
    private void onItemClick(int position, View view) {
        listener.onClose(position);
    }

    Context context;
    int[] pics;
    /**
     * -1 highlights no row, since positions start at 0.
     */
    public int selectedIndex = -1;
    public String url = "";

    @Override
    public int getItemCount() {
        return pics == null ? 0 : pics.length;
    }

    public HeadPicAdapter(Context context) {
        this.context = context;
    }

    ApiCallback.CloseListener listener;

    public void setListener(ApiCallback.CloseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(HeadViewHolder holder, int position) {
        if (selectedIndex == position) {
            holder.container.setBackgroundResource(R.drawable.circle_theme);
        } else {
            // Resource 0 clears the background, so a recycled view does not keep the highlight
            // from another row.
            holder.container.setBackgroundResource(0);
        }
        // Position 5 is the only slot that can show a remote image. With url empty it shows
        // pics[5], like every other row.
        if (position == 5) {
            if (StringUtil.isEmpty(url)) {
                holder.picView.setImageResource(pics[position]);
            } else {
                // This branch requires the context to be an Activity, because it is cast before
                // building the loader.
                ImageLoaderBuilder builder = ImageLoaderBuilder.of((Activity) context);
                // avatar_default is given for both placeholder arguments while the url loads.
                builder.setPlaceholders(R.drawable.avatar_default, R.drawable.avatar_default);
                builder.setModel(url);
                builder.intoView(holder.picView);
            }
        } else {
            holder.picView.setImageResource(pics[position]);
        }
        // The lambda captures the position bound here, so a recycled view reports its newest row.
        holder.picView.setOnClickListener(view -> onItemClick(position, view));
    }

    public void setPics(int[] pics) {
        this.pics = pics;
    }


    @Override
    public HeadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HeadViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_head, parent, false));
    }

    class HeadViewHolder extends RecyclerView.ViewHolder {

        ImageView picView;

        LinearLayout container;

        public HeadViewHolder(View itemView) {
            super(itemView);
            picView = itemView.findViewById(R.id.m_pic_iv);
            container = itemView.findViewById(R.id.layout);
        }
    }
}
