/*
 * Loads the video sample categories and shows one page per category under a scrolling tab strip.
 * onCreateView binds the views and calls loadSamples, which shows the loading layout and asks
 * SamplesManager for the categories. The callback stores the result in fields and posts message 0
 * on success or 1 on failure. The Handler then builds the pages and tabs on its own thread, or
 * shows the failure tip. Pages and titles are built in the same loop, so tab i always labels page
 * i.
 */
package com.my.peiyinapp.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.VideoSamplesType;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.my.peiyinapp.bl.tts.SamplesManager;
import com.my.peiyinapp.ui.adapter.AbstractTitleAdapter;
import com.my.peiyinapp.ui.adapter.SamplesTabNavigatorAdapter;
import com.my.peiyinapp.ui.adapter.TabFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

public class VideoSamplesFragment extends Fragment {


    private ViewPager viewPager;
    private TabFragmentAdapter pagerAdapter;
    MagicIndicator indicator;
    private TextView failTip;
    LinearLayout loadingLayout;

    /**
     * Message 0 expects samplesType to be set; message 1 needs no data.
     */
    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    loadingLayout.setVisibility(View.GONE);
                    failTip.setVisibility(View.GONE);
                    // Clearing fragments and replacing titles makes a repeated message 0 rebuild
                    // the pages from scratch instead of appending to them.
                    fragments.clear();
                    titles = new ArrayList<String>();
                    // For example, with three categories the loop makes pages with indexes 0, 1
                    // and 2, whose titles are added in the same order.
                    int num =  samplesType.getItems().size();
                    for (int i = 0; i < num; i++) {
                        VideoSamplesType.ItemsBean type = samplesType.getItems().get(i);
                        VideoSamplesFragment2 fragment = VideoSamplesFragment2.newInstance(type.getTypeId(),i);
                        fragments.add(fragment);
                        titles.add(type.getName());
                    }
                    //当前fragment没有added到activity时直接返回，防止异常
                    if(!isAdded()){
                        return;
                    }
                    pagerAdapter = new TabFragmentAdapter(getChildFragmentManager(), fragments);
                    viewPager.setAdapter(pagerAdapter);
                    // The offscreen limit equals the page count, so every page is kept alive once
                    // created instead of being destroyed when swiped away.
                    viewPager.setOffscreenPageLimit(fragments.size());
                    viewPager.setCurrentItem(0);
                    CommonNavigator commonNavigator = new CommonNavigator(requireContext());
                    // Skim-over mode lets the tabs follow the pager's scroll position while a
                    // swipe is in progress.
                    commonNavigator.setSkimOver(true);
                    AbstractTitleAdapter navigatorAdapter = new SamplesTabNavigatorAdapter();
                    navigatorAdapter.setViewPager(viewPager);
                    navigatorAdapter.addItems(titles);
                    commonNavigator.setAdapter(navigatorAdapter);
                    indicator.setNavigator(commonNavigator);
                    // Binding forwards the pager's scroll and selection events to the indicator so
                    // the tab highlight follows page changes.
                    ViewPagerHelper.bind(indicator, viewPager);
                    break;
                case 1:
                    // On failure the loading view is hidden and the tip is shown; nothing retries.
                    loadingLayout.setVisibility(View.GONE);
                    failTip.setVisibility(View.VISIBLE);
                    break;
            }

        }

        ;
    };

    List<VideoSamplesType.ItemsBean> items;
    List<String> titles;

    private void loadSamples() {
        loadingLayout.setVisibility(View.VISIBLE);
        SamplesManager.instance().getVideoSamplesType(new SamplesManager.SamplesListener<VideoSamplesType>() {
            @Override
            public void onFail() {
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onSuccess(VideoSamplesType samples) {
                // Both fields are set before the message is posted, so the Handler reads the new
                // data.
                VideoSamplesFragment.this.samplesType = samples;
                VideoSamplesFragment.this.items = samples.getItems();
                handler.sendEmptyMessage(0);
            }
        });
    }

    VideoSamplesType samplesType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity's R.id.viewpager view serves only to resolve layout parameters; with
        // attachToRoot false the root is not added to it.
        View rootView = inflater.inflate(R.layout.fragment_text_samples, (ViewGroup) getActivity().findViewById(R.id.viewpager), false);
        failTip = (TextView) rootView.findViewById(R.id.fail_tip);
        viewPager = (ViewPager) rootView.findViewById(R.id.vp);
        indicator = (MagicIndicator) rootView.findViewById(R.id.indicator);
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.loading_layout);
        loadSamples();
        return rootView;
    }


    /**
     * Holds the current page fragments; it is cleared and refilled on each successful load.
     */
    private ArrayList<Fragment> fragments=new ArrayList<Fragment>();
}
