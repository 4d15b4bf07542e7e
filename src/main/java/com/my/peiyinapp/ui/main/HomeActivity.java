/*
 * The app's main screen: a pager of five tab fragments with a custom bottom bar, plus the start-up
 * work done when that screen opens. initView binds views, registers for RxBus events, builds the
 * fragment list and runs initData before the pager gets its adapter. Most of initData's storage
 * and cache work needs the external-storage permission; it runs again when an "init_sdcard"
 * refresh event arrives. Network and VIP callbacks post Messages to the handler, which turns them
 * into dialogs. Bus events on the "refresh" tag switch tabs, hide or show the bottom bar, and
 * schedule the follow-up work after a login.
 */
package com.my.peiyinapp.ui.main;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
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
import com.my.peiyinapp.MyApplication;
import com.my.peiyinapp.R;
import com.my.peiyinapp.payment.analytics.EventTracker;
import com.my.peiyinapp.WxPayManager.check.PayRecorder;
import com.my.peiyinapp.PayRecorder.Holder;
import com.my.peiyinapp.payment.analytics.RemoteConfig;
import com.my.peiyinapp.coinvip.VipCoinManager;
import com.my.peiyinapp.payment.consume.CoinConsumeHelper;
import com.my.peiyinapp.payment.consume.ConsumeCoinQueue;
import com.my.peiyinapp.payment.consume.VipManager;
import com.my.peiyinapp.api.request.AccountApi;
import com.my.peiyinapp.api.request.StatusLoader;
import com.mingyang.common.utils.SpUtils;
import com.my.peiyinapp.bl.bizinterface.model.InviteInfo;
import com.my.peiyinapp.bl.common.StoragePaths;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.common.DeviceInfoCache;
import com.my.peiyinapp.bl.common.FileUtils;
import com.my.peiyinapp.bl.common.VoiceSettingsStore;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.bl.db.TtsDbHelper;
import com.my.peiyinapp.bl.db.UserManager;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.peiyinapp.bl.tts.AnchorManager;
import com.my.peiyinapp.bl.tts.RealAnchorManager;
import com.my.peiyinapp.bl.tts.SamplesManager;
import com.my.peiyinapp.dialog.ConfirmDialogListener;
import com.my.peiyinapp.dialog.DialogHelper;
import com.my.peiyinapp.dialog.InfoDialog;
import com.my.peiyinapp.dialog.InviteListDialog;
import com.my.peiyinapp.dialog.VipPayDialog;
import com.my.peiyinapp.ui.adapter.TabFragmentAdapter;
import com.my.peiyinapp.ui.fragment.RealFragment;
import com.my.peiyinapp.ui.fragment.ToolsFragment;
import com.my.peiyinapp.ui.fragment.HomeFragment;
import com.my.peiyinapp.ui.fragment.UserCenterFragment;
import com.my.peiyinapp.ui.fragment.WorkFragment;
import com.my.utils.strings.StringUtil;
import com.my.widget.NoSlideViewPager;
import com.qiyukf.unicorn.api.Unicorn;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.my.peiyinapp.util.PrefUtil;
import com.my.peiyinapp.util.ToastUtil;

public class HomeActivity extends BaseActivity2 {

    /**
     * Set to true on the first onResume and never cleared by anything here.
     */
    boolean resumed;
    @BindView(R.id.m_viewpager)
    NoSlideViewPager mViewPager;
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_bottom_ll)
    LinearLayout mBottomLl;

    @BindView(R.id.m_home_iv)
    ImageView mHomeIv;
    @BindView(R.id.m_home_tv)
    TextView mHomeTv;
    @BindView(R.id.m_tool_iv)
    ImageView mToolIv;
    @BindView(R.id.m_tool_tv)
    TextView mToolTv;
    @BindView(R.id.m_real_iv)
    ImageView mRealIv;
    @BindView(R.id.m_real_tv)
    TextView mRealTv;
    @BindView(R.id.m_work_iv)
    ImageView mWorkIv;
    @BindView(R.id.m_work_tv)
    TextView mWorkTv;
    @BindView(R.id.m_mine_iv)
    ImageView mMineIv;
    @BindView(R.id.m_mine_tv)
    TextView mMineTv;
    @BindView(R.id.m_mine_ll)
    LinearLayout mMineLl;

    /**
     * Tab index i of the bottom bar maps to fragments.get(i), so the list order and the indices in
     * selectTab must stay in step.
     */
    TabFragmentAdapter pagerAdapter;
    ArrayList<Fragment> fragments = new ArrayList<>();
    int currentTab = 0;
    /**
     * Reset in initView and set only by the "init_sdcard" event, so the "user info synced" toast
     * in initData shows only on that second run.
     */
    boolean sdcardInitialized = false;
    PayRecorder versionChecker;

    /**
     * The handler is created on the thread that builds the activity, so its callbacks run there
     * and may touch views and dialogs. what 1 and 2 come from the VIP status listener with an
     * expiry time string; what 5 carries the invite list from loadInviteList.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Cases 1 and 2 show the same "about to expire" dialog and cases 3 and 4 the same
            // "expired" dialog. Any other status value shows nothing.
            switch (msg.what) {
                case 1:
                    String time1 = (String) msg.obj;
                    InfoDialog dialogGo = new InfoDialog(HomeActivity.this);
                    dialogGo.setData("会员权益即将过期",
                            "您的会员到期时间为" + time1 + ", 为了您可以正常使用会员特权，请及时充值！", 0);
                    // Dialogs are skipped once the activity is finishing, since a window cannot be
                    // shown for a closing activity.
                    if (!isFinishing()) {
                        dialogGo.show();
                    }
                    break;
                case 2:
                    String time2 = (String) msg.obj;
                    InfoDialog dialogGo2 = new InfoDialog(HomeActivity.this);
                    dialogGo2.setData("会员权益即将过期",
                            "您的会员到期时间为" + time2 + ", 为了您可以正常使用会员特权，请及时充值！", 0);
                    if (!isFinishing()) {
                        dialogGo2.show();
                    }
                    break;
                case 3:
                    String timeStr = (String) msg.obj;
                    InfoDialog dialog = new InfoDialog(HomeActivity.this);
                    dialog.setData("会员权益已经过期",
                            "您的会员特权已失效，失效时间为" + timeStr + ",请及时充值！", 0);
                    if (!isFinishing()) {
                        dialog.show();
                    }
                    break;
                case 4:
                    String timeStrVip = (String) msg.obj;
                    InfoDialog dialog1 = new InfoDialog(HomeActivity.this);
                    dialog1.setData("会员权益已经过期",
                            "您的会员特权已失效，失效时间为" + timeStrVip + ",请及时充值！", 0);
                    if (!isFinishing()) {
                        dialog1.show();
                    }
                    break;
                case 5:
                    List<InviteInfo> invitor = (List<InviteInfo>) msg.obj;
                    InviteListDialog dialogN = new InviteListDialog(HomeActivity.this);
                    dialogN.setData(invitor);
                    if (!isFinishing()) {
                        dialogN.show();
                    }
                    break;
            }
            // Returning false lets Handler.handleMessage run after this callback; the plain
            // Handler's version does nothing.
            return false;
        }
    });

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {


        // Views are bound and the bus subscription is made before initData, because an
        // "init_sdcard" event may call back into initData later. onDestroy undoes the
        // registration.
        ButterKnife.bind(this);
        RxBus.get().register(this);

        CommonUtils2.initOcr();

        // Order here fixes the tab indices: 0 home, 1 tools, 2 real, 3 work, 4 mine.
        fragments.add(new HomeFragment());
        fragments.add(new ToolsFragment());
        fragments.add(new RealFragment());
        fragments.add(new WorkFragment());
        fragments.add(new UserCenterFragment());
        sdcardInitialized = false;

        // The analytics event is only sent for a logged-in user, with the VIP flag as "1" or "0"
        // and the current coin balance as a string.
        if (UserManager.getInstance(this).isLogin()) {
            HashMap<String, String> map = new HashMap<>();
            map.put("appid", "peiyinapp");
            map.put("userId", UserManager.getInstance(this).userId);
            if (VipManager.getInstance().isVip()) {
                map.put("isVip", "1");
            } else {
                map.put("isVip", "0");
            }
            map.put("coins", "" + CoinConsumeHelper.getInstance(this).getCoinBalance());
            EventTracker.trackEventWithParams(this, "Pay_user", map);
        }
        initData();
        pagerAdapter = new TabFragmentAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(pagerAdapter);
        // A limit of 5 is at least the four neighbours of any page, so all five fragments stay
        // alive instead of being rebuilt on tab switches.
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.setCurrentItem(0);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the bottom bar in step when the page changes in code, since
                // NoSlideViewPager is driven by selectTab.
                selectTab(position);
            }
        });
    }

    /**
     * The date is stored only on success. After a failure, the next initData still sees a
     * different day and calls this again.
     */
    private void checkDailyReset(final String today) {
        new StatusLoader(this).loadDescription(new StatusLoader.Callback() {
            @Override
            public void onFailed(String errorInfo) {

            }

            @Override
            public void onSuccess(String statueDescription) {
                VoiceSettingsStore.getInstance(HomeActivity.this).setIsToday(today);
                // A new day starts the tools' daily count (PlayLimitChecker) again.
                SpUtils.put("TOOLS_RESTRICT", 0);
            }

        });
    }

    /**
     * Parses the balance response into InviteInfo and hands its invitor list to the handler as
     * message 5. A null list shows no dialog; an empty list still does.
     */
    private void loadInviteList() {
        AccountApi loader = new AccountApi(this);
        loader.loadBalance(new AccountApi.OrderChecker() {
            @Override
            public void onFailed(String errorMsg) {

            }

            @Override
            public void onSuccess(String message1) {
                InviteInfo balanceResult;
                balanceResult = new Gson().fromJson(message1, InviteInfo.class);
                List<InviteInfo> invitor = balanceResult.invitor;
                if (invitor != null) {
                    Message msg222 = new Message();
                    msg222.obj = invitor;
                    msg222.what = 5;
                    handler.sendMessage(msg222);
                }
            }
        });
    }

    /**
     * Called from initView and again after "init_sdcard". Everything inside the permission check
     * is repeated on the second call, including the file copies and refreshes.
     */
    private void initData() {
        CommonUtils2.createDirectories();
        AnchorManager.instance().addAnchor(this);
        Unicorn.initSdk();
        // Without this permission, only the ready flag and the daily checks at the end run.
        if (CommonUtils2.hasPermission(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            RemoteConfig.getInstance().isReportEvent();
            File file = new File(StoragePaths.getRootConfDir());
            if (!file.exists()) {
                Holder.getInstance().init(HomeActivity.this);
            }
            // This runs before createAppFolders, so the check sees only what earlier launches
            // left. On a fresh install, setting reset_data true and apiVersion to 4 makes the
            // version block below skip the cache purge.
            if (!FileUtils.exists(StoragePaths.getRootConfDir())) {
                PrefUtil.put(HomeActivity.this, "reset_data", true);
                PrefUtil.put(HomeActivity.this, "apiVersion", Integer.parseInt("4"));
            }

            CommonUtils2.createAppFolders();

            VipManager.getInstance().onRefresh("");
            SamplesManager.instance().onRefresh("");
            ConsumeCoinQueue.getInstance(this).restoreFromCache();

            FileUtils.copyRawFile(this, R.raw.diamond, "diamond.mp3", StoragePaths.getMusicDirPath());
            FileUtils.copyRawFile(this, R.raw.samplebgm, "samplebgm.mp3", StoragePaths.getMusicDirPath());
            CommonUtils2.createAudioFile(60.0f);

            UserManager.getInstance(this);
            TtsDbHelper.getInstance(this).init(this);
            // True only on the run triggered by "init_sdcard".
            if (sdcardInitialized&&UserManager.getInstance(this).isLogin()) {
                ToastUtil.show(this, "用户信息已同步");
            }
            // The listener's status becomes the message's what and the expiry time its obj, so
            // statuses 1 to 4 pick one of the handler's dialogs.
            VipCoinManager.getInstance(this).refreshVipStatus("", new VipCoinManager.VipListener() {
                @Override
                public void onVipChanged(int status, String expireTime) {
                    Message msg = new Message();
                    msg.what = status;
                    msg.obj = expireTime;
                    handler.sendMessage(msg);
                }
            });

            // One-time migration of stored TTS times: the flag is written before the loop, so it
            // runs at most once. A time such as "12.30" becomes "12-30"; times without a dot are
            // left alone.
            Boolean is_up_tts = (Boolean) PrefUtil.get(HomeActivity.this, "updata_tts", false);
            if (!is_up_tts) {
                PrefUtil.put(HomeActivity.this, "updata_tts", true);
                List<TTSData> mInfoList = TtsDbHelper.getInstance(HomeActivity.this).getAll();
                for (int i = 0; i < mInfoList.size(); i++) {
                    TTSData info = mInfoList.get(i);
                    if (info.time.contains(".")) {
                        String time = info.time.replaceAll("\\.", "-");
                        TtsDbHelper.getInstance(HomeActivity.this).updateTime(info, time);
                    }
                }
            }

            // Seconds between the remote timestamp and now; a lag of less than ten hours counts as zero
            String fzts_date_time = RemoteConfig.getInstance().getTimestamp();
            if (StringUtil.isEmpty(fzts_date_time)) {
                DeviceInfoCache.lastUpdateTime = 0;
            } else {
                long current_time = System.currentTimeMillis() / 1000;
                // Worked cases, with diff = remote seconds minus now. 1000 ahead stores 1000. 7200
                // behind (-7200) stores 0. 39600 behind stores -39600. A diff of exactly 0 or of
                // -36000 or less falls to the last branch and is stored as is.
                if (Long.parseLong(fzts_date_time) / 1000 - current_time > 0) {
                    DeviceInfoCache.lastUpdateTime = Long.parseLong(fzts_date_time) / 1000 - current_time;
                } else if (Long.parseLong(fzts_date_time) / 1000 - current_time < 0 && Long.parseLong(fzts_date_time) / 1000 - current_time > -36000) {
                    DeviceInfoCache.lastUpdateTime = 0;
                } else {
                    DeviceInfoCache.lastUpdateTime = Long.parseLong(fzts_date_time) / 1000 - current_time;
                }
            }

            // Any stored apiVersion below 4 marks reset_data false and records 4. For example, a
            // stored 3 forces the purge below once; on the next launch 4 equals 4, so nothing
            // changes.
            int currentVersion = Integer.parseInt("4");
            int prevVersion = (int) PrefUtil.get(this, "apiVersion", 0);
            if (prevVersion < currentVersion) {
                PrefUtil.put(this, "reset_data", false);
                PrefUtil.put(this, "apiVersion", currentVersion);
            }
            // Clears cached configuration once after an API version change
            boolean is_update = (boolean) PrefUtil.get(this, "reset_data", false);
            // The purge needs both the cleared flag and an existing config directory. It deletes
            // the cached type, anchor, sample and control files and the charge file, recreates the
            // folders and the bundled sound, and reloads anchors, samples and VIP data.
            if (!is_update && FileUtils.exists(StoragePaths.getRootConfDir())) {
                FileUtils.delete(StoragePaths.getRootConfDir() + "type.data");
                FileUtils.delete(StoragePaths.getRootConfDir() + "anchors.data");
                FileUtils.delete(StoragePaths.getRootConfDir() + "real_type.data");
                FileUtils.delete(StoragePaths.getRootConfDir() + "real_anchors.data");
                FileUtils.delete(StoragePaths.getRootConfDir() + "record_samples_type.data");
                FileUtils.delete(StoragePaths.getRootConfDir() + "text_samples.data");
                FileUtils.delete(StoragePaths.getRootConfDir() + "text_samples_type.data");
                FileUtils.delete(StoragePaths.getRootConfDir() + "record_samples.data");
                FileUtils.delete(StoragePaths.getRootConfDir() + "graycontrol.data");
                FileUtils.delete(StoragePaths.getChargePath());
                FileUtils.createDir(StoragePaths.getMusicDirPath());
                PrefUtil.put(HomeActivity.this, "charge_time", 0L);

                CommonUtils2.createAppFolders();

                FileUtils.copyRawFile(this, R.raw.diamond, "diamond.mp3", StoragePaths.getMusicDirPath());

                VoiceSettingsStore.getInstance(this).setBackgroundMusicVersion(0);
                SamplesManager.instance().onRefresh("text");
                VipManager.getInstance().onRefresh("");
                AnchorManager.instance().loadAnchors();
                RealAnchorManager.instance().loadData();
                // Setting the flag last means a run cut short before this point purges again on
                // the next launch.
                PrefUtil.put(HomeActivity.this, "reset_data", true);
            }
        }
        // Set on every call, whether or not the permission block ran.
        if (!MyApplication.ready) {
            MyApplication.ready = true;
        }
        // The date strings compared are "yyyy-MM-dd" of the current time. Any day change resets
        // the sign-in, coupon and copy-extraction prefs, then checkDailyReset stores the new day.
        String today = VoiceSettingsStore.getInstance(this).getIsToday();
        String now = CommonUtils2.formatDateTime("" + System.currentTimeMillis() / 1000, "yyyy-MM-dd");
        if (!now.equals(today)) {
            PrefUtil.put(this, "SignStatus", false);
            PrefUtil.put(HomeActivity.this, "ShowCoupou", false);
            PrefUtil.put(this, "RemoveCopyExtraction", 0);
            checkDailyReset(now);
        }
        // A stored value of "0" is simply replaced with today. Any other different date calls
        // Holder.refresh instead and leaves the stored value alone. Either way the watermark value
        // goes back to 0 on a new day.
        String IsRetainToday = VoiceSettingsStore.getInstance(this).getIsRetainToday();
        if (!now.equals(IsRetainToday)) {
            if (!IsRetainToday.equals("0")) {
                Holder.getInstance().refresh(HomeActivity.this);
            } else {
                VoiceSettingsStore.getInstance(this).setIsRetainToday(now);
            }
            VoiceSettingsStore.getInstance(this).setWaterMarkSVip(0);
        }
    }

    /**
     * Time of the last back press that showed the hint, in milliseconds; 0 means none yet.
     */
    private long lastBackPressTime = 0;

    @Override
    public void onBackPressed() {
        long current = System.currentTimeMillis();
        // Two presses count as one exit gesture if the second comes within 2000 ms. For example,
        // presses at t and t+1500 finish, while t and t+2500 show the hint again and restart the
        // window. A gap of exactly 2000 finishes.
        if (lastBackPressTime == 0 || current - lastBackPressTime > 2 * 1000) {
            lastBackPressTime = current;
            ToastUtil.show(this, "再按一次退出程序");
        } else {
            this.finish();
        }
    }

    /**
     * Colours and icons of all five tabs are set on every call, so exactly one looks checked for
     * positions 0 to 4. Any other position unchecks all of them, and the ViewPager clamps it to a
     * valid page.
     */
    private void selectTab(int position) {
        currentTab = position;
        mHomeTv.setTextColor(getResources().getColor(position == 0 ? R.color.theme_color : R.color.title_txt));
        mHomeIv.setImageResource(position == 0 ? R.mipmap.icon_home_checked : R.mipmap.icon_home_unchecked);

        mToolTv.setTextColor(getResources().getColor(position == 1 ? R.color.theme_color : R.color.title_txt));
        mToolIv.setImageResource(position == 1 ? R.mipmap.icon_tool_checked : R.mipmap.icon_tool_unchecked);

        mRealTv.setTextColor(getResources().getColor(position == 2 ? R.color.theme_color : R.color.title_txt));
        mRealIv.setImageResource(position == 2 ? R.mipmap.icon_real_checked : R.mipmap.icon_real_unchecked);

        mWorkTv.setTextColor(getResources().getColor(position == 3 ? R.color.theme_color : R.color.title_txt));
        mWorkIv.setImageResource(position == 3 ? R.mipmap.icon_work_checked : R.mipmap.icon_work_unchecked);

        mMineTv.setTextColor(getResources().getColor(position == 4 ? R.color.theme_color : R.color.title_txt));
        mMineIv.setImageResource(position == 4 ? R.mipmap.icon_mine_checked : R.mipmap.icon_mine_unchecked);
        // Switches without the scroll animation. Repeating the current item from onPageSelected
        // leaves the page as it is.
        mViewPager.setCurrentItem(currentTab, false);
    }

    /**
     * Each bottom-bar container maps to the fragment index set up in initView.
     */
    @OnClick({R.id.m_home_ll, R.id.m_tool_ll, R.id.m_real_ll, R.id.m_work_ll, R.id.m_mine_ll})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_home_ll:
                selectTab(0);
                break;
            case R.id.m_tool_ll:
                selectTab(1);
                break;
            case R.id.m_real_ll:
                selectTab(2);
                break;
            case R.id.m_work_ll:
                selectTab(3);
                break;
            case R.id.m_mine_ll:
                selectTab(4);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        // Drops pending dialog messages and the delayed login runnable, so neither runs after the
        // activity is gone.
        handler.removeCallbacksAndMessages(null);
        // The whole process ends when this activity is destroyed for good, not when it is only
        // recreated for a configuration change.
        if (!isChangingConfigurations())
            System.exit(0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent without the "index" extra returns to the home tab (0).
        currentTab = intent.getIntExtra("index", 0);
        selectTab(currentTab);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Receives RefreshEvent posts on the "refresh" tag on the main thread. Types not listed below
     * are ignored.
     */
    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {@Tag("refresh")}
    )
    public void onRefresh(RefreshEvent event) {
        String type = event.type;
        if (type.equals("login")) {
            // The follow-up runs 3000 ms after the login event, through the same handler, so
            // onDestroy cancels it too.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Only a stored status of exactly "1" counts as VIP; anything else shows the
                    // VIP purchase dialog.
                    Boolean vipStatus = VoiceSettingsStore.getInstance(HomeActivity.this).getVipStatus().equals("1");
                    if (!vipStatus) {
                        VipPayDialog vipGuideDialog = new VipPayDialog(HomeActivity.this);
                        vipGuideDialog.show();
                    }
                    if (UserManager.getInstance(HomeActivity.this).isLogin()) {
                        loadInviteList();
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("userid", UserManager.getInstance(HomeActivity.this).userId);
                        MobclickAgent.onEvent(HomeActivity.this, "__register", map);
                        Holder.getInstance().load(HomeActivity.this);
                    }
                    // Runs for every login event whatever the login state, in addition to the call
                    // inside the check above.
                    Holder.getInstance().load(HomeActivity.this);
                    // Resetting the anchor detail version to 0 before loadAnchors makes the anchor
                    // list load again.
                    VoiceSettingsStore.getInstance(HomeActivity.this).setAnchorDetailVersion(0);
                    AnchorManager.instance().loadAnchors();
                }
            }, 3000);
        } else if (type.equals("home_index")) {
            // event.index goes straight to selectTab, so it should be one of the indices 0 to 4.
            selectTab(event.index);
        } else if (type.equals("keyboard_open")) {
            // Hides the bottom bar while a keyboard is open; "keyboard_close" restores it.
            mBottomLl.setVisibility(View.GONE);
        } else if (type.equals("keyboard_close")) {
            mBottomLl.setVisibility(View.VISIBLE);
        } else if (type.equals("init_sdcard")) {
            // The flag is set before initData so the sync toast can show. The "init_work" event
            // posted afterwards on the same tag reaches this method too, but no branch handles it.
            sdcardInitialized = true;
            initData();
            RxBus.get().post("refresh", new RefreshEvent<>("init_work"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag only records that a resume has happened; nothing here reads it.
        if (!resumed) {
            resumed = true;
        }
        MobclickAgent.onResume(this);
        // A new PayRecorder is made on each resume. A failed checkVersion shows a dialog whose
        // confirm ends the process and whose cancel does nothing.
        versionChecker = new PayRecorder(this);
        if (!versionChecker.checkVersion()) {
            DialogHelper.showSimpleDialog(this, new ConfirmDialogListener.ShareDialogListener() {
                @Override
                public void onConfirm() {
                    System.exit(0);
                }

                @Override
                public void onCancel() {

                }
            }, getString(R.string.invalid_version));
        }
        // startCheck(1) runs on every resume, whether or not the version check passed.
        versionChecker.startCheck(1);
    }
}
