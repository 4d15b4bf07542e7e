/*
 * Shows anchor categories as tabs over a ViewPager, with one RealSampleFragment per category. The
 * categories come from the RealAnchorManager cache, or from a VersionChecker2 request whose JSON
 * Gson parses into AnchorTypes when nothing is cached. Both paths post message 1000 to
 * messageHandler, which builds the pager and tabs. The "index" intent extra picks the first tab,
 * and currentPosition then tracks the visible page so the page being left can clear its selection.
 */
package com.my.peiyinapp.ui.real;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ErrorHandler;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ResultCallback;
import com.my.peiyinapp.api.request.VersionChecker2;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.AnchorTypes;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.tts.RealAnchorManager;
import com.my.peiyinapp.ui.adapter.TabFragmentAdapter;
import com.my.peiyinapp.ui.fragment.RealSampleFragment;
import com.my.peiyinapp.ui.main.BaseActivity2;

import java.util.ArrayList;
import java.util.List;

public class RealAnchorActivity extends BaseActivity2 {

    @BindView(R.id.m_back_iv)
    ImageView mBackIv;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.title_layout)
    RelativeLayout mRootLl;
    @BindView(R.id.m_slide_tab)
    SlidingTabLayout mTabLayout;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;

    /**
     * Tab labels, index-aligned with anchorTypeItems and pageFragments.
     */
    String[] titles;
    /**
     * Index of the page on screen; onPageSelected reads it before overwriting it, so at that
     * moment it still names the page being left.
     */
    int currentPosition;

    List<AnchorTypes.ItemsBean> anchorTypeItems = new ArrayList<>();
    List<Fragment> pageFragments = new ArrayList<>();

    /**
     * Bound to the thread that creates the activity, so setupViewPager runs there even when the
     * load callback fires elsewhere, and the cached path runs only after initView returns;
     * returning false lets Handler's own empty handleMessage also run.
     */
    Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            if (msg.what == 1000) {
                setupViewPager();
            }

            return false;
        }
    });

    @Override
    protected int getLayoutId() {
        return R.layout.activity_real_anchor;
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        // A missing extra defaults to 0, the first category.
        currentPosition = getIntent().getIntExtra("index", 0);
        mTitleTv.setText("配音分类");
        CommonUtils2.setStatusBarPadding(this, findViewById(R.id.m_root_ll));

        AnchorTypes anchorTypes = RealAnchorManager.instance().getAnchorTypes();
        // No cached categories means a network load; setupViewPager waits until it succeeds.
        if (anchorTypes == null) {
            loadAnchorTypes();
        } else {
            // Replaces the empty list with the cached one rather than copying it.
            anchorTypeItems = anchorTypes.getItems();
            messageHandler.sendEmptyMessage(1000);
        }
    }

    private void loadAnchorTypes() {
        new VersionChecker2(this).checkVersion(new ResultCallback() {
            @Override
            public void onSuccess(String s) {
                AnchorTypes anchorTypes = new Gson().fromJson(s, AnchorTypes.class);
                // Appends to the list, which is still empty on this path because the cached branch
                // was skipped.
                anchorTypeItems.addAll(anchorTypes.getItems());
                messageHandler.sendEmptyMessage(1000);
            }

            @Override
            public void onFailed(String s) {

            }

            @Override
            public void onFailed(String s, String desc) {
                ErrorHandler.handleError(this, s, desc);
            }
        });
    }

    private void setupViewPager() {
        // Example: three categories give a titles array of length 3 and three fragments, with tab
        // i showing category i's name.
        titles = new String[anchorTypeItems.size()];
        for (int i = 0; i < anchorTypeItems.size(); i++) {
            titles[i] = anchorTypeItems.get(i).getName();
            RealSampleFragment fragment = RealSampleFragment.newInstance(anchorTypeItems.get(i).getName());
            pageFragments.add(fragment);
        }
        mViewPager.setAdapter(new TabFragmentAdapter(getSupportFragmentManager(), pageFragments));
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                ((RealSampleFragment) pageFragments.get(currentPosition)).resetSelection();
                currentPosition = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        mTabLayout.setViewPager(mViewPager, titles);
        // The tab strip and the pager are both moved to the starting index so they agree.
        mTabLayout.setCurrentTab(currentPosition);
        mViewPager.setCurrentItem(currentPosition);
    }


    /**
     * The back icon only closes this screen.
     */
    @OnClick({R.id.m_back_iv})
    public void onClick() {
        finish();
    }

}
