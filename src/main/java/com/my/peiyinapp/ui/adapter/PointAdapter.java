/*
 * Lists purchasable point packages from VipProducts and highlights one of them as selected. The
 * selection is an index held in selectedPosition. setSelectedPosition changes it,
 * getSelectedPosition lets the caller read which product was picked, and getView repaints the row
 * backgrounds from it. Each row shows the point quantity and the real price, plus the original
 * price struck through when the two differ.
 */
package com.my.peiyinapp.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.VipProducts;
import com.my.peiyinapp.bl.common.CommonUtils2;

import java.util.List;

public class PointAdapter extends BaseAdapter {

    Context context;

    List<VipProducts> products;

    /**
     * Index into products; it starts at 0, so the first product is highlighted until the caller
     * picks another.
     */
    int selectedPosition;

    public PointAdapter(Context context) {
        this.context = context;

        selectedPosition = 0;
    }

    @Override
    public int getCount() {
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
        ViewHolder holder;
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_point, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only the row whose index equals selectedPosition gets the blue background and every
        // other row gets the gray one, which also resets recycled rows.
        if(selectedPosition == position) {
            holder.layout.setBackgroundResource(R.drawable.rect_blue_15);
        } else {
            holder.layout.setBackgroundResource(R.drawable.rect_part_gray_15);
        }

        if(products.get(position).getOrginalprice().intValue() == Float.parseFloat(products.get(position).getRealprice()) ) {
            holder.mOldPriceTv.setVisibility(View.GONE);
        } else {
            holder.mOldPriceTv.setVisibility(View.VISIBLE);

            // setFlags replaces the paint's whole flag set with strike-through alone, so
            // anti-aliasing has to be turned back on afterwards.
            holder.mOldPriceTv.setText(products.get(position).getOrginalprice() + "");
            //设置此TextView中间那道线
            holder.mOldPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            holder.mOldPriceTv.getPaint().setAntiAlias(true);//去锯齿
        }

        // Passes the sell quantity with the pattern "#.#" and appends the 积分 suffix.
        holder.mPointTv.setText(CommonUtils2.formatDecimal("#.#", products.get(position).getSellquantity()) + "积分");

        holder.mPriceTv.setText(CommonUtils2.formatDecimal("#.#", products.get(position).getRealprice()));

        return convertView;
    }

    /**
     * Does not refresh; the caller must call notifyDataSetChanged to move the highlight.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setProducts(List<VipProducts> products) {
        this.products = products;
    }

    public int getSelectedPosition() {
        return this.selectedPosition;
    }

    static class ViewHolder {
        @BindView(R.id.layout)
        LinearLayout layout;
        @BindView(R.id.m_point_tv)
        TextView mPointTv;
        @BindView(R.id.m_old_price_tv)
        TextView mOldPriceTv;
        @BindView(R.id.m_price_tv)
        TextView mPriceTv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
