/*
 * Shows the user's points balance with two tabbed record lists. initView finds the views, builds a
 * two-page pager of ExpendRecordFragment instances, registers with RxBus and requests the balance
 * through PowerRequester. The success callback sums the balance entries whose sellgroup is "3" and
 * writes the totals into the text views. A "pay_point_success" refresh event repeats that request,
 * and onDestroy unregisters the bus subscription made in initView.
 */
package com.my.peiyinapp.ui.usercenter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.PointInfo;
import com.my.peiyinapp.bl.bizinterface.model.PowerData;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.common.JsonUtil;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.peiyinapp.network.BizPath;
import com.my.peiyinapp.network.PowerRequester;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ErrorHandler;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ResultCallback;
import com.my.peiyinapp.payment.consume.VipManager;
import com.my.peiyinapp.ui.adapter.TabFragmentAdapter;
import com.my.peiyinapp.ui.fragment.ExpendRecordFragment;
import com.my.peiyinapp.ui.main.BaseActivity2;

import java.util.ArrayList;
import java.util.List;

public class MyPointActivity extends BaseActivity2 implements View.OnClickListener {
    ImageView backIv;
    TextView titleText;
    LinearLayout rootLayout;
    TextView pointText,monthText,oilText,oilBagText;
    List<PointInfo>  pointList =new ArrayList<>();
    /**
     * These four totals are rebuilt on each successful balance response, and totalPoints is the
     * sum of the other three.
     */
    float oilPoints	=0;//加油包
    float totalPoints=0;//总积分
    float remainingQuantity=0;//按月重置的剩余积分
    float remainingFree  =0;//免费剩余积分
    TabFragmentAdapter pagerAdapter;
    SlidingTabLayout tabLayout;
    ViewPager viewPager;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Titles are matched to pages by position, so this order must follow the fragments added in
     * initView: "add" first, then "expend".
     */
    String[] tabTitles  = {"获取记录", "消耗记录"};
    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_point;
    }

    //请求积分余额信息
    private void loadPointData() {
        PowerRequester.requestPower(this, BizPath.RIGHTS.getPath(), "10006"
                , "", new ResultCallback() {

                    @Override
                    public void onSuccess(String result) {
                       PowerData powerData  =JsonUtil.fromJson(result,PowerData.class);
                        // The list is replaced by the server's numberdetail on each response, not
                        // merged with earlier data.
                        pointList =powerData.data.numberdetail;
                        // The totals are reset first because this callback also runs again after a
                        // refresh event; without the reset, amounts from the previous load would
                        // be added twice.
                        remainingFree = 0;
                        remainingQuantity = 0;
                        oilPoints = 0;
                        for(int i=0;i<pointList.size();i++){
                            // Only entries in sellgroup "3" count, and their fields are numeric
                            // strings. Two such entries with remainingfree "5" and "0",
                            // remainingquantity "100" and "50", and oil "20" and "0" give 5 free,
                            // 150 monthly, 20 oil and 175 in total.
                            if(pointList.get(i).sellgroup.equals("3")){

                                remainingFree   = remainingFree+ Float.parseFloat(pointList.get(i).remainingfree);
                                remainingQuantity = remainingQuantity+Float.parseFloat(pointList.get(i).remainingquantity);
                                oilPoints =oilPoints+Float.parseFloat(pointList.get(i).oil) ;
                            }

                        }
                        totalPoints = remainingFree+remainingQuantity+oilPoints;
                        // The int cast drops any fraction, so 175.9 is shown as 175. The free part
                        // appears only inside this total.
                        pointText.setText(""+(int)(totalPoints));
                        monthText.setText("月剩余量（按月重置）："+(int)(remainingQuantity)+"积分");
                        oilText.setText("加油包剩余量（长期有效）："+(int)(oilPoints)+"积分");
                    }

                    @Override
                    public void onFailed(String msg) {
                        // Inside the anonymous callback, this refers to the ResultCallback
                        // instance, not the activity.
                        ErrorHandler.showError(this, msg);
                    }

                    @Override
                    public void onFailed(String errorCode, String msg) {
                        ErrorHandler.showErrorWithCode(this, errorCode, msg);
                    }

                });
    }
    @Override
    protected void initView() {
        // Registration starts here and is matched by the unregister in onDestroy, so refresh
        // events reach the screen for its whole life.
        RxBus.get().register(this);
        backIv = findViewById(R.id.m_back_iv);
        titleText = findViewById(R.id.m_title_tv);
        rootLayout = findViewById(R.id.m_root_ll);
        oilBagText = findViewById(R.id.m_oil_bag_tv);
        pointText = findViewById(R.id.m_point_tv);
        monthText = findViewById(R.id.m_month_tv);
        oilText = findViewById(R.id.m_oil_tv);
        tabLayout = findViewById(R.id.m_slide_tab);
        viewPager = findViewById(R.id.m_view_pager);
        titleText.setText("我的积分");
        CommonUtils2.setStatusBarPadding(this, rootLayout);
        fragments.add(ExpendRecordFragment.newInstance("add"));
        fragments.add(ExpendRecordFragment.newInstance("expend"));
        pagerAdapter = new TabFragmentAdapter(getSupportFragmentManager(), fragments);


        viewPager.setAdapter(pagerAdapter);
        // With only two pages, a limit of 2 keeps both record fragments alive while the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(0);
        tabLayout.setViewPager(viewPager, tabTitles);
        // The oil-bag entry is shown only to VIP users, and the check runs once when the view is
        // set up.
        if(!VipManager.getInstance().isVip()){
            oilBagText.setVisibility(View.GONE);
        }else{
            oilBagText.setVisibility(View.VISIBLE);
        }
        loadPointData();
        backIv.setOnClickListener(this);
        oilBagText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.m_back_iv) {
            finish();
        }else if (vId == R.id.m_oil_bag_tv) {
            Intent intent = new Intent(this, PointOilBagActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    /**
     * Only RefreshEvents posted under the "refresh" tag arrive here, and they are delivered on the
     * main thread, so views can be touched safely.
     */
    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent event) {
        // Refresh events with any other tag are ignored.
        if (event.tag.equals("pay_point_success")) {
            // The balance request is sent one second after the event arrives, posted so the main
            // thread is not held meanwhile.
            postDelayed(() -> loadPointData(), 1000);

        }
    }
}
