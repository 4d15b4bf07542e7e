/*
 * Builds the tab strip for a paged samples screen: a text title for each entry of the inherited
 * items list, and a fixed-size rounded line under the current tab. Titles use one color when
 * normal and another when selected. A title tap moves the inherited viewPager to that index.
 */
package com.my.peiyinapp.ui.adapter;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.my.peiyinapp.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * Tab titles of the samples pagers: one title per category, a tap selects its page, and a line
 * marks the current one.
 */
public class SamplesTabNavigatorAdapter extends AbstractTitleAdapter {

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        SimplePagerTitleView titleView = new SimplePagerTitleView(context);
        titleView.setText(items.get(index));
        titleView.setNormalColor(ContextCompat.getColor(context, R.color.default_text_color));
        titleView.setSelectedColor(ContextCompat.getColor(context, R.color.title_txt));
        titleView.setOnClickListener(v -> {
            // While no pager is set, a tap on a title does nothing.
            if (viewPager != null) {
                viewPager.setCurrentItem(index);
            }
        });
        return titleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        // In this mode the line keeps the fixed width set below instead of following the title's
        // width.
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        // Sizes are given in dp and scaled by screen density; at density 3 the line is 12 px high
        // and 48 px wide, with a 6 px corner radius.
        indicator.setLineHeight(4 * context.getResources().getDisplayMetrics().density);
        indicator.setLineWidth(16 * context.getResources().getDisplayMetrics().density);
        indicator.setRoundRadius(2 * context.getResources().getDisplayMetrics().density);
        indicator.setColors(ContextCompat.getColor(context, R.color.title_txt));
        return indicator;
    }
}
