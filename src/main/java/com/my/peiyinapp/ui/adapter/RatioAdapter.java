package com.my.peiyinapp.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.TextBean;

/**
 * Aspect ratios of the frame crop: each row shows the ratio's shape (imgId) and name; one row is
 * selected, the first by default.
 */
public class RatioAdapter extends BaseQuickAdapter<TextBean, RatioAdapter.RatioViewHolder> {

    private int selectedPosition = 0;

    public RatioAdapter() {
        super(R.layout.item_video_ratio);
    }

    /** Selects the row at position; the old and the new row are redrawn. */
    public void select(int position) {
        int last = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(last);
        notifyItemChanged(position);
    }

    public TextBean getSelectedItem() {
        return getData().get(selectedPosition);
    }

    @Override
    protected void convert(RatioViewHolder helper, TextBean item) {
        boolean selected = getItemPosition(item) == selectedPosition;
        helper.ratioIv.setImageResource(item.imgId);
        helper.ratioIv.setSelected(selected);
        helper.ratioTv.setText(item.title);
        helper.ratioTv.setSelected(selected);
    }

    static class RatioViewHolder extends BaseViewHolder {
        final ImageView ratioIv;
        final TextView ratioTv;

        public RatioViewHolder(View view) {
            super(view);
            ratioIv = findView(R.id.ratio_iv);
            ratioTv = findView(R.id.ratio_tv);
        }
    }
}
