/*
 * Shows a fixed set of two charge-page images in a RecyclerView, with each item sized to most of
 * the screen width.
 */
package com.my.peiyinapp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.my.peiyinapp.bl.common.DisplayHelper;
import com.my.peiyinapp.R;

public class GalleryAdapter extends RecyclerView.Adapter<VipViewHolder> {
    private Context context;
    int[] images = {R.mipmap.icon_charge_vip, R.mipmap.icon_charge_clone};

    @Override
    public void onBindViewHolder(VipViewHolder holder, int position) {
        holder.vipIcon.setImageResource(images[position]);
    }

    public GalleryAdapter(Context context) {
        this.context = context;
    }

    public void refreshData(String[] urlList) {
        // Rebinds every item; the images shown always come from the fixed images array.
        notifyDataSetChanged();
    }

    @Override
    public VipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root layout params from the XML are not applied and
        // are set explicitly below.
        View v = LayoutInflater.from(context).inflate(R.layout.adapter_gallery, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Item width is 80% of the screen width minus 10dp, multiplied before dividing to limit
        // integer rounding; e.g. 1080px at density 3: (1080-30)*8/10 = 840px.
        int width = context.getResources().getDisplayMetrics().widthPixels - DisplayHelper.dp2px(context, 10.0F);
        layoutParams.width = width * 8 / 10;
        v.setLayoutParams(layoutParams);
        VipViewHolder vipViewHolder = new VipViewHolder(v);
        return vipViewHolder;
    }

    @Override
    public int getItemCount() {
        return images.length;
    }
}
