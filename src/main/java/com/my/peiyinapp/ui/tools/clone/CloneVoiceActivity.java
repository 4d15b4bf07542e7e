/*
 * Hosts two fragments in a ViewPager, a recording tab and an upload tab, and gives both the same
 * "cloneinfo" string from the launching intent. The tabs are two TextViews. selectTab restyles
 * them and moves the pager, so the tab highlight and the visible page change together whenever a
 * tab is tapped.
 */
package com.my.peiyinapp.ui.tools.clone;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.ui.adapter.TabFragmentAdapter;
import com.my.peiyinapp.ui.fragment.CloneVoiceFragment;
import com.my.peiyinapp.ui.fragment.CloneAudioFragment;
import com.my.peiyinapp.ui.main.BaseActivity2;

import java.util.ArrayList;
import java.util.List;

public class CloneVoiceActivity extends BaseActivity2 implements View.OnClickListener {

    ImageView backImage;
    TextView titleText, recordTab, uploadTab;
    LinearLayout rootLayout;
    ViewPager viewPager;
    /**
     * List order fixes the page index: index 0 is the recording fragment and index 1 is the upload
     * fragment. selectTab and the click handler depend on this order.
     */
    List<Fragment> fragments=new ArrayList<>();
    TabFragmentAdapter pagerAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clone_voice;
    }

    @Override
    protected void initView() {
        backImage=findViewById(R.id.m_back_iv);
        titleText=findViewById(R.id.m_title_tv);
        rootLayout=findViewById(R.id.m_root_ll);
        recordTab=findViewById(R.id.m_record_tv);
        uploadTab=findViewById(R.id.m_upload_tv);
        viewPager=findViewById(R.id.viewpager);

        titleText.setText("语音克隆");
        CommonUtils2.setStatusBarPadding(CloneVoiceActivity.this,rootLayout);

        // getStringExtra returns null when the extra is absent. The value is passed on unchanged
        // to both fragments.
        String cloneInfo=getIntent().getStringExtra("cloneinfo");
        fragments.add(CloneVoiceFragment.newInstance(cloneInfo));
        fragments.add(CloneAudioFragment.newInstance(cloneInfo));
        pagerAdapter=new TabFragmentAdapter(getSupportFragmentManager(),fragments);
        viewPager.setAdapter(pagerAdapter);
        // Called after the adapter is set so that setCurrentItem has pages to move to. It also
        // applies the initial highlight to the recording tab.
        selectTab(0);


        backImage.setOnClickListener(CloneVoiceActivity.this);
        recordTab.setOnClickListener(CloneVoiceActivity.this);
        uploadTab.setOnClickListener(CloneVoiceActivity.this);
    }

    /**
     * The chosen tab gets the rect_theme_10 background and white text. The other tab gets no
     * background (resource 0) and title_txt text. The pager then moves to that index, so only
     * indexes 0 and 1 are meaningful.
     */
    private void selectTab(int tabIndex) {
        recordTab.setBackgroundResource((tabIndex == 0) ? R.drawable.rect_theme_10 : 0);
        recordTab.setTextColor(ContextCompat.getColor(this, (tabIndex == 0) ? R.color.white : R.color.title_txt));
        uploadTab.setBackgroundResource((tabIndex == 1) ? R.drawable.rect_theme_10 : 0);
        uploadTab.setTextColor(ContextCompat.getColor(this, (tabIndex == 1) ? R.color.white : R.color.title_txt));
        viewPager.setCurrentItem(tabIndex);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_record_tv:
                selectTab(0);
                break;
            case R.id.m_upload_tv:
                selectTab(1);
                break;
        }
    }

}
