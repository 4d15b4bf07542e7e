/*
 * Shows a tabbed screen with three extraction pages. onCreate inflates the layout and binds the
 * views with ButterKnife, and only then does initView use those fields. initView adds status-bar
 * padding and builds the three fragments in a fixed order. It then gives them to a ViewPager
 * adapter and links the tab strip to that pager, so tab index i labels page i.
 */
package com.my.peiyinapp.ui.tools;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.ui.adapter.TabFragmentAdapter;
import com.my.peiyinapp.ui.fragment.ExtractCopyLinkFragment;
import com.my.peiyinapp.ui.fragment.ExtractCopyTxtFragment;
import com.my.peiyinapp.ui.fragment.ExtractCopyVideoFragment;
import com.my.widget.NavigationTabStrip;

import java.util.ArrayList;

public class ExtractCopyActivity extends AudioBaseActivity {


    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.vp)
    ViewPager mViewPager;
    @BindView(R.id.nts_top)
    NavigationTabStrip tab;
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;

    /**
     * The order must match the order of the fragments.add calls in initView. For example, index 1
     * labels ExtractCopyVideoFragment.
     */
    private String[] tabTitles = new String[]{"短视频链接", "本地音视频", "Txt/Word"};

    /**
     * Filled in initView. Its order sets the page order and, through tabTitles, the tab labels.
     */
    ArrayList<Fragment> fragments = new ArrayList<>();


    /**
     * Only the back button is bound. It closes the screen, and any other id falls through to the
     * default case.
     */
    @OnClick({R.id.m_back_iv})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extract_copy);
        // Must come before initView, which reads mRootLl, mTitleTv, mViewPager and tab. Those
        // fields stay null until binding.
        ButterKnife.bind(this);
        initView();
    }


    private void initView() {

        CommonUtils2.setStatusBarPadding(this, mRootLl);
        mTitleTv.setText("文案提取");
        fragments.add(new ExtractCopyLinkFragment());
        fragments.add(new ExtractCopyVideoFragment());
        fragments.add(new ExtractCopyTxtFragment());

        TabFragmentAdapter adapter = new TabFragmentAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(0);
        // With three pages, a limit of 3 keeps every fragment alive. Switching tabs then does not
        // destroy and rebuild the neighbouring pages, as the default limit of 1 would.
        mViewPager.setOffscreenPageLimit(3);
        tab.setTitles(tabTitles);
        tab.setTypeface(Typeface.SANS_SERIF);
        // The start index 0 matches setCurrentItem(0), so the highlighted tab and the visible page
        // agree when the screen opens.
        tab.setViewPager(mViewPager, 0);
        tab.setStripType(NavigationTabStrip.StripType.POINT);
        tab.setActiveColor(Color.parseColor("#333333"));
        tab.setInactiveColor(Color.parseColor("#949494"));
    }
}
