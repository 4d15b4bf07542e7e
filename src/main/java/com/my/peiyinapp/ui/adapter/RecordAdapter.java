/*
 * Shows a list of Record entries with a description, a time and a signed quantity. The sign rule
 * depends on the type string set on the adapter. Each RecordViewHolder's bind reads the record at
 * its position through the adapter's getItem.
 */
package com.my.peiyinapp.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.Record;

public class RecordAdapter extends BaseListAdapter<Record> {

    /**
     * Picks the quantity format in bind: "add", "expend", or anything else, null included.
     */
    private String type;

    public RecordAdapter(Context context) {
        super(context);
    }


    @Override
    public BaseViewHolderAdapter<?>.BaseViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecordViewHolder();
    }

    public String getType() {
        return type;
    }


    public void setType(String type) {
        this.type = type;
    }

    public final class RecordViewHolder
            extends BaseViewHolder2 {

        private final TextView descTv;
        private final TextView quantityTv;
        private final TextView timeTv;


        public RecordViewHolder() {
            super(R.layout.adapter_expend_records);
            descTv = (TextView) findViewById(R.id.title_tv);
            quantityTv = (TextView) findViewById(R.id.time_tv);
            timeTv = (TextView) findViewById(R.id.m_des_tv);
            // The holder tags its own item view so it can be found again from that view.
            itemView.setTag(this);
        }

        @Override
        public void bind(int position) {
            Record record = RecordAdapter.this.getItem(position);

            descTv.setText(record.getDesc());
            timeTv.setText(record.getTimeformat());

            // For "add", positive quantities get a plus sign (5 shows "+5"), and zero or negative
            // ones print as they are (-3 shows "-3"). For "expend", a minus is always put in
            // front, so 5 shows "-5". Any other type, including null since TextUtils.equals
            // accepts it, prints the bare number.
            if (TextUtils.equals(RecordAdapter.this.getType(), "add")) {
                if (record.getQuantity() > 0) {
                    quantityTv.setText("+" + record.getQuantity());
                } else {
                    quantityTv.setText("" + record.getQuantity());
                }
            } else if (TextUtils.equals(RecordAdapter.this.getType(), "expend")) {
                quantityTv.setText("-" + record.getQuantity());
            } else {
                quantityTv.setText("" + record.getQuantity());
            }
        }
    }

}
