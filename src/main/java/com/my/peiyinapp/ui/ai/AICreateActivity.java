/*
 * Hosts two pages in a ViewPager, a create page and an original page, and keeps a pair of header
 * labels styled to match whichever page is showing. The starting page comes from the launching
 * intent's "index" extra. After that, label taps, swipes and "refresh" bus events all go through
 * selectTab, so the page and the label styling stay in step. On start, and whenever an "ai_sync"
 * event arrives, loadLimits fetches usage limits and counts from the server and writes them into
 * the shared settings store.
 */
package com.my.peiyinapp.ui.ai;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ErrorHandler;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ResultCallback;
import com.my.peiyinapp.MyApplication;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.Data;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.common.VoiceSettingsStore;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.peiyinapp.network.ApiRequests;
import com.my.peiyinapp.ui.adapter.TabFragmentAdapter;
import com.my.peiyinapp.ui.main.BaseActivity2;

import java.util.ArrayList;

public class AICreateActivity extends BaseActivity2 {
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_create_tv)
    TextView mCreateTv;
    @BindView(R.id.m_original_tv)
    TextView mOriginalTv;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;

    /**
     * Page order is fixed by initView: position 0 is CreateFragment and position 1 is
     * OriginalFragment, and selectTab and onRefresh rely on these indices.
     */
    ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Page to show first, read from the "index" extra; it defaults to 0 when the extra is absent.
     */
    int initialIndex = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ai_create;
    }

    // Fetches the AI usage limits and counts and stores them locally
    private void loadLimits(){
        // The request is asynchronous, so initView carries on building the pager before these
        // values arrive.
        ApiRequests.requestSimple(this, "1166", "", new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                Data data = gson.fromJson(result, Data.class);
                // Each field of data.ai is copied into VoiceSettingsStore: the AI write, senior
                // and original limits and their matching counts, six values in all.
                VoiceSettingsStore.getInstance(MyApplication.getInstance()).setAIWriteLimit(data.ai.ailimit);
                VoiceSettingsStore.getInstance(MyApplication.getInstance()).setAIWriteNum(data.ai.ainum);
                VoiceSettingsStore.getInstance(MyApplication.getInstance()).setSeniorLimit(data.ai.seniorlimit);
                VoiceSettingsStore.getInstance(MyApplication.getInstance()).setSeniorNum(data.ai.seniornum);
                VoiceSettingsStore.getInstance(MyApplication.getInstance()).setOriginalLimit(data.ai.originallimit);
                VoiceSettingsStore.getInstance(MyApplication.getInstance()).setOriginalNum(data.ai.originalnum);
            }

            // A failure without a code leaves the stored limits as they were.
            @Override
            public void onFailed(String msg) {

            }

            @Override
            public void onFailed(String code, String msg) {
                // Failures that carry a code are handed to the shared ErrorHandler.
                ErrorHandler.handle(this, code, msg);
            }
        });
    }

    @Override
    protected void initView() {
        // Binding must happen first, because every later step uses the bound views.
        ButterKnife.bind(this);
        CommonUtils2.setStatusBarPadding(this, mRootLl);
        // Paired with unregister in onDestroy, so onRefresh only receives events while the
        // activity exists.
        RxBus.get().register(this);
        initialIndex = getIntent().getIntExtra("index", 0);
        fragments.add(new CreateFragment());
        fragments.add(new OriginalFragment());

        loadLimits();

        TabFragmentAdapter tabAdapter = new TabFragmentAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(tabAdapter);

        // Applied before the listener is attached, so the starting page and the label styling are
        // set directly here.
        selectTab(initialIndex);


        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Swipes also go through selectTab; its setCurrentItem call targets the page
                // already shown, so in effect only the label styling changes.
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    /**
     * Receives RefreshEvent objects posted with the "refresh" tag on the main thread, so it can
     * touch views directly.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("refresh")})
    public void onRefresh(RefreshEvent event) {
        String tag = event.tag;
        // Tags other than these three are ignored.
        if(tag.equals("ai_create")){
            selectTab(0);
        }else if(tag.equals("ai_wyc")){
            selectTab(1);
        }else if(tag.equals("ai_sync")){
            loadLimits();
        }
    }

    @OnClick({R.id.m_back_iv, R.id.m_create_tv, R.id.m_original_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_create_tv:
                selectTab(0);
                break;
            case R.id.m_original_tv:
                selectTab(1);
                break;
            default:
        }
    }

    /**
     * Example: index 1 moves the pager to OriginalFragment, gives mOriginalTv the theme background
     * and white text, and clears mCreateTv's background (resource 0) with title_txt text; any
     * index other than 0 or 1 leaves both labels unstyled.
     */
    public void selectTab(int index) {
        mViewPager.setCurrentItem(index);
        mCreateTv.setBackgroundResource(index == 0 ? R.drawable.rect_theme_22 : 0);
        mCreateTv.setTextColor(getResources().getColor(index == 0 ? R.color.white : R.color.title_txt));
        mOriginalTv.setBackgroundResource(index == 1 ? R.drawable.rect_theme_22 : 0);
        mOriginalTv.setTextColor(getResources().getColor(index == 1 ? R.color.white : R.color.title_txt));
    }
}
