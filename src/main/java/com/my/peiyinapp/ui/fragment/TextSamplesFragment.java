/*
 * Loads the list of text sample categories and shows one child page per category in a ViewPager
 * under a tab indicator. loadData shows the loading view and asks SamplesManager for the
 * categories. Its callbacks post message 0 on success or 1 on failure to the handler, which then
 * builds the pages or shows the failure tip. When the user moves to another page, the page being
 * left has its playback released. The MediaPlayer listener methods release the player or update
 * the play highlight in itemAdapter.
 */
package com.my.peiyinapp.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.TextSamplesType;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.my.peiyinapp.bl.tts.SamplesManager;
import com.my.peiyinapp.ui.adapter.AbstractTitleAdapter;
import com.my.peiyinapp.ui.adapter.SampleItemAdapter;
import com.my.peiyinapp.ui.adapter.SamplesTabNavigatorAdapter;
import com.my.peiyinapp.ui.adapter.TabFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

public class TextSamplesFragment extends Fragment implements View.OnClickListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener, ViewPager.OnPageChangeListener {


    /**
     * Released and set to null in onDestroy and in onError.
     */
    MediaPlayer mediaPlayer;
    /**
     * Passed with playedIndex to itemAdapter.updatePlayState once the player is prepared.
     */
    int selectedIndex;
    int playedIndex;
    List<TextSamplesType.ItemsBean> items;
    View rootView;
    SampleItemAdapter itemAdapter;

    TextSamplesType samplesType;
    private TextView failTip;

    List<String> titles;
    MagicIndicator indicator;
    private ViewPager viewPager;
    private TabFragmentAdapter pagerAdapter;
    /**
     * Index of the page shown, kept so onPageSelected can release that page when another is
     * chosen.
     */
    private int currentPage = 0;
    private ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * Message 0 builds the category pages from samplesType, 1 hides loading and shows the failure
     * tip, and 2 runs loadData again.
     */
    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    rootView.findViewById(R.id.loading_layout).setVisibility(View.GONE);
                    failTip.setVisibility(View.GONE);

                    // The pages and titles are rebuilt from scratch, so a second successful load
                    // does not duplicate tabs.
                    fragments.clear();
                    titles = new ArrayList<>();
                    for (TextSamplesType.ItemsBean item : samplesType.getItems()) {
                        fragments.add(TextSamplesFragment2.newInstance(item.getTypeId()));
                        titles.add(item.getName());
                    }
                    // Checked before getChildFragmentManager and requireContext, which throw when
                    // the fragment is no longer attached.
                    if (!isAdded()) {
                        return;
                    }
                    pagerAdapter = new TabFragmentAdapter(getChildFragmentManager(), fragments);
                    viewPager.setAdapter(pagerAdapter);
                    // The offscreen limit equals the page count, so every category page stays
                    // alive instead of being recreated on swipes.
                    viewPager.setOffscreenPageLimit(fragments.size());
                    //默认显示
                    viewPager.setCurrentItem(0);

                    CommonNavigator navigator = new CommonNavigator(requireContext());
                    navigator.setSkimOver(true);
                    AbstractTitleAdapter mTitleAdapter = new SamplesTabNavigatorAdapter();
                    mTitleAdapter.setViewPager(viewPager);
                    mTitleAdapter.addItems(titles);
                    navigator.setAdapter(mTitleAdapter);
                    indicator.setNavigator(navigator);

                    // Makes the indicator follow the pager's scrolling and selection.
                    ViewPagerHelper.bind(indicator, viewPager);

                    break;
                case 1:
                    rootView.findViewById(R.id.loading_layout).setVisibility(View.GONE);
                    failTip.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    loadData();
                    break;


            }
        }
    };

    @Override
    public void onClick(View view) {
        // The back view ends the host activity with result code 1000 and an empty intent.
        if (view.getId() == R.id.back) {
            Intent intent = new Intent();
            getActivity().setResult(1000, intent);
            getActivity().finish();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (itemAdapter != null) {
            // Passing -1 for both indexes clears the playing highlight when playback finishes.
            itemAdapter.updatePlayState(-1, -1);
            itemAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity's viewpager is used only for layout parameters; false keeps the view from
        // being attached to it.
        rootView = inflater.inflate(R.layout.fragment_text_samples, (ViewGroup) getActivity()
                .findViewById(R.id.viewpager), false);
        failTip = rootView.findViewById(R.id.fail_tip);
        viewPager = rootView.findViewById(R.id.vp);
        //实例化MagicIndicator
        indicator = rootView.findViewById(R.id.indicator);
        //设置Viewpager滑动监听

        viewPager.addOnPageChangeListener(this);


        loadData();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

    }

    @Override
    public boolean onError(MediaPlayer player, int i, int i1) {
        // Releases the player and clears the highlight; any exception, such as a null itemAdapter,
        // is caught and printed. Returning false tells MediaPlayer the error was not handled, so
        // the completion listener is called as well.
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            itemAdapter.updatePlayState(-1, -1);
            itemAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0,
                               float arg1, int arg2) {
    }

    /**
     * Releases playback on the page being left before recording the new index; e.g. moving from
     * page 0 to page 2 releases page 0's child and sets currentPage to 2.
     */
    @Override
    public void onPageSelected(int arg0) {
        ((TextSamplesFragment2) fragments.get(currentPage)).release();
        currentPage = arg0;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Playback starts only once preparation is done, and then the selected and played items
        // are marked in the adapter.
        mediaPlayer.start();
        itemAdapter.updatePlayState(selectedIndex, playedIndex);
        itemAdapter.notifyDataSetChanged();

    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // Runs after any saved pager position has been restored and overrides it with page 0.
        super.onViewStateRestored(savedInstanceState);
        // 确保每次显示时都从第一页开始
        resetToFirstPage();
    }

    /**
     * 重置到第一页
     */
    public void resetToFirstPage() {
        // Guards calls made before onCreateView has found the pager.
        if (viewPager != null) {
            viewPager.setCurrentItem(0);
        }
    }

    /**
     * 加载样例分类
     */
    void loadData() {
        // Stays visible until the handler hides it on success or failure.
        rootView.findViewById(R.id.loading_layout).setVisibility(View.VISIBLE);


        SamplesManager.instance().getTextSamplesType(new SamplesManager.TextSamplesTypeListener() {
            @Override
            public void onFail() {
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onSuccess(TextSamplesType samplesType) {
                // Stored before the message is sent, because the handler reads samplesType when it
                // builds the pages.
                TextSamplesFragment.this.samplesType = samplesType;
                items = samplesType.getItems();
                handler.sendEmptyMessage(0);
            }
        });

    }
}
