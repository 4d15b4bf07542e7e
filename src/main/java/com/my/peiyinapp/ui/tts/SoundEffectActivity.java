/*
 * Shows a tabbed pager of sound-effect categories. The list from SoundTypeLoader supplies each tab
 * title and one SoundEffectFragment per page, and it is also saved to CacheStore as JSON. initView
 * sets up the toolbar and status-bar padding, then calls setupViewPager, which must fill
 * soundEffects before the adapter is attached because the adapter reads that list. When the user
 * lands on a different page, a "refresh_effect" event carrying the category of the page just left
 * is posted under the RxBus "refresh" tag.
 */
package com.my.peiyinapp.ui.tts;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.SoundEffectBean;
import com.my.peiyinapp.bl.common.SoundTypeLoader;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.peiyinapp.ui.fragment.SoundEffectFragment;
import com.my.peiyinapp.ui.main.BaseActivity2;

import com.my.peiyinapp.util.CacheStore;

import java.util.List;

public class SoundEffectActivity extends BaseActivity2 implements View.OnClickListener {

    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private SoundEffectPagerAdapter adapter;
    /**
     * Shared by the adapter and the page listener; it is null until setupViewPager assigns it.
     */
    private List<SoundEffectBean> soundEffects;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sound_effect;
    }

    @Override
    protected void initView() {
        findViewById(R.id.m_back_iv).setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.m_title_tv);
        title.setText("音效");
        tabLayout = (SlidingTabLayout) findViewById(R.id.tl_1);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        CommonUtils2.setStatusBarPadding(this, findViewById(R.id.m_root_ll));
        setupViewPager();
    }

    private void setupViewPager() {
        soundEffects = SoundTypeLoader.getInstance().getSoundTypes();
        adapter = new SoundEffectPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);
        viewPager.setCurrentItem(0);
        // The limit equals the category count, so every page stays alive off screen once created;
        // with 5 categories the limit is 5.
        viewPager.setOffscreenPageLimit(soundEffects.size());
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // currentPosition still holds the previous page at this point, so the event names
                // the category being left; the field is updated only after posting.
                if (currentPosition != position) {
                    // Notify the category of the page being left
                    RefreshEvent refreshEvent = new RefreshEvent<>("refresh_effect");
                    refreshEvent.setFenlei(soundEffects.get(currentPosition).getFenlei());
                    RxBus.get().post("refresh", refreshEvent);
                    currentPosition = position;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // Stores the same list the pager was built from, serialized with Gson.
        CacheStore.saveSoundEffects(new Gson().toJson(soundEffects));
    }

    /**
     * Index of the last selected page. It starts at 0 to match setCurrentItem(0), and only the
     * page listener changes it.
     */
    int currentPosition = 0;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.m_back_iv) {
            finish();
        }
    }

    private class SoundEffectPagerAdapter extends FragmentPagerAdapter {

        public SoundEffectPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return soundEffects.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets a fragment keyed by its category's getFenlei value;
            // FragmentPagerAdapter calls this only when it has no fragment for the position yet.
            return SoundEffectFragment.newInstance(soundEffects.get(position).getFenlei());
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return soundEffects.get(position).getSoundname();
        }
    }
}
