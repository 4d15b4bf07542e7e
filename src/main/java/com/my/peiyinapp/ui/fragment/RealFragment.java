/*
 * Builds a screen with an optional scrolling banner above a two-page tab pager. onCreateView
 * inflates the layout, binds the views through ButterKnife, registers with RxBus and then runs
 * setupMarquee, which ends by calling setupTabs, so the bound fields are filled before either
 * method touches them. The banner is shown only when the remote config flag equals 1. The pager
 * holds a RealTypeFragment and an AnchorCategoryFragment made with "0", titled from titles in that
 * same order.
 */
package com.my.peiyinapp.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hwangjr.rxbus.RxBus;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.payment.analytics.RemoteConfig;
import com.my.peiyinapp.ui.real.OrderActivity;
import com.my.peiyinapp.ui.adapter.TabFragmentAdapter;
import com.my.widget.NavigationTabStrip;

import java.util.ArrayList;
import java.util.List;

public class RealFragment extends Fragment {
    @BindView(R.id.m_marquee_tv)
    TextView mMarqueeTv;
    @BindView(R.id.m_marquee_ll)
    LinearLayout mMarqueeLl;
    @BindView(R.id.nts_top)
    NavigationTabStrip tab;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;

    List<Fragment> fragments = new ArrayList<>();
    /**
     * Order must match the fragments list built in setupTabs: index 0 titles RealTypeFragment,
     * index 1 the anchor category page.
     */
    String[] titles = new String[]{"配音分类", "真人主播"};

    @OnClick({R.id.m_close_iv, R.id.m_order_iv})
    public void onClick(View view) {
        // Only these two ids have the listener attached by the binding class, so no other case can
        // arrive.
        switch (view.getId()) {
            case R.id.m_close_iv:
                // Hides the banner for this view only; nothing is stored, so a new view runs
                // setupMarquee again and shows it when the flag is 1.
                mMarqueeLl.setVisibility(View.GONE);
                break;

            case R.id.m_order_iv://订单
                Intent intent = new Intent(getActivity(), OrderActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void setupMarquee() {
        // Runs before the flag check, so the padding is set even when the banner keeps its
        // layout's default visibility.
        CommonUtils2.setStatusBarPadding(getActivity(), mMarqueeLl);
        if(RemoteConfig.getInstance().getRealVoiceEnable() == 1) {
            mMarqueeLl.setVisibility(View.VISIBLE);
            String str = RemoteConfig.getInstance().getRealVoiceText();
            mMarqueeTv.setText(str);
            // Lets clickable spans in the text respond to taps.
            mMarqueeTv.setMovementMethod(LinkMovementMethod.getInstance());
            // valueOf("MARQUEE") gives TruncateAt.MARQUEE; a TextView marquee scrolls only while
            // single-line and focused, which the calls below set up, and a repeat limit of
            // Integer.MAX_VALUE keeps it going indefinitely in practice.
            mMarqueeTv.setEllipsize(TextUtils.TruncateAt.valueOf("MARQUEE"));
            mMarqueeTv.setMarqueeRepeatLimit(Integer.MAX_VALUE);
            mMarqueeTv.setSingleLine(true);
            mMarqueeTv.setFocusable(true);//获取焦点
            mMarqueeTv.setFocusableInTouchMode(true);
        }

        setupTabs();
    }

    private void setupTabs() {
        // The list field outlives the view, so clearing keeps it at two entries when onCreateView
        // runs again.
        fragments.clear();
        fragments.add(new RealTypeFragment());
        fragments.add(AnchorCategoryFragment.create("0"));

        mViewPager.setAdapter(new TabFragmentAdapter(getChildFragmentManager(), fragments));
        mViewPager.setCurrentItem(0);
        // With two pages a limit of 2 keeps both alive off-screen, so switching tabs does not
        // rebuild either page.
        mViewPager.setOffscreenPageLimit(2);

        tab.setTitles(titles);
        tab.setTypeface(Typeface.SANS_SERIF);
        // Links the strip to the pager with page 0 selected, matching setCurrentItem above.
        tab.setViewPager(mViewPager, 0);
        tab.setStripType(NavigationTabStrip.StripType.POINT);
        tab.setActiveColor(Color.parseColor("#3A9FFB"));
        tab.setInactiveColor(Color.parseColor("#333333"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent the XML root's layout params are not resolved against a container.
        View view = inflater.inflate(R.layout.fragment_real, null);
        ButterKnife.bind(this, view);
        RxBus.get().register(this);
        setupMarquee();

        return view;
    }
}
