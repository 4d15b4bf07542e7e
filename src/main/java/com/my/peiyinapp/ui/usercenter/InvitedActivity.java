/*
 * Shows a single-tab pager whose one InvitedFragment lists account history entries at the "一级代理"
 * level. initView builds the fragment list, the adapter and the tabs, then posts a silent
 * loadData(0). The refresh button calls loadData(1), which differs only in showing result dialogs.
 * Each successful load parses the "history" JSON array with Gson, refills the shared agentList and
 * hands it to fragments.get(0).
 */
package com.my.peiyinapp.ui.usercenter;

import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.Bills;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.api.request.AccountApi;
import com.my.peiyinapp.ui.fragment.InvitedFragment;
import com.my.peiyinapp.ui.main.BaseActivity2;
import com.my.utils.strings.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.my.peiyinapp.util.ToastUtil;

/**
 * 邀请页面
 *
 */
public class InvitedActivity extends BaseActivity2{

    /**
     * One title, matching the single page that getCount() reports and the one fragment in the
     * list.
     */
    private final String[] titles = new String[]{"下级用户"};

    private FragmentPagerAdapter pagerAdapter;
    /**
     * Refilled in place on each load that yields a non-empty list, and the same instance is passed
     * to the fragment every time.
     */
    private List<Bills.HistoryBean> agentList = new ArrayList<>();
    private List<InvitedFragment> fragments = new ArrayList<>();
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    LinearLayout rootLayout;

    private void onRefreshClick(View view){
        // Refresh goes ahead only when isRapidClick(3000) returns false; otherwise a dialog asks
        // the user not to click quickly and nothing loads.
        if(!CommonUtils2.isRapidClick(3000)){
            loadData(1);
        }else{
            ToastUtil.tipDialog(this,"请不要快速点击");
        }
    }

    private void onBackClick(View view){
        finish();
    }

   /**
    * type 1 marks a user refresh and turns on the success and failure dialogs, while type 0 is the
    * silent first load. Errors reported through onFailed show their message for either type.
    */
   private void loadData(int type){
        new AccountApi(this).loadAccountInfo(new AccountApi.OrderChecker() {
            @Override
            public void onFailed(String msg) {
                ToastUtil.tipDialog(InvitedActivity.this,msg);
            }

            @Override
            public void onSuccess(String data) {
                String history = null;
                List<Bills.HistoryBean> list = null;
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // getString throws JSONException when the key is missing, so a reply without
                    // "history" lands in the catch with list still null.
                    history = jsonObject.getString("history");
                    if (!StringUtil.isEmpty(history)) {
                        list = new Gson().fromJson(history, new TypeToken<List<Bills.HistoryBean>>() {}.getType());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if(type == 1){
                        ToastUtil.tipDialog(InvitedActivity.this,"刷新失败");
                    }
                }
                // Null or empty results return here, so agentList and the fragment keep their
                // previous data and no success dialog appears. For example, a failed parse on
                // refresh shows only "刷新失败".
                if(list == null || list.isEmpty()) return;
                int size = list.size();
                agentList.clear();
                for(int i=0;i<size;i++){
                    Bills.HistoryBean item = list.get(i);
                    String lvl = item.getLvl();
                    // Only entries whose level is exactly "一级代理" are kept. Calling equals on the
                    // constant also passes over null levels without throwing.
                    if("一级代理".equals(lvl)){
                        agentList.add(item);
                    }
                }
                fragments.get(0).showHistory(agentList);
                if(type == 1){
                    ToastUtil.tipDialog(InvitedActivity.this,"刷新成功");
                }
            }
        });
    }

    @Override
    protected void initView() {
        tabLayout = findViewById(R.id.stl_);
        viewPager = findViewById(R.id.vp);
        rootLayout = findViewById(R.id.m_root_ll);
        CommonUtils2.setStatusBarPadding(this,rootLayout);
        findViewById(R.id.back).setOnClickListener(this::onBackClick);
        findViewById(R.id.refresh_tv).setOnClickListener(this::onRefreshClick);
        // Clearing first keeps the list at one fragment if initView runs again, so get(0) and
        // getCount() stay in step.
        if(!fragments.isEmpty()){
            fragments.clear();
        }
        fragments.add(new InvitedFragment());
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()){
            /**
             * 通过此方法来获取Fragment
             */
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            /**
             * 指定数量
             */
            @Override
            public int getCount() {
                return 1;
            }
        };
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager, titles);
        // Data is loaded once the window is first laid out (a posted task runs then), when the pager
        // has made the view of fragments.get(0) that the success callback writes into.
        viewPager.post(() -> loadData(0));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invited;
    }
}
