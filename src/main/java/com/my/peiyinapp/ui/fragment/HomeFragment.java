/*
 * Hosts a two-page, tab-switched pager whose pages are a TtsFragment and a RecordFragment, plus a
 * coupon banner with a countdown. onCreateView binds the views, registers the fragment on the
 * RxBus, then calls initViews to build the pager, the tab strip and the status-bar styling. Page
 * changes post "refresh" events so that other subscribers stop playback or refresh their anchor.
 * onRefresh listens on the same tag to switch pages, track the recording state and show or hide
 * the coupon banner. updateCoupon reads a stored coupon file and either shows the remaining time
 * or hides the banner.
 */
package com.my.peiyinapp.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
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

import cn.iwgang.countdownview.CountdownView;

import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyinapp.bl.common.DisplayHelper;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.CouponInfos;
import com.my.peiyinapp.bl.common.StoragePaths;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.peiyinapp.payment.consume.VipManager;
import com.my.peiyinapp.ui.adapter.TabFragmentAdapter;
import com.my.peiyinapp.ui.usercenter.ChargeActivity;
import com.my.widget.NavigationTabStrip;
import com.my.widget.NoSlideViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment {
    @BindView(R.id.nts_top)
    NavigationTabStrip tab;
    @BindView(R.id.view_pager)
    NoSlideViewPager mViewPager;
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_coupon_ll)
    LinearLayout mCouponLl;
    @BindView(R.id.m_coupon_tv)
    TextView mCouponTv;
    @BindView(R.id.m_desc_tv)
    TextView mDescTv;
    @BindView(R.id.m_time_tv)
    CountdownView mTimeTv;
    @BindView(R.id.m_bg_ll)
    LinearLayout mBgLl;
    /**
     * Last page the pager listener accepted. It is posted as the page to stop when that page is
     * left, and a "record_index" event restores it.
     */
    int currentPage = 0;
    /**
     * Set by "record_status" events. While it is 1 and the recorder page (index 1) is current, the
     * page listener pulls the pager back to that page.
     */
    int recordStatus=0;
    List<Fragment> fragments = new ArrayList<>();
    String[] titles = {"配音", "录音机"};

    public HomeFragment() {

    }


    /**
     * Uses the bound views, so it must run after ButterKnife.bind in onCreateView.
     */
    private void initViews() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.titleBar(mRootLl);
        immersionBar.statusBarDarkFont(true);
        immersionBar.navigationBarDarkIcon(true);
        immersionBar.keyboardEnable(true);
        immersionBar.keyboardMode(16);
        immersionBar.init();
        // initViews runs on each onCreateView, but this list lives as long as the fragment, so
        // clearing it stops duplicate pages from piling up.
        fragments.clear();
        fragments.add(new TtsFragment());
        fragments.add(new RecordFragment());
        mViewPager.setAdapter(new TabFragmentAdapter(getChildFragmentManager(), fragments));
        mViewPager.setCurrentItem(0);
        // With two pages, a limit of 3 keeps both page fragments alive instead of destroying the
        // one off screen.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Posted before currentPage changes, so index names the page being left, not the
                // one selected.
                RefreshEvent<String> stopPlay = new RefreshEvent<>("stopSyscIndex");
                stopPlay.index=currentPage;
                RxBus.get().post("refresh",stopPlay);
                if(position==0) {
                    RefreshEvent<String> setAnchor = new RefreshEvent<>("anchor_updata");
                    RxBus.get().post("refresh",setAnchor);
                }
                // While recording on page 1, the switch is undone and currentPage stays 1, so the
                // user cannot leave the recorder page.
                if(currentPage==1&&recordStatus==1){mViewPager.setCurrentItem(1);return;}
                currentPage=position;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        tab.setTitles(titles);
        tab.setTypeface(Typeface.SANS_SERIF);
        tab.setViewPager(mViewPager, 0);
        tab.setStripType(NavigationTabStrip.StripType.POINT);
        tab.setActiveColor(Color.parseColor("#333333"));
        tab.setInactiveColor(Color.parseColor("#7B7B7B"));
        // Scales 100 dp by screen width against a 1080 px reference. It multiplies before the
        // integer division to keep precision. For example, if dp2px returns 200 on a 720 px wide
        // screen, the result is 720*200/1080 = 133 px after truncation.
        int width = DisplayHelper.getScreenWidth(getActivity()) * DisplayHelper.dp2px(getActivity(), 100f) / 1080;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(DisplayHelper.dp2px(getActivity(), 10f), 0, DisplayHelper.dp2px(getActivity(), 10f), 0);
        mBgLl.setLayoutParams(params);
    }



    /**
     * Shows the banner only when the coupon file exists, the user is not VIP, the file parses to a
     * non-null object, and end_time is not yet past. Every other case hides it.
     */
    private void updateCoupon(){
        File cFile=new File(StoragePaths.getCouponPath());
        if(cFile.exists()){
            if(VipManager.getInstance().isVip()){
                mCouponLl.setVisibility(View.GONE);
            }else{
                mCouponLl.setVisibility(View.VISIBLE);
                CouponInfos couponInfos = new Gson().fromJson(CommonUtils2.readTextFile(StoragePaths.getCouponPath(),"peiyinapp_coupon"), CouponInfos.class);
                if(couponInfos!=null){
                    long systemTime = System.currentTimeMillis() / 1000;
                    // end_time is treated as epoch seconds. A non-numeric value makes
                    // Long.parseLong throw NumberFormatException out of this method.
                    long limitTime = Long.parseLong(couponInfos.end_time) - systemTime;
                    // An expired coupon hides the banner and deletes its file, so later calls take
                    // the no-file branch.
                    if (limitTime < 0) {
                        mCouponLl.setVisibility(View.GONE);
                        cFile.delete();
                    }else{
                        // The countdown takes milliseconds, so 90 seconds left starts it at 90000.
                        // A limit of exactly 0 takes this branch and starts it at zero.
                        mTimeTv.start( (limitTime)*1000);
                        mDescTv.setText(couponInfos.desc);
                        mCouponTv.setText("￥"+ CommonUtils2.formatDecimal("#.##",couponInfos.price));
                    }
                }else  mCouponLl.setVisibility(View.GONE);
            }
        }else  mCouponLl.setVisibility(View.GONE);
    }

    /**
     * A tap on the coupon banner opens ChargeActivity with the extra "index" set to 1.
     */
    @OnClick({R.id.m_coupon_ll})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_coupon_ll:
                Intent intent = new Intent(getActivity(), ChargeActivity.class);
                intent.putExtra("index", 1);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, null);
        ButterKnife.bind(this, view);
        // Paired with the unregister in onDestroyView, so events reach this fragment only while
        // its views exist.
        RxBus.get().register(this);
        initViews();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RxBus.get().unregister(this);
    }


    /**
     * Delivered on the main thread because every branch touches views. Keys not matched below are
     * ignored.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {
            @Tag("refresh")
    })
    public void onRefresh(RefreshEvent<String> settingsData){
        String key=settingsData.key;
        // A null key would throw NullPointerException here.
        if(key.equals("tts_index")){
            int index=settingsData.index;
            mViewPager.setCurrentItem(index);
        }else if(key.equals("record_index")){
            mViewPager.setCurrentItem(currentPage);
        }else if(key.equals("coupon")){
            // Made visible first, but updateCoupon may hide it again, for example for a VIP user
            // or an expired coupon.
            mCouponLl.setVisibility(View.VISIBLE);
            updateCoupon();
        }else if(key.equals("coupon_use")){
            mCouponLl.setVisibility(View.GONE);
        }else if(key.equals("record_status")){
            recordStatus=settingsData.index;
        }
    }

}
