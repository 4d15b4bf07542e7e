/*
 * Shows a screen with two swipeable pages, a video-sample list and a text-sample list, tied to a
 * sliding tab strip. The layout comes from getLayoutId, and initView does the wiring: it sets up
 * the back button and status-bar padding, builds the fragment list, wraps it in TabFragmentAdapter
 * on the ViewPager, and then binds the tab strip to the pager.
 */
package com.my.peiyinapp.ui.tts;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.ui.adapter.TabFragmentAdapter;
import com.my.peiyinapp.ui.fragment.TextSamplesFragment;
import com.my.peiyinapp.ui.fragment.VideoSamplesFragment;
import com.my.peiyinapp.ui.main.BaseActivity2;

import java.util.ArrayList;

public class ExampleTxtActivity extends BaseActivity2 implements View.OnClickListener {


    private ViewPager viewPager;
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    private SlidingTabLayout slidingTabLayout;
    /**
     * Titles are matched to pages by position, so index 0 must stay the video fragment and index 1
     * the text fragment, as added below.
     */
    String[] tabTitles = new String[]{"视频配音", "文案配音"};
    TabFragmentAdapter pagerAdapter;
    RelativeLayout rootLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_example_txt;
    }

    @Override
    protected void initView() {
        findViewById(R.id.m_back_iv).setOnClickListener(this);

        slidingTabLayout = (SlidingTabLayout) findViewById(R.id.m_slide_tab);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        rootLayout = findViewById(R.id.m_root_ll);
        CommonUtils2.setStatusBarPadding(this, rootLayout);

        //添加fragment
        VideoSamplesFragment videoSamplesFragment =new VideoSamplesFragment();
        TextSamplesFragment textSamplesFragment  = new TextSamplesFragment();
        fragments.add(videoSamplesFragment);
        fragments.add(textSamplesFragment);
        pagerAdapter = new TabFragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // With only two pages, a limit of 2 keeps both fragments alive while the user swipes
        // between them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(0);
        // This runs after setAdapter so the pager already holds its pages when the tabs are bound
        // to it.
        slidingTabLayout.setViewPager(viewPager, tabTitles);

    }

    @Override
    public void onClick(View view) {

        // Only the back icon is handled here; any other id falls through and does nothing.
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;

            default:
                break;
        }
    }
}
