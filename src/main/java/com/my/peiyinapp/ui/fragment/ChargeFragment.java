/*
 * Runs the membership purchase page, where a horizontal gallery of cards is kept in step with a
 * ViewPager and a tab strip. On view creation it binds views, registers with RxBus, reads its
 * arguments, builds the gallery, then the pager and tabs, then fills the two card texts from
 * stored membership state and a remote tip. Choosing a gallery item moves the pager, and choosing
 * a page posts a "coupon_index" refresh event and scrolls the gallery. A "vip" refresh event
 * rebuilds the card texts, and a delayed message re-applies the starting page.
 */
package com.my.peiyinapp.ui.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hwangjr.rxbus.thread.EventThread;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.ChargeInfo;
import com.my.peiyinapp.bl.common.VoiceSettingsStore;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.peiyinapp.payment.analytics.RemoteConfig;
import com.my.peiyinapp.ui.adapter.GalleryAdapter;
import com.my.peiyinapp.ui.adapter.TabFragmentAdapter;
import com.my.utils.strings.StringUtil;
import com.my.widget.NavigationTabStrip;

import github.hellocsl.layoutmanager.gallery.GalleryLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员页面
 */

public class ChargeFragment extends Fragment {

    @BindView(R.id.recycler)
    RecyclerView mVipRv;

    @BindView(R.id.nts_top)
    NavigationTabStrip tab;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;

    List<Fragment> fragments = new ArrayList<>();
    String[] tabTitles = {"普通会员", "超级会员"};
    /**
     * Read from arguments in setupGallery.
     */
    private List<ChargeInfo> vips;
    private List<ChargeInfo> svips;

    int currentIndex = 0;
    GalleryAdapter adapter;
    String vipstatus;
    String svipstatus;
    /**
     * Card texts passed to the gallery adapter: index 0 for the regular member card, index 1 for
     * the super member card.
     */
    String[] texts = new String[2];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_charge, null);
        ButterKnife.bind(this, rootView);
        RxBus.get().register(this);
        setupGallery();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }


    /**
     * Builds both card texts and pushes them to the adapter, so adapter must already exist when
     * this runs.
     */
    private void updateVipInfo() {
        String vipendtime = VoiceSettingsStore.getInstance(getActivity()).getVipEndTime();
        String svipendtime = VoiceSettingsStore.getInstance(getActivity()).getSVipEndTime();
        vipstatus =VoiceSettingsStore.getInstance(getActivity()).getVipStatus();

        String vipmsg = RemoteConfig.getInstance().getVipTextTip();
        // The remote tip must split on "|" into at least two parts, since parts 0 and 1 are read
        // directly.
        String[] vipmsgs = vipmsg.split("\\|");

        if(StringUtil.isEmpty(vipstatus)) {
            texts[0] = vipmsgs[0];
            texts[1] = vipmsgs[1];
        }
        else {
            if(vipstatus.equals("1")) {
                if(StringUtil.isEmpty(vipendtime)) {
                    texts[0] = "-";
                } else {
                    // Compares the first four characters of the end time, taken as a year, with
                    // the current year; a gap above 30 (for example 31) shows the lifetime label,
                    // while a gap of 5 shows the first ten characters of the end time, so the
                    // string needs at least ten characters.
                    if ((Integer.parseInt(vipendtime.substring(0, 4)) -
                            Integer.parseInt(CommonUtils2.formatTime(System.currentTimeMillis() / 1000 + "", "yyyy"))) > 30) {
                        texts[0] = "终身会员";
                    } else {
                        texts[0] = vipendtime.substring(0, 10) + "到期，购后到期时间顺序延长";
                    }
                }
            } else {
                texts[0] = vipmsgs[0];
            }

            if("1".equals(svipstatus)) {
                if(StringUtil.isEmpty(svipendtime)) {
                    texts[1] = "-";
                } else {
                    texts[1] = svipendtime.substring(0, 10) + "到期，购后到期时间顺序延长";
                }
            } else {
                texts[1] = vipmsgs[1];
            }
        }

        //每次数据刷新，都设置一次
        adapter.refreshData(texts);
        adapter.notifyDataSetChanged();
    }

    /**
     * Runs on the main thread for every "refresh" post, including this fragment's own
     * "coupon_index" events, which the type check ignores.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("refresh")})
    public void onRefresh(RefreshEvent event) {
        if(event.type.equals("vip")) {//收到更新通知
            updateVipInfo();
        }
    }

    private void setupGallery() {
        // With no arguments both lists stay null and the starting index stays 0.
        if(getArguments() != null) {
            vips = (List<ChargeInfo>) getArguments().getSerializable("vips");
            svips = (List<ChargeInfo>) getArguments().getSerializable("svips");
            ChargeInfo upsvip = (ChargeInfo) getArguments().getSerializable("upsvip");
            // getInt yields 0 when "index" is absent.
            currentIndex = getArguments().getInt("index");
        }

        GalleryLayoutManager manager = new GalleryLayoutManager(
                GalleryLayoutManager.HORIZONTAL);
        manager.attach(mVipRv);
        adapter = new GalleryAdapter(getActivity());
        //设置自定义缩放效果
        manager.setItemTransformer(new ScalePageTransformer());
        mVipRv.setAdapter(adapter);
        //选择监听，滑动选中后回调
        manager.setOnItemSelectedListener(new GalleryLayoutManager.OnItemSelectedListener() {
            @Override
            public void onItemSelected(RecyclerView recyclerView, View item,
                                            int position) {
                // Gallery selection drives the pager, whose page listener scrolls the gallery back
                // to the same position.
                mViewPager.setCurrentItem(position);
            }
        });

        // The pager is set up before updateVipInfo, and both after adapter is created above.
        setupViewPager();

        updateVipInfo();
    }

    private void setupViewPager() {
        TabFragmentAdapter pagerAdapter = new TabFragmentAdapter(getChildFragmentManager(), fragments);
        mViewPager.setAdapter(pagerAdapter);
        // Keeps up to two pages on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(2);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int pos) {
                // Carries the selected page index to every "refresh" subscriber.
                RefreshEvent event = new RefreshEvent<>("coupon_index");
                event.index = pos;

                RxBus.get().post("refresh", event);
                mVipRv.smoothScrollToPosition(pos);
            }
        });

        tab.setTitles(tabTitles);
        tab.setTypeface(Typeface.SANS_SERIF);
        // Binds the tab strip to the pager and starts it at currentIndex.
        tab.setViewPager(mViewPager, currentIndex);
        tab.setStripType(NavigationTabStrip.StripType.POINT);
        tab.setActiveColor(Color.parseColor("#3A9FFB"));
        tab.setInactiveColor(Color.parseColor("#333333"));

        // After 500 ms the handler re-selects currentIndex; the message code is not checked.
        handler.sendEmptyMessageDelayed(1000, 500);
    }

    /**
     * Created during field initialisation, so it uses the looper of the thread constructing the
     * fragment.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            mViewPager.setCurrentItem(currentIndex);
            return false;
        }
    });

    /**
     * Scales each gallery item to 1 - 0.1 × |offset| around its centre: the centred item (offset
     * 0) stays at 1.0, a neighbour at offset 1 becomes 0.9, one at offset 2 becomes 0.8.
     */
    public class ScalePageTransformer implements
            GalleryLayoutManager.ItemTransformer {

        @Override
        public void transformItem(GalleryLayoutManager manager, View view,
                                  float posOffset) {
            view.setPivotX(view.getWidth() / 2.0f);
            view.setPivotY(view.getHeight() / 2.0f);
            float scale = 1 - Math.abs(posOffset) * 0.1f;
            view.setScaleX(scale);
            view.setScaleY(scale);
        }
    }
}
