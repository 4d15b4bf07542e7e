/*
 * Holds the VIP icon view, looked up once from a row layout, so a RecyclerView adapter can reuse
 * it.
 */
package com.my.peiyinapp.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.my.peiyinapp.R;

class VipViewHolder extends RecyclerView.ViewHolder {
    ImageView vipIcon;

    public VipViewHolder(View view) {
        super(view);
        vipIcon = view.findViewById(R.id.m_vip_iv);
    }
}
