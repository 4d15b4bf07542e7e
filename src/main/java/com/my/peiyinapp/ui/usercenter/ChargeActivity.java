/*
 * A membership screen that keeps a horizontal gallery of tab cards and a two-page ViewPager (a VIP
 * purchase fragment and a voice-clone fragment) in step in both directions. Products come from
 * VipManager's cache or, when that is empty, from a product request. Either path ends by posting
 * message 1000, which builds the pages, then selects the page given by the "index" extra and later
 * checks for a coupon. The coupon comes from the "vip_coupon" preference or from the server, and
 * the couponHandled flag decides whether leaving the VIP page first opens a discount dialog that
 * can lead into WxPayManager or PayManager payment.
 */
package com.my.peiyinapp.ui.usercenter;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyinapp.R;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback;
import com.my.peiyinapp.api.coinvip.PayManager;
import com.my.peiyinapp.coinvip.WxPayManager;
import com.my.peiyinapp.payment.consume.VipManager;
import com.my.peiyinapp.api.request.CouponRequester;
import com.my.peiyinapp.bl.bizinterface.model.CouponInfos;
import com.my.peiyinapp.bl.bizinterface.model.VipProductRsp;
import com.my.peiyinapp.bl.bizinterface.model.VipProducts;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.common.DeviceInfoCache;
import com.my.peiyinapp.bl.common.JsonUtil;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.peiyinapp.dialog.UseCouponDialog;
import com.my.peiyinapp.network.BizPath;
import com.my.peiyinapp.network.PowerRequester;
import com.my.peiyinapp.ui.adapter.GalleryAdapter;
import com.my.peiyinapp.ui.fragment.VipFragment;
import com.my.peiyinapp.ui.fragment.VoiceCloneFragment;
import com.my.peiyinapp.ui.main.BaseActivity2;
import com.my.utils.strings.StringUtil;
import com.umeng.analytics.MobclickAgent;

import github.hellocsl.layoutmanager.gallery.GalleryLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.my.peiyinapp.util.PrefUtil;

public class ChargeActivity extends BaseActivity2 implements View.OnClickListener{

    RecyclerView recycler;
    ImageView chargeIv,backIv;
    List<Fragment> fragments = new ArrayList<>();
    ViewPager viewPager;
    GalleryAdapter galleryAdapter;
    /**
     * Page last reported by onPageSelected. It starts at 0, so the exit check treats the VIP page
     * as current until a page change fires.
     */
    int currentPage;
    LinearLayout rootLl;
    TextView titleTv;
    /**
     * Product id of the last product whose name contains ".viplife". It stays null when no name
     * matches.
     */
    String vipProductId;
    /**
     * Coupon offered in the exit dialog, from preferences or from the first entry of a server
     * response. While it is null, exiting just finishes.
     */
    CouponInfos coupon;
    View indicatorVip;
    View indicatorClone;
    /**
     * Once true, back press and the back icon finish directly. loadLocalCoupon sets it from
     * whether a stored coupon is still valid, and a "pay_vip_success" event sets it true.
     */
    boolean couponHandled = false;
    /**
     * Page to open with, read from the "index" extra with default 0.
     */
    int initIndex;
    private List<VipProducts> vipProducts = new ArrayList<>();

    // 1000: products loaded, build pages; 500: select the initial page; 2000: check the coupon
    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    initPager();
                    // The coupon check runs one second after the pages are built, on both the
                    // cached and the requested product paths.
                    handler.sendEmptyMessageDelayed(2000, 1000);
                    break;
                case 500:
                    // Message 500 arrives half a second after the adapter is set, moving both the
                    // pager and the gallery to the requested page.
                    viewPager.setCurrentItem(initIndex);
                    recycler.smoothScrollToPosition(initIndex);
                    break;
                case 2000:
                    loadLocalCoupon();
                    break;
            }
        }
    };

    // The first exit from the VIP page offers the coupon dialog to users who are not VIP yet
    private void handleExit() {
        if (couponHandled) {
            finish();
            return;
        }
        // The flag is set before any dialog opens, so the next exit finishes directly whatever the
        // dialog leads to.
        couponHandled = true;
        if (currentPage == 0) {
            if (!VipManager.getInstance().isVip()) {
                showCouponDialog();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Shrinks each gallery card about its own centre by 10% per unit of its distance fraction from
     * the middle. For example, fraction 0 gives scale 1.0, ±0.5 gives 0.95, and ±1 gives 0.9.
     */
    public class ScaleTransformer implements GalleryLayoutManager.ItemTransformer {
        @Override
        public void transformItem(GalleryLayoutManager layoutManager, View item, float fraction) {
            item.setPivotX(item.getWidth() / 2f);
            item.setPivotY(item.getHeight() / 2f);
            float scale = 1 - Math.abs(fraction) * 0.1f;
            item.setScaleX(scale);
            item.setScaleY(scale);
        }
    }

    /**
     * Serves pages from the list it is handed, which is the activity's own fragments list, so the
     * page count follows that list.
     */
    public class ChargePagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        List<Fragment> fragments;

        private ChargePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_recharge;
    }

    @Override
    protected void initView() {
        // Paired with unregister in onDestroy. onRefresh receives "refresh" events, including the
        // ones this activity posts itself.
        RxBus.get().register(this);

        initIndex = getIntent().getIntExtra("index",0);

        rootLl = (LinearLayout) findViewById(R.id.m_root_ll);
        backIv = (ImageView) findViewById(R.id.m_back_iv);
        titleTv = (TextView) findViewById(R.id.m_title_tv);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        recycler = (RecyclerView) findViewById(R.id.recycler);
        chargeIv = (ImageView) findViewById(R.id.m_charge_iv);
        indicatorVip = findViewById(R.id.indicator_vip);
        indicatorClone = findViewById(R.id.indicator_clone);
        backIv.setOnClickListener(this);

        CommonUtils2.setStatusBarPadding(this, rootLl);
        titleTv.setText("会员中心");

        // An empty device name falls back to the channel value from CommonUtils2.
        if (StringUtil.isEmpty(DeviceInfoCache.deviceName)) {
            DeviceInfoCache.deviceName = CommonUtils2.getUmengChannel();
        }

        List<VipProducts> changeVipProducts = VipManager.getInstance().getProducts();
        vipProducts = changeVipProducts;

        // A non-empty cached product list skips the network request entirely.
        if(changeVipProducts != null && changeVipProducts.size() != 0){
            for(int i=0;i<vipProducts.size();i++){
                // The loop does not stop at the first match, so the last ".viplife" product wins.
                if(vipProducts.get(i).getProductname().contains(".viplife")){
                    vipProductId = vipProducts.get(i).getProductid();
                }
            }
            handler.sendEmptyMessage(1000);

        }else{
            loadVipProducts();
        }

        GalleryLayoutManager layoutManager1 = new GalleryLayoutManager(GalleryLayoutManager.HORIZONTAL);
        layoutManager1.attach(recycler);
        galleryAdapter = new GalleryAdapter(this);

        layoutManager1.setItemTransformer(new ScaleTransformer());
        recycler.setAdapter(galleryAdapter);

        // Gallery selection drives the pager and the indicator. Because setCurrentItem also fires
        // onPageSelected, currentPage follows gallery taps as well.
        layoutManager1.setOnItemSelectedListener(new GalleryLayoutManager.OnItemSelectedListener() {
            @Override
            public void onItemSelected(RecyclerView recyclerView, View item, int position) {
                viewPager.setCurrentItem(position);
                updateIndicator(position);
            }
        });

        setupListeners();

    }

    /**
     * Runs once per message 1000 and appends to the shared fragments list before handing it to the
     * adapter.
     */
    private void initPager() {
        fragments.add(VipFragment.newInstance(vipProducts));
        fragments.add(new VoiceCloneFragment());
        ChargePagerAdapter mAdapter = new ChargePagerAdapter(getSupportFragmentManager(), fragments);

        viewPager.setAdapter(mAdapter);
        // With two pages, a limit of 1 keeps both fragments alive while either is shown.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The only place currentPage changes, so handleExit and showCouponDialog see the
                // page last selected here.
                currentPage = position;
                recycler.smoothScrollToPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        handler.sendEmptyMessageDelayed(500, 500);
    }

    /**
     * Keeps the first coupon of the response. An empty or missing list leaves coupon as it was.
     */
    private void loadCoupons() {
        CouponRequester requester = new CouponRequester(this);
        requester.request(new ApiCallback.ResultCallback() {
            @Override
            public void onSuccess(String result) {
                CouponInfos infos = new Gson().fromJson(result, CouponInfos.class);
                if (infos.coupo != null && infos.coupo.size() > 0) {
                    coupon = infos.coupo.get(0);
                }
            }

            @Override
            public void onFailed(String error) {
            }

            @Override
            public void onFailed(String code, String msg) {
                ApiCallback.ErrorHandler.handleError(this, code, msg);
            }
        });
    }

    private void showCouponDialog() {
        if(coupon == null){
            finish();
            return;
        }
        UseCouponDialog dialog = new UseCouponDialog(this);
        // The pay type is the current page, which is 0 here because handleExit opens the dialog
        // only from the VIP page.
        dialog.setPayType(currentPage);
        dialog.setCouponInfos(coupon);
        dialog.setVipProducts(vipProducts.get(0));
        dialog.setCallback(new ApiCallback.CloseListener() {
            @Override
            public void onClose(int data) {
                // Posted on every close of the dialog, before the page check.
                RxBus.get().post("refresh",
                        new RefreshEvent<String>("agree_xieyi"));
                if (currentPage == 0) {
                    String price = vipProducts.get(0).getRealprice();
                    String memberId = vipProducts.get(0).getProductid();
                    String extData = vipProducts.get(initIndex).getProductname();
                    // Discounted price of the first product. For example, realprice "198" and
                    // coupon price "30" give 168.0, so money becomes "168.0".
                    float amount = Float.parseFloat(vipProducts.get(0).getRealprice()) - Float.parseFloat(coupon.price);
                    String money = amount + "";
                    // The choice passed into the dialog, data, is kept and later picks the payment
                    // path: 1 goes to WxPayManager and any other value to PayManager.
                    CommonUtils2.showPayDialog(ChargeActivity.this, data, new ApiCallback.CloseListener() {
                        @Override
                        public void onClose(int result) {
                            // Payment starts only when the pay dialog reports 1.
                            if (result == 1) {
                                String id;
                                // The coupon id goes with the payment only when the first product
                                // is the ".viplife" product; otherwise "0" is sent.
                                if (!memberId.equals(vipProductId))
                                    id = "0";
                                else
                                    id = coupon.id;

                                RxBus.get().post("refresh",
                                        new RefreshEvent<String>("coupon_pay"));
                                if (data == 1) {
                                    WxPayManager.getInstance(ChargeActivity.this).startWxDataPay(extData, "1",
                                            Double.parseDouble(money), Double.parseDouble(price), 1, id, memberId, ChargeActivity.this);
                                } else {
                                    PayManager.getInstance(ChargeActivity.this).subscribeMemberPrice(extData, "2",
                                            Double.parseDouble(money), Double.parseDouble(price), 1, id, memberId, ChargeActivity.this);
                                }
                            }
                        }
                    });
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        handleExit();
    }

    private void setupListeners() {

    }

    /**
     * A stored coupon counts as valid while its end_time, in epoch seconds, is not earlier than
     * the current second. For example, end_time 5000 with now at 4900 leaves 100 and keeps it.
     */
    private void loadLocalCoupon() {
        String coupo = (String) PrefUtil.getString(this, "vip_coupon", "");

        if (StringUtil.isEmpty(coupo)) {
            // With nothing stored, the flag is cleared so the exit dialog can appear once a server
            // coupon arrives.
            couponHandled = false;
            loadCoupons();
        } else {
            coupon = new Gson().fromJson(coupo, CouponInfos.class);
            // Unparseable stored JSON yields null, so the entry is dropped and a fresh coupon is
            // requested.
            if(coupon == null){
                couponHandled = false;
                PrefUtil.remove(this, "vip_coupon");
                loadCoupons();
                return;
            }
            // An empty end_time becomes "0", which makes time negative and treats the coupon as
            // expired.
            if (StringUtil.isEmpty(coupon.end_time)) {
                coupon.end_time = "0";
            }
            long time = Long.parseLong(coupon.end_time) - System.currentTimeMillis() / 1000;
            if (time < 0) {
                couponHandled = false;
                PrefUtil.remove(this, "vip_coupon");
                loadCoupons();
            } else {
                // A still-valid stored coupon suppresses the exit dialog and is broadcast as
                // "coupon_get" with the coupon attached.
                couponHandled = true;
                RefreshEvent<String> sEvent = new RefreshEvent<>("coupon_get");
                sEvent.setCoupon(coupon);
                RxBus.get().post("refresh", sEvent);
            }
        }
    }

    /**
     * Position 0 highlights the VIP tab and image; position 1 highlights the clone tab and shows
     * the clone image.
     */
    private void updateIndicator(int position) {
        chargeIv.setImageResource(position == 0 ? R.mipmap.bg_charge_vip : R.mipmap.bg_charge_clone);
        indicatorVip.setBackgroundResource(position == 0 ? R.drawable.rect_orange_2 : R.drawable.rect_gray_2);
        indicatorClone.setBackgroundResource(position == 1 ? R.drawable.rect_orange_2 : R.drawable.rect_gray_2);
    }

    @Override
    public void onBackPressed() {
        handleExit();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping pending 500, 1000 and 2000 messages stops pager or coupon work from running
        // after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        RxBus.get().unregister(this);
    }

    @Subscribe(
            tags = {
                    @Tag("refresh")
            }, thread = EventThread.MAIN_THREAD
    )

    public void onRefresh(RefreshEvent event) {
        // After a VIP purchase, leaving the screen no longer offers the coupon.
        if (event.action.equals("pay_vip_success")) {
            couponHandled = true;
        }
    }


    /**
     * Fetches products when the cache is empty. On success it stores them in VipManager, so later
     * openings take the cached path in initView.
     */
    private void loadVipProducts() {
        HashMap<String, String> params = new HashMap<>();
        params.put("apiversion", "0");
        params.put("producttype", "101");
        PowerRequester.requestPower(this, BizPath.PRODUCT.getPath(), "10201",
                JsonUtil.toJson(params),
                new ApiCallback.ResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // Responses arriving after the activity starts finishing are ignored.
                        if (!isFinishing()) {
                            VipProductRsp resp = JsonUtil.fromJson(result, VipProductRsp.class);
                            // A missing response or data list returns before message 1000, so no
                            // pages are built.
                            if (resp == null || resp.getData() == null) return;
                            vipProducts = resp.getData();
                            VipManager.getInstance().setProducts(vipProducts);
                            for(int i=0;i<vipProducts.size();i++){
                                if(vipProducts.get(i).getProductname().contains(".viplife")){
                                    vipProductId = vipProducts.get(i).getProductid();
                                }
                            }

                            handler.sendEmptyMessage(1000);
                        }
                    }

                    @Override
                    public void onFailed(String error) {
                        ApiCallback.ErrorHandler.showError(this, error);
                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        ApiCallback.ErrorHandler.handleError(this, code, msg);
                    }
                });
    }
}
