/*
 * Binds each TextBean to one item_mine_fun_region row in a list. BaseQuickAdapter creates a
 * MineFunRegionViewHolder per row and calls convert, which sets the title, shows or hides the
 * description, and loads the icon through ImageLoaderBuilder.
 */
package com.my.peiyinapp.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.TextBean;
import com.my.peiyinapp.bl.common.ImageLoaderBuilder;
import com.my.utils.strings.StringUtil;

public class MineFunRegionAdapter extends BaseQuickAdapter<TextBean, MineFunRegionAdapter.MineFunRegionViewHolder> {


    public MineFunRegionAdapter() {
        super(R.layout.item_mine_fun_region);
    }

    @Override
    protected void convert(MineFunRegionViewHolder helper, TextBean item) {
        helper.titleTv.setText(item.title);
        // The description view is shown only when text is non-empty. Otherwise it is set to GONE
        // so that it takes no space, and a recycled row cannot keep a previous item's text
        // visible.
        if(StringUtil.isNotEmpty(item.text)){
            helper.descTv.setVisibility(View.VISIBLE);
            helper.descTv.setText(item.text);
        }else{
            helper.descTv.setVisibility(View.GONE);
        }
        // The adapter context must be an Activity, or this cast throws a ClassCastException.
        ImageLoaderBuilder builder = ImageLoaderBuilder.of((Activity) getContext());
        builder.loadDefault();
        builder.setModel(item.imgId);
        builder.intoView(helper.iconIv);
    }

    static class MineFunRegionViewHolder extends BaseViewHolder {
        /**
         * These initializers run after super(view) returns, so findView can already search the
         * row's view.
         */
        private final TextView titleTv = findView(R.id.tv);
        private final ImageView iconIv = findView(R.id.iv);
        private final TextView descTv = findView(R.id.des_tv);

        public MineFunRegionViewHolder(View view) {
            super(view);
        }
    }
}
