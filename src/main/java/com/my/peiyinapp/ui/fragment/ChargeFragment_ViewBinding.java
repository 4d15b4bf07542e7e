/*
 * Connects ChargeFragment's three view fields to views in an inflated layout and later clears
 * them. The constructor looks up each id in source and casts it to the field's type; unbind nulls
 * the fields and works once only.
 */
package com.my.peiyinapp.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;
import com.my.widget.NavigationTabStrip;

public class ChargeFragment_ViewBinding implements Unbinder {
    private ChargeFragment target;

    public ChargeFragment_ViewBinding(ChargeFragment target, View source) {
        this.target = target;

        // Throws if the id is missing from source or the view has a different type.
        target.mVipRv = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mVipRv'", RecyclerView.class);
        target.tab = Utils.findRequiredViewAsType(source, R.id.nts_top, "field 'tab'", NavigationTabStrip.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        ChargeFragment target = this.target;
        // A second unbind call fails here because target was nulled by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mVipRv = null;
        target.tab = null;
        target.mViewPager = null;
    }
}
