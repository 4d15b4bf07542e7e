/*
 * Keeps the item list for typed RecyclerView adapters built on BaseViewHolderAdapter, with
 * null-safe counts and bulk appends that notify only the inserted range.
 */
package com.my.peiyinapp.ui.adapter;

import android.content.Context;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseViewHolderAdapter<BaseViewHolderAdapter<?>.BaseViewHolder2> {

    public BaseListAdapter(Context context) {
        super(context);
    }

    private List<T> items;

    @Override
    public int getItemCount() {
        return getItemSize();
    }

    public int getItemSize() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void addItems(List<T> items) {
        if (items == null || items.size() == 0) {
            return;
        }

        // With nothing shown yet, the new list replaces the old one wholesale and triggers a full
        // refresh.
        if (this.items == null || this.items.size() == 0) {
            setItems(items);
            return;
        }

        this.items.addAll(items);
        // The insert starts at the old size, e.g. 10 items plus 5 makes 15 and notifies 5 rows
        // from position 10.
        notifyItemRangeInserted(this.items.size() - items.size(), items.size());
    }

    public T getItem(int position) {
        if (items == null) {
            return null;
        }
        return items.get(position);
    }
}
