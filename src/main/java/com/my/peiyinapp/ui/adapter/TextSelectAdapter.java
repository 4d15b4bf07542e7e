/*
 * Single-selection list of TextBean titles built on BaseQuickAdapter. selectedPosition marks the
 * one highlighted row, and the getters return that row's bean, or its title with ".mp4" appended.
 */
package com.my.peiyinapp.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.TextBean;

public class TextSelectAdapter extends BaseQuickAdapter<TextBean, TextSelectAdapter.TextSelectViewHolder> {
    /**
     * Starts at 0, so the first item is selected by default; both getters index the data with this
     * value.
     */
    public int selectedPosition = 0;


    public TextSelectAdapter() {
        super(R.layout.item_text_select2);
    }


    public void setSelectedPosition(int position) {
        int lastSelected = selectedPosition;
        selectedPosition = position;
        // Both the old and the new row are refreshed so the old one loses its highlight; selecting
        // the same row refreshes it twice.
        notifyItemChanged(lastSelected);
        notifyItemChanged(selectedPosition);

    }

    public String getSelectedFileName() {

        // For a title "abc" this returns "abc.mp4".
        return getData().get(selectedPosition).title + ".mp4";
    }

    public TextBean getSelectedBean() {
        return getData().get(selectedPosition);
    }

    @Override
    protected void convert(TextSelectViewHolder helper, TextBean item) {
        // The position is looked up from the item, and only the row at selectedPosition has its
        // TextView marked selected.
        int pos = getItemPosition(item);
        helper.contentView.setText(item.title);
        helper.contentView.setSelected(selectedPosition == pos);
    }


    static class TextSelectViewHolder extends BaseViewHolder {
        /**
         * The field initializer runs after super(view) returns, so findView already has the item
         * view to search.
         */
        private final TextView contentView = (TextView) findView(R.id.content_tv);


        public TextSelectViewHolder(View view) {
            super(view);
        }
    }
}
