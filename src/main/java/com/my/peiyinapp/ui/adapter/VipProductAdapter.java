/*
 * Backs a grid of VIP products: the host passes the list through setData, and each cell gets a
 * name, the current price and, when it differs, a struck-through original price. selectedPosition
 * is read on every bind to choose the blue or gray background, so a change to it shows only after
 * the host asks the grid to redraw.
 */
package com.my.peiyinapp.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.VipProducts;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.utils.strings.StringUtil;

import java.util.List;

/**
 * Grid of VIP products on the VIP page; the cell at selectedPosition is highlighted (the host
 * sets it and calls notifyDataSetChanged).
 */
public class VipProductAdapter extends BaseAdapter {
    Context context;
    List<VipProducts> products;
    /**
     * Defaults to the first cell, so a new grid shows product 0 as chosen.
     */
    public int selectedPosition = 0;

    public VipProductAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<VipProducts> products) {
        this.products = products;
    }

    @Override
    public int getCount() {
        // products stays null until setData runs; reporting zero keeps the grid empty instead of
        // reading a missing list.
        return products != null ? products.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells skip inflation, but the background, texts and old-price visibility below
        // are set again on every bind, so nothing from the previous product remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_vip_product, parent, false);
        }
        VipProducts product = products.get(position);
        TextView nameTv = convertView.findViewById(R.id.m_name_tv);
        TextView priceTv = convertView.findViewById(R.id.m_price_tv);
        TextView oldPriceTv = convertView.findViewById(R.id.m_old_price_tv);

        convertView.setBackgroundResource(selectedPosition == position ? R.drawable.rect_blue_15 : R.drawable.rect_part_gray_15);
        nameTv.setText(StringUtil.isEmpty(product.getTitle()) ? product.getProductname() : product.getTitle());
        priceTv.setText("￥" + CommonUtils2.formatDecimal("#.##", product.getRealprice()));
        // The struck-through original price shows only when it differs from the real price.
        if (product.getOrginalprice() == null
                || product.getOrginalprice() == Float.parseFloat(product.getRealprice())) {
            oldPriceTv.setVisibility(View.GONE);
        } else {
            // Example: an original price of 39 against a real price of "29.9" reaches this branch,
            // while 29.9 against "29.9" hides the view instead.
            oldPriceTv.setVisibility(View.VISIBLE);
            oldPriceTv.setText("￥" + CommonUtils2.formatDecimal("#.##", product.getOrginalprice() + ""));
            oldPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            // setFlags replaces the paint's whole flag set, which clears anti-aliasing, so
            // anti-aliasing is turned back on here.
            oldPriceTv.getPaint().setAntiAlias(true);
        }
        return convertView;
    }
}
