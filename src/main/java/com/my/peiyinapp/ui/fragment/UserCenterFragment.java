/*
 * Shows the signed-in user's name, ID, coin balance, avatar and membership state, and sends taps
 * on its rows to other screens or dialogs. onCreate inflates the layout once, finds the views,
 * wires click listeners, registers with RxBus and calls refreshVipStatus; onCreateView only
 * returns that prebuilt view. RxBus events on the "refresh" tag become delayed messages on
 * uiHandler, whose cases call updateUserInfo or refreshVipStatus, remove the container's children,
 * or show and dismiss the login dialog. Avatar bitmaps are downloaded in an AsyncTask and handed
 * back through the same handler as message 0. onPause drops pending messages 0 to 5, and onDestroy
 * drops all of them.
 */
package com.my.peiyinapp.ui.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.gyf.immersionbar.ImmersionBar;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.thread.EventThread;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.my.peiyinapp.util.LogUtil;
import com.mingyang.common.RequestFactory;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ResultCallback;
import com.my.peiyinapp.R;
import com.my.peiyinapp.asr.SettingsData;
import com.my.peiyinapp.bl.common.ClipboardHelper;
import com.my.peiyinapp.bl.common.VoiceSettingsStore;
import com.my.peiyinapp.bl.common.JsonUtil;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.common.ImageUtils2;
import com.my.peiyinapp.bl.common.FileUtils;
import com.my.peiyinapp.bl.db.UserManager;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.peiyinapp.coinvip.VipCoinManager;
import com.my.peiyinapp.dialog.CouponDialog;
import com.my.peiyinapp.dialog.LoadingDialog;
import com.my.peiyinapp.network.BizPath;
import com.my.peiyinapp.network.PowerRequester;
import com.my.peiyinapp.payment.analytics.RemoteConfig;
import com.my.peiyinapp.payment.consume.CoinConsumeHelper;
import com.my.peiyinapp.handler.HandlerHost;
import com.my.peiyinapp.handler.HandlerUtil;
import com.my.peiyinapp.ui.usercenter.AboutActivity;
import com.my.peiyinapp.ui.usercenter.BillsActivity;
import com.my.peiyinapp.ui.usercenter.CharacterActivity;
import com.my.peiyinapp.ui.usercenter.EarnCashActivity;
import com.my.peiyinapp.ui.usercenter.FeedBackActivity;
import com.my.peiyinapp.ui.usercenter.FeedBackTypeActivity;
import com.my.peiyinapp.ui.usercenter.MyPointActivity;
import com.my.peiyinapp.ui.usercenter.SettingsActivity;
import com.my.peiyinapp.ui.usercenter.UserInfoActivity;
import com.my.peiyinapp.ui.usercenter.WeChatServiceActivity;
import com.my.utils.strings.StringUtil;
import com.my.widget.CircleImageView;
import com.my.widget.GradientView;
import com.snowplowanalytics.snowplow.Snowplow;
import com.my.peiyinapp.util.PrefUtil;

import java.io.File;

public class UserCenterFragment extends Fragment implements View.OnClickListener, HandlerHost {
    CircleImageView avatarView;
    View rootView;
    RelativeLayout rootLayout;
    TextView tipView;
    GradientView copyButton;
    TextView userInfoView;
    GradientView statusView;
    TextView nameView;
    ImageView chargeIcon;
    LinearLayout vipLayout;
    TextView refreshVipView;
    LinearLayout earnCashLayout;
    LinearLayout userInfoLayout;
    LinearLayout couponLayout;
    /**
     * Set true when message 4 shows the login dialog, and set back to false when message 5 or 6
     * dismisses a showing dialog.
     */
    private boolean loggingIn;
    LoadingDialog loadingDialog;
    /**
     * Membership status string from VoiceSettingsStore, reloaded in onCreate and on both branches
     * of refreshVipStatus. The feedback row compares it with "-1" to choose between
     * FeedBackActivity and FeedBackTypeActivity.
     */
    String vipType;
    /**
     * Hidden when the member branch of refreshVipStatus runs, and emptied by message 3, which the
     * "ad" refresh event triggers.
     */
    private ViewGroup container;

    /**
     * Every assignment in this class sets it to true, so a tap on the charge icon takes the
     * openChargePageFree branch.
     */
    boolean vipEnabled = true;
    /**
     * True for about 500 ms after the copy button is tapped; during that time taps on the user
     * info row return early. Message 1000 clears it.
     */
    boolean copying = false;

    private ProgressDialog progressDialog;

    /**
     * Sends one request on the RIGHTS path with code "10006". All three callbacks are empty, so
     * the result is ignored. refreshVipStatus calls this only while the "active_power" preference
     * is still false.
     */
    private void loadRights() {
        PowerRequester.requestPower(getActivity(), BizPath.RIGHTS.getPath(), "10006",
                "", new ResultCallback() {
                    @Override
                    public void onSuccess(String json) {
                    }
                    @Override
                    public void onFailed(String code, String errorText) {

                    }

                    @Override
                    public void onFailed(String ErrorInfo) {

                    }
                });
    }

     /**
      * Loads the bitmap from the user's photo URL off the main thread. The result goes to
      * avatarView through a what-0 message on uiHandler rather than through onPostExecute, which
      * is why doInBackground returns null.
      */
     public void loadAvatar() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                Bitmap bitmap = CommonUtils2.loadBitmapFromUrl((UserManager.getInstance(getActivity())).photo);
                Message message = new Message();
                message.what = 0;
                message.obj = bitmap;
                uiHandler.sendMessage(message);
                return null;
            }
        }.execute();
    }

    /**
     * Fills the ID and coin line and keeps an ID-stamped image at the peyinapp_face2 path under
     * external storage. For example, user 123 with a balance of 50 shows "ID：123   金币数：50" and
     * hides the copy button, while a balance of 0 shows only "ID：123" and shows the copy button.
     */
    private void updateUserInfo() {
        // Every lookup below goes through getActivity(), and getResources() throws when the
        // fragment is detached, so nothing runs in that state.
        if (getActivity() == null) return;
        if (UserManager.getInstance(getActivity()).isLogin()) {
            userInfoView.setVisibility(View.VISIBLE);
            if (CoinConsumeHelper.getInstance(getActivity()).getCoinBalance() > 0) {
                userInfoView.setText(String.format("ID：%s   金币数：%d", UserManager.getInstance(getActivity()).userId, CoinConsumeHelper.getInstance(getActivity()).getCoinBalance()));
                copyButton.setVisibility(View.GONE);
            } else {
                copyButton.setVisibility(View.VISIBLE);
                userInfoView.setText(String.format("ID：%s", UserManager.getInstance(getActivity()).userId));
            }
            // The face image is drawn only when this path does not exist. Because the logged-out
            // branch passes the same path to cleanDir, a later login can redraw it with the new
            // user's ID.
            File file = new File(Environment.getExternalStorageDirectory() + "/peyinapp_face2");
            FileUtils.cleanDir(Environment.getExternalStorageDirectory() + "/peyinapp_face");
            if (!file.exists()) {
                Bitmap map = BitmapFactory.decodeResource(getResources(), R.mipmap.face);
                // Draws "ID:" plus the user ID onto the bundled face bitmap, in black, before the
                // bitmap is saved as a JPEG at the path above.
                map = ImageUtils2.drawTextTopLeft(getActivity(), map, "ID:" + UserManager.getInstance(getActivity()).userId, 25, Color.parseColor("#000000"), 15, 30);
                CommonUtils2.saveBitmapAsJpeg(map, Environment.getExternalStorageDirectory() + "/peyinapp_face2");
            }
        } else {
            FileUtils.cleanDir(Environment.getExternalStorageDirectory() + "/peyinapp_face2");
            userInfoView.setVisibility(View.GONE);
            statusView.setVisibility(View.GONE);
            copyButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // One Intent is shared by every case; only the cases that call setClass use it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.m_charge_iv:
                if (vipEnabled) {
                    CommonUtils2.openChargePageFree(getActivity(), 0);
                } else {
                    intent.setClass(getActivity(), CharacterActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.refresh_vip_tv:
                //刷新vip状态
                refreshVipView.setClickable(false);
                // The timer is created on the first tap and reused after that. The label shows
                // millisecond / 1000 with integer division, so a tick of 7500 reads "已刷新(7s)". The
                // view stays unclickable until onFinish restores the original label.
                if (refreshTimer == null) {
                    refreshTimer = new SettingsData(10000, 1000);
                }
                refreshTimer.start(new SettingsData.Callback() {
                    @Override
                    public void onTick(long millisecond) {
                        refreshVipView.setText("已刷新(" + (millisecond / 1000) + "s)");
                    }

                    @Override
                    public void onFinish() {
                        refreshVipView.setText("刷新会员");
                        refreshVipView.setClickable(true);
                    }
                }, "refresh_vip");

                // Asks VipCoinManager to refresh membership. requireActivity throws if the
                // fragment is detached, unlike the getActivity calls used elsewhere.
                VipCoinManager.getInstance(requireActivity()).refreshVipStatus("", null);
                break;
            case R.id.m_copy_tv:
                copying = true;
                ClipboardHelper.getInstance().copyWithPermission(getActivity(), UserManager.getInstance(getActivity()).userId);

                // Clears the copying flag 500 ms later through message 1000.
                uiHandler.sendEmptyMessageDelayed(1000, 500);
                break;
            case R.id.order_history:
                intent.setClass(getActivity(), BillsActivity.class);
                startActivity(intent);
                break;
            case R.id.m_help_ll:
                // 先判断是否登录
                if (UserManager.getInstance().isLogin()) {
                    // Logged-in users reach the customer service page when the remote flag is on,
                    // and WeChatServiceActivity when it is off.
                    if (RemoteConfig.getInstance().isCustomerServiceEnabled()) {
                        CommonUtils2.openCustomerService(0, getActivity());
                    } else {
                        startActivity(new Intent(getActivity(), WeChatServiceActivity.class));
                    }
                } else {
                    // 如果未登录，跳转到登录页
                    CommonUtils2.navigateToLogin(getActivity());
                }
                break;
            case R.id.m_point_ll:
                //判断是否登录
                if (UserManager.getInstance().isLogin()) {
                    intent.setClass(getActivity(), MyPointActivity.class);
                    startActivity(intent);
                } else if (!CommonUtils2.isRapidClick(800)) {
                    CommonUtils2.navigateToLogin(getActivity());
                }
                break;
            case R.id.m_set_ll:
                intent.setClass(getActivity(), SettingsActivity.class);
                startActivity(intent);
                break;
            case R.id.m_vip_ll:
                CommonUtils2.openChargePageFree(getActivity(), 0);
                break;
            case R.id.m_feedback_ll:
                // Exactly "-1" opens FeedBackActivity; any other status opens
                // FeedBackTypeActivity.
                if (vipType.equals("-1")) {
                    intent.setClass(getActivity(), FeedBackActivity.class);
                } else {
                    intent.setClass(getActivity(), FeedBackTypeActivity.class);
                }
                startActivity(intent);
                break;
            case R.id.m_userinfo_ll:
                // Suppresses the tap that arrives during the 500 ms window after a copy.
                if (copying) return;

                //判断是否登录
                if (UserManager.getInstance(getActivity()).isLogin()) {
                    intent.setClass(getActivity(), UserInfoActivity.class);
                    startActivity(intent);
                } else if (!CommonUtils2.isRapidClick(800)) {
                    CommonUtils2.navigateToLogin(getActivity());
                }
                break;
            case R.id.m_about_ll:
                intent.setClass(getActivity(), AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.m_earn_ll://赚钱
                intent.setClass(getActivity(), EarnCashActivity.class);
                startActivity(intent);
                break;
            case R.id.m_coupon_ll://优惠券
                new CouponDialog(getActivity()).show();
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the whole header from UserManager and VoiceSettingsStore. It updates the tracker
     * app id, runs the one-time rights request, then either fills the name, ID line, avatar and
     * membership tip for a logged-in user or resets these views to the login prompt. It is called
     * from onCreate, messages 2 and 5, and setUserVisibleHint.
     */
    public void refreshVipStatus() {
        try {
            // The user id and token go into the shared request object; the token is left out while
            // it is serialized as the tracker's app id. Errors are only reported, so the UI refresh
            // below still runs.
            RequestFactory.getInstance().build().setUserId(UserManager.getInstance().userId);
            RequestFactory.getInstance().build().setToken(UserManager.getInstance().token);
            if (Snowplow.getTracker("appTracker") != null) {
                RequestFactory.getInstance().build().setToken(null);
                String appId = JsonUtil.toJson(RequestFactory.getInstance().build());
                RequestFactory.getInstance().build().setToken(UserManager.getInstance().token);
                Snowplow.getTracker("appTracker").setAppId(appId);
            } else {
                LogUtil.log("Snowplow.getTracker(AppConfig.APP_TRACKER) is null");
            }
        } catch (Exception e) {
            LogUtil.report(e.getMessage());
        }
        // The flag is written before loadRights runs, so the rights request is sent once per
        // stored preference, whatever its result.
        boolean value = (boolean) PrefUtil.getBoolean(getActivity(), "active_power", false);
        if (!value) {
            PrefUtil.putBoolean(getActivity(), "active_power", true);
            loadRights();
        }

        if (UserManager.getInstance(getActivity()).isLogin()) {
            refreshVipView.setVisibility(View.VISIBLE);
            // Closes a leftover progress dialog and drops the reference, so a later check does not
            // cancel it twice.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
                progressDialog = null;
            }

                    // The name is chosen in this order: name (unless it is empty or the literal
                    // string "null"), then nickname, then account. If all three are empty,
                    // nameView keeps its previous text.
                    if (StringUtil.isNotEmpty(UserManager.getInstance(getActivity()).name) && !UserManager.getInstance(getActivity()).name.equals("null")) {
                        nameView.setText(UserManager.getInstance(getActivity()).name);
                    } else if (StringUtil.isNotEmpty(UserManager.getInstance(getActivity()).nickname)) {
                        nameView.setText(UserManager.getInstance(getActivity()).nickname);
                    } else if (StringUtil.isNotEmpty(UserManager.getInstance(getActivity()).account)) {
                        nameView.setText(UserManager.getInstance(getActivity()).account);
                    }

                    updateUserInfo();
            String avatarUrl = UserManager.getInstance(getActivity()).photo;
                    // An avatar is fetched only for a URL that is non-null, non-empty and not the
                    // literal string "null"; otherwise avatarView keeps its current image.
                    if (avatarUrl != null && !avatarUrl.isEmpty() && !avatarUrl.equals("null")) {
                        loadAvatar();
                    }

                    tipView.setVisibility(View.VISIBLE);
            String vipEndTime = VoiceSettingsStore.getInstance(getActivity()).getVipEndTime();
            vipType = VoiceSettingsStore.getInstance(getActivity()).getVipStatus();
            // An empty status, "-1" or "0" gives the non-member layout: the badge is hidden and
            // the tip invites the user to buy a membership. Any other value is treated as a
            // member.
            if (StringUtil.isEmpty(vipType)) {
                vipEnabled = true;
                tipView.setText("开通会员尊享高级特权");
                statusView.setVisibility(View.GONE);
            } else {
                tipView.setText("开通会员尊享高级特权");
                vipEnabled = true;
                if ("-1".equals(vipType) || vipType.equals("0")) {
                    statusView.setVisibility(View.GONE);
                    tipView.setText("开通会员尊享高级特权");
                } else {

                    // The member layout hides the container and shows the "VIP会员" badge. The tip
                    // then shows either the end date or a lifetime label.
                    container.setVisibility(View.GONE);
                    statusView.setVisibility(View.VISIBLE);
                    statusView.setText("VIP会员");

                    if (StringUtil.isEmpty(vipEndTime)) {
                        tipView.setText("-");
                    } else {
                        // This assumes vipEndTime starts with a four-digit year and has at least
                        // 10 characters, because substring(0, 10) is used below. The current year
                        // comes from formatting the epoch seconds with "yyyy".
                        int vipEndYear = Integer.parseInt(vipEndTime.substring(0, 4));
                        int today = Integer.parseInt(CommonUtils2.formatDateTime((System.currentTimeMillis() / 1000) + "", "yyyy"));
                        int diff = vipEndYear - today;
                        // 到期年份超过30年视为终身会员
                        if (diff > 30) {
                            tipView.setText("终身会员");
                        } else {
                            tipView.setText("到期时间:" + vipEndTime.substring(0, 10) + "到期");
                        }
                        vipEnabled = true;
                    }

                    container.setVisibility(View.GONE);
                }
            }
        } else {
            // The logged-out state shows the login hint, hides the refresh and tip views, lets
            // updateUserInfo hide the ID views, and resets the avatar to the default drawable.
            nameView.setText(getActivity().getString(R.string.login_hint));
            refreshVipView.setVisibility(View.GONE);
            tipView.setVisibility(View.GONE);
            vipEnabled = true;
            vipType = VoiceSettingsStore.getInstance(getActivity()).getVipStatus();
            updateUserInfo();
            avatarView.setImageResource(R.drawable.avatar_default);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RxBus.get().register(this);
        // Inflating here instead of in onCreateView means rootView and every field below exist
        // before refreshVipStatus runs at the end of onCreate. Because attachToRoot is false, the
        // viewpager parent only supplies layout params.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_user_center, (ViewGroup) getActivity().findViewById(R.id.viewpager), false);

        rootLayout = rootView.findViewById(R.id.m_root_ll);
        userInfoLayout = rootView.findViewById(R.id.m_userinfo_ll);
        avatarView = rootView.findViewById(R.id.usericon);
        nameView = rootView.findViewById(R.id.m_name_tv);
        statusView = rootView.findViewById(R.id.m_status_tv);
        userInfoView = rootView.findViewById(R.id.m_userinfo_tv);
        copyButton = rootView.findViewById(R.id.m_copy_tv);
        chargeIcon = rootView.findViewById(R.id.m_charge_iv);
        tipView = rootView.findViewById(R.id.m_tip_tv);
        vipLayout = rootView.findViewById(R.id.m_vip_ll);
        earnCashLayout = rootView.findViewById(R.id.m_earn_ll);
        couponLayout = rootView.findViewById(R.id.m_coupon_ll);
        refreshVipView = rootView.findViewById(R.id.refresh_vip_tv);

        rootView.findViewById(R.id.order_history).setOnClickListener(this);
        rootView.findViewById(R.id.m_help_ll).setOnClickListener(this);
        rootView.findViewById(R.id.m_set_ll).setOnClickListener(this);
        rootView.findViewById(R.id.m_about_ll).setOnClickListener(this);
        rootView.findViewById(R.id.m_feedback_ll).setOnClickListener(this);
        rootView.findViewById(R.id.m_point_ll).setOnClickListener(this);
        container = rootView.findViewById(R.id.container);

        userInfoLayout.setOnClickListener(this);
        chargeIcon.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        vipLayout.setOnClickListener(this);
        earnCashLayout.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
        refreshVipView.setOnClickListener(this);

        vipType = VoiceSettingsStore.getInstance(getActivity()).getVipStatus();

        // Sets rootLayout as the title bar for status bar padding, and asks for dark status bar
        // text and dark navigation icons.
        ImmersionBar cont = ImmersionBar.with(this);
        cont.titleBar(rootLayout);
        cont.statusBarDarkFont(true);
        cont.navigationBarDarkIcon(true);
        cont.keyboardEnable(true);
        cont.keyboardMode(16);

        // Runs only after all views are found and listeners are set, because refreshVipStatus
        // writes to those fields.
        refreshVipStatus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);

        // Passing null removes every pending message and callback, including 6 and 1000, which
        // onPause leaves in place. This stops any handler case from touching views after destroy.
        uiHandler.removeCallbacksAndMessages(null);

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Only messages 0 to 5 are removed, so a pending 6 (dismiss login dialog) or 1000 (clear
        // copying) still runs while the fragment is paused.
        uiHandler.removeMessages(0);
        uiHandler.removeMessages(1);
        uiHandler.removeMessages(2);
        uiHandler.removeMessages(3);
        uiHandler.removeMessages(4);
        uiHandler.removeMessages(5);
    }

    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {
                    @Tag("refresh")
            }
    )
    public void onRefresh(RefreshEvent event) {
        String action = event.action;
        if (action.equals("userinfo")) {
            uiHandler.sendEmptyMessageDelayed(5, 1000);
            uiHandler.sendEmptyMessageDelayed(2, 1000);
        } else if (action.equals("coin")) {
            uiHandler.sendEmptyMessageDelayed(1, 1000);
        } else if (action.equals("ad")) {
            uiHandler.sendEmptyMessageDelayed(3, 1000);
        } else if (action.equals("logining")) {
            uiHandler.sendEmptyMessageDelayed(4, 1000);
        } else if (action.equals("login_complete")) {
            uiHandler.sendEmptyMessageDelayed(5, 1000);
        } else if (action.equals("hide_logining")) {
            uiHandler.sendEmptyMessageDelayed(6, 1000);
        }
    }

    /**
     * Shared countdown for the refresh-membership button, created on the first tap in onClick.
     */
    SettingsData refreshTimer;

    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 0:
                    // The bitmap comes from loadAvatar's background task.
                    Bitmap bitmap = (Bitmap) msg.obj;
                    avatarView.setImageBitmap(bitmap);
                    break;
                case 1:
                    updateUserInfo();
                    break;
                case 2:
                    // Creates the app folders before the full refresh; the "userinfo" event sends
                    // this case together with case 5.
                    CommonUtils2.createAppFolders();
                    refreshVipStatus();
                    break;
                case 3:
                    container.removeAllViews();
                    break;
                case 4:
                    // The dialog is created once and reused until case 5 or 6 dismisses it and
                    // sets it to null, so repeated "logining" events show the same dialog.
                    loggingIn = true;
                    if (loadingDialog == null) {
                        loadingDialog = new LoadingDialog(getActivity(), "登录中...");
                        loadingDialog.setCanceledOnTouchOutside(false);
                    }
                    loadingDialog.showLoading();
                    break;
                case 5:
                    // Closes the login dialog if it is showing, then always refreshes the header.
                    // This is the case the "login_complete" event uses.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loggingIn = false;
                        loadingDialog = null;
                    }
                    refreshVipStatus();
                    break;
                case 6:
                    // Same dismissal as case 5, but without a refresh.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loggingIn = false;
                        loadingDialog = null;
                    }
                    break;
                case 1000:
                    // 复制后短暂屏蔽用户信息点击，到时恢复
                    copying = false;
                    break;
            }
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The rootView check is needed because a pager can deliver the hint before onCreate has
        // built the views; once built, the header refreshes each time the page becomes visible.
        if (isVisibleToUser && rootView != null) {
            refreshVipStatus();
        }
    }

    @Override
    public boolean post(Runnable r) {
        // HandlerUtil keys posted work on this fragment; removeAllCallbacks removes it the same way.
        return HandlerUtil.post(this, r);
    }

    @Override
    public boolean postDelayed(Runnable r, long delayInMills) {
        return HandlerUtil.postDelayed(this, r, delayInMills);
    }

    @Override
    public boolean postDelayedOnMain(Runnable r, long delayInMills) {
        // Delegates to HandlerUtil's main-thread variant, keyed on this fragment like post and
        // postDelayed.
        return HandlerUtil.postDelayedOnMain(this, r, delayInMills);
    }

    @Override
    public void removeAllCallbacks() {
        // Removes all work posted through the three methods above for this fragment. uiHandler
        // messages are not affected; onPause and onDestroy clear those.
        HandlerUtil.removeAllCallbacks(this);
    }
}
