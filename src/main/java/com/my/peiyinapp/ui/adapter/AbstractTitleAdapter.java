/*
 * Base for tab-title navigator adapters. It holds the title strings, whose count sets the number
 * of tabs, plus an optional ViewPager that subclasses can use.
 */
package com.my.peiyinapp.ui.adapter;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;

public abstract class AbstractTitleAdapter extends CommonNavigatorAdapter {
    protected final List<String> items = new ArrayList<>();
    protected ViewPager viewPager = null;

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public void addItems(List<String> items) {
        this.items.addAll(items);
    }

    @Override
    public int getCount() {
        return items.size();
    }
}
