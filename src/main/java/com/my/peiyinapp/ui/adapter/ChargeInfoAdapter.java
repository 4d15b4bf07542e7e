/*
 * Adapter for a RecyclerView list of charge options, where each row shows a title, the promotion
 * price, the original price struck through, and a discount label only when the promotion price is
 * below the original. The row at selectedPosition gets the blue background and every other row
 * gets the white one. A row tap passes its position to the listener given in setItemClickListener.
 * Callers set the data with setCharges and must refresh the list themselves.
 */
package com.my.peiyinapp.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.ChargeInfo;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.CloseListener;
import com.my.widget.GradientView;

import java.util.List;

import com.my.peiyinapp.util.DecimalUtil;

public class ChargeInfoAdapter extends RecyclerView.Adapter<ChargeInfoAdapter.ChargeViewHolder> {

    /**
     * Compared against each bound position, so a new value shows only after the rows are rebound.
     */
    public int selectedPosition = 0;//默认选中第一个
    List<ChargeInfo> charges;
    Context context;

    CloseListener itemClickListener;

    public ChargeInfoAdapter(Context context) {
        this.context = context;
    }


    @Override
    public int getItemCount() {
        return charges == null ? 0 : charges.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ChargeViewHolder holder, int position) {

        if (selectedPosition == position) {
            holder.root.setBackgroundResource(R.drawable.rect_blue_5);
        } else {
            holder.root.setBackgroundResource(R.drawable.rect_part_white_5);
        }
        holder.charSize.setText(charges.get(position).title);
        holder.price.setText(charges.get(position).promotionPrice);
        // d is promotionPrice divided by price, so a 10 price with an 8 promotion gives 0.8.
        float d = DecimalUtil.divide(charges.get(position).promotionPrice,
                charges.get(position).price, 2);

        holder.originalPrice.setText("¥" + CommonUtils2.formatDecimal("#.##", charges.get(position).price));

        //添加中划线
        holder.originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.originalPrice.getPaint().setAntiAlias(true);

        // A ratio of 1 or more means no saving, so the label is hidden; for 0.8, d * 10 = 8.0
        // formats through "#.##" to "8" and shows "8折".
        if (d < 1) {
            holder.discount.setVisibility(View.VISIBLE);
            holder.discount.setText(CommonUtils2.formatDecimal("#.##", "" + d * 10) + "折");
        } else {
            holder.discount.setVisibility(View.GONE);
        }

        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured at bind time, and setItemClickListener must be
                // called before any row is tapped.
                itemClickListener.onClose(position);
            }
        });
    }

    /**
     * Only stores the reference; no notify call happens here.
     */
    public void setCharges(List<ChargeInfo> charges) {
        this.charges = charges;
    }

    @NonNull
    @Override
    public ChargeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChargeViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_char, parent, false));
    }

    public void setItemClickListener(CloseListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    class ChargeViewHolder extends RecyclerView.ViewHolder {
        LinearLayout root;
        TextView charSize;
        TextView price;
        TextView originalPrice;
        GradientView discount;

        public ChargeViewHolder(@NonNull View itemView) {
            super(itemView);

            root = (LinearLayout) itemView.findViewById(R.id.layout);
            charSize = (TextView) itemView.findViewById(R.id.m_char_size_tv);
            price = (TextView) itemView.findViewById(R.id.m_price_tv);
            originalPrice = (TextView) itemView.findViewById(R.id.m_vip_tv);
            discount = (GradientView) itemView.findViewById(R.id.m_discount_tv);
        }


    }
}
