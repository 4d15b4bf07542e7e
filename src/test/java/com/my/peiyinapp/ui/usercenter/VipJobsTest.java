/*
 * Checks VIP sales, character and points packs, coin spending with its retry queue, redeem codes
 * and coupon offers through the app's screens, against StubServer. Before each test, pointAtServer
 * sets a device id, runs MyApplication.initApp and reconnects the server. Tests set a user's
 * rights straight in server.store() and then drive the screens with AppDriver. Results are read
 * from texts, toasts, VipManager and SettingsStore. Each purchase tapped here ends with the 支付失败
 * toast, and the order is then found in BillsActivity as a row made from
 * successful_withdrawal_commission filled with its price.
 */
package com.my.peiyinapp.ui.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.my.peiyinapp.AppDriver;
import com.my.peiyinapp.ServerSetting;
import com.my.peiyinapp.MyApplication;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.common.StoragePaths;
import com.my.peiyinapp.bl.db.SettingsStore;
import com.my.peiyinapp.bl.db.UserManager;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.peiyinapp.dialog.CouponDialog;
import com.my.peiyinapp.payment.consume.CoinConsumeHelper;
import com.my.peiyinapp.payment.consume.ConsumeCallback;
import com.my.peiyinapp.payment.consume.ConsumeCoinQueue;
import com.my.peiyinapp.payment.consume.VipManager;
import com.my.peiyinapp.ui.exportshare.PayCenterActivity;
import com.my.peiyinapp.ui.fragment.UserCenterFragment;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** VIP, coins, redeem codes, points and bills, through the screens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class VipJobsTest {
    static StubServer server;
    Context context;
    AppDriver app;

    @Before
    public void pointAtServer() throws Exception {
        context = ApplicationProvider.getApplicationContext();
        // SettingsStore asks Environment.isExternalStorageManager(), which needs an external storage directory.
        ShadowEnvironment.addExternalDir("external");
        // the app as the launcher leaves it after consent: a device id, and the current activity tracked
        android.provider.Settings.Secure.putString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "5f0c1a2b3c4d5e6f");
        MyApplication.getInstance().initApp();
        server = ServerSetting.connect();
        app = new AppDriver();
    }

    /**
     * String.valueOf turns a missing toast into the text "null", so the equals and contains checks
     * never throw.
     */
    private String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void vipPageSellsProductsButUnpaidOrdersLeaveTheUserNonVip() throws Exception {
        app.loginBySms("13800000301", null);
        app.open(new Intent(context, ChargeActivity.class));
        app.until(() -> app.texts().contains("年度会员"));
        assertTrue(app.texts().contains("月度会员"));

        app.tap("年度会员");
        // Choosing the yearly product puts its price, 198, into the pay button's text.
        assertTrue(app.texts().contains("确认协议并支付￥198"));
        app.tap("m_agree_iv");
        app.tap("m_pay_tv");
        app.tap("m_alipay_ll");
        app.tap("确认支付");
        // The Alipay order ends in the failure toast. The WeChat order below is placed as well,
        // and after settle the user is still not a VIP.
        app.until(() -> "支付失败".equals(toast()));

        app.tap("m_pay_tv");
        app.tap("m_wx_ll");
        app.tap("确认支付");
        app.settle();
        assertFalse(VipManager.getInstance().isVip());

        // The unpaid order stands in the bills with its price.
        app.open(new Intent(context, BillsActivity.class));
        // Fills the bills string with "198", the yearly price; until waits for the list to load.
        app.until(() -> app.texts().contains(context.getString(R.string.successful_withdrawal_commission, "198")));
    }

    @Test
    public void characterPacksAreListedAndABoughtOneStaysAnUnpaidOrder() throws Exception {
        app.loginBySms("13800000307", null);
        app.open(new Intent(context, CharacterActivity.class));
        app.until(() -> app.texts().contains("10 万字符包"));
        assertTrue(app.texts().contains("¥30"));
        // The pack list shows ¥30 while the pay button shows ￥20; both are asserted as shown.
        assertTrue(app.texts().contains("确认协议并支付 ￥20"));

        app.tap("m_agree_iv");
        app.tap("m_pay_tv");
        app.tap("m_alipay_ll");
        app.tap("确认支付");
        app.until(() -> "支付失败".equals(toast()));
        app.open(new Intent(context, BillsActivity.class));
        app.until(() -> app.texts().contains(context.getString(R.string.successful_withdrawal_commission, "20")));
    }

    @Test
    public void aVipUserSeesItAndTheCoinsOnTheMeTabAndMayBuyPoints() throws Exception {
        app.loginBySms("13800000302", null);
        // Sets VIP true, 50 coins and 0 points on the server; the me tab below must show the 50
        // coins.
        server.store().setRights(UserManager.userId, true, 50, 0);
        app.open(new Intent(context, MyPointActivity.class));

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UserCenterFragment me = new UserCenterFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, me).commitNow();
        // The refresh tap fetches the VIP state. The test then waits for VipManager, and
        // refreshVipStatus redraws the status, expiry and coin texts from it.
        me.getView().findViewById(R.id.refresh_vip_tv).performClick();
        app.until(() -> VipManager.getInstance().isVip());
        me.refreshVipStatus();
        assertEquals("VIP会员", ((TextView) me.getView().findViewById(R.id.m_status_tv)).getText().toString());
        assertTrue(((TextView) me.getView().findViewById(R.id.m_tip_tv)).getText().toString().startsWith("到期时间:"));
        // The expected text is built from the current userId and the 50 coins set above.
        assertEquals("ID：" + UserManager.userId + "   金币数：50", ((TextView) me.getView().findViewById(R.id.m_userinfo_tv)).getText().toString());

        // The points pack is sold to VIPs only: the pay type picker opens instead of the refusal.
        app.open(new Intent(context, PointOilBagActivity.class));
        app.until(() -> app.texts().contains("加油包 1000 点") || app.texts().contains("1000积分"));
        app.tap("m_agree_iv");
        app.tap("m_pay_tv");
        // The check is that the pay type picker's Alipay row can be found; without VIP the points
        // pack would not open the picker.
        app.find("m_alipay_ll");
    }

    @Test
    public void coinsAreSpentWhenEnoughAndTheTopUpOpensWhenShort() throws Exception {
        app.loginBySms("13800000303", null);
        Activity screen = app.open(new Intent(context, MyPointActivity.class));
        // The server and the local purchase count both hold 50 coins, so spends are judged against
        // the same balance.
        server.store().setRights(UserManager.userId, false, 50, 0);
        SettingsStore.getInstance(context).setVoicePurchaseBit(50);

        boolean[] consumed = {false};
        // 20 is at most 50, so the spend goes through and onConsumed sets the flag.
        CoinConsumeHelper.getInstance(screen).consumeCoins(null, 20, "解锁音乐", CoinConsumeHelper.CODE_5, new ConsumeCallback() {
            @Override
            public void onConsumed() {
                consumed[0] = true;
            }

            @Override
            public void onCancelled() {
            }
        });
        app.until(() -> consumed[0]);

        boolean[] cancelled = {false};
        // 500 is more than 50, so onCancelled runs before consumeCoins returns (the assert does
        // not wait), and the top-up screen PayCenterActivity opens.
        CoinConsumeHelper.getInstance(screen).consumeCoins(null, 500, "解锁音乐", CoinConsumeHelper.CODE_5, new ConsumeCallback() {
            @Override
            public void onConsumed() {
            }

            @Override
            public void onCancelled() {
                cancelled[0] = true;
            }
        });
        assertTrue(cancelled[0]);
        app.waitFor("PayCenterActivity", 5_000);
        assertTrue(app.current() instanceof PayCenterActivity);

        app.open(new Intent(context, BillsActivity.class));
        // Only the 20-coin spend went through, so the bills show 20.
        app.until(() -> app.texts().contains(context.getString(R.string.successful_withdrawal_commission, "20")));
    }

    @Test
    public void aFailedSpendIsQueuedAndReplayed() throws Exception {
        app.loginBySms("13800000304", null);
        Activity screen = app.open(new Intent(context, MyPointActivity.class));
        // The server holds fewer coins than the app believes: the spend fails and is cached.
        server.store().setRights(UserManager.userId, false, 5, 0);
        SettingsStore.getInstance(context).setVoicePurchaseBit(30);
        CoinConsumeHelper.getInstance(screen).consumeCoins(null, 10, "解锁音乐", CoinConsumeHelper.CODE_5, new ConsumeCallback() {
            @Override
            public void onConsumed() {
            }

            @Override
            public void onCancelled() {
            }
        });
        File cache = new File(StoragePaths.getConsumeCachePath());
        app.until(cache::exists);

        // With 40 coins on the server the queued spend replays. The cache file goes away, and the
        // local count ends at 30, which is 40 less the replayed 10.
        server.store().setRights(UserManager.userId, false, 40, 0);
        ConsumeCoinQueue.getInstance(context).restoreFromCache();
        app.until(() -> !cache.exists() && SettingsStore.getInstance(context).getVoicePurchaseBit() == 30);
    }

    @Test
    public void redeemCodesCreditTheOilPackAndThePointsShowEachField() throws Exception {
        app.loginBySms("13800000305", null);
        // 0 coins and 30 monthly points; the points page below shows the monthly 30.
        server.store().setRights(UserManager.userId, false, 0, 30);
        Activity screen = app.open(new Intent(context, BillsActivity.class));
        app.until(() -> app.texts().contains("暂无账单"));

        server.store().addGiftCode("GIFT-OK", 100);
        CouponDialog dialog = new CouponDialog(screen);
        dialog.show();
        app.settle();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.m_coupon_et)).setText("WRONG");
        dialog.findViewById(R.id.m_pay_tv).performClick();
        // The error toast for an unknown code contains the code itself.
        app.until(() -> toast().contains("WRONG"));
        ((EditText) dialog.findViewById(R.id.m_coupon_et)).setText("GIFT-OK");
        dialog.findViewById(R.id.m_pay_tv).performClick();
        app.until(() -> "兑换成功!".equals(toast()));

        app.open(new Intent(context, MyPointActivity.class));
        app.until(() -> app.texts().contains("兑换码GIFT-OK"));
        assertTrue(app.texts().contains("+100"));
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        assertTrue(app.texts().toString(), app.texts().stream().anyMatch(t -> t.startsWith(today)));
        // 130 is the 30 monthly points plus the 100 from the redeemed code.
        assertTrue(app.texts().contains("130"));
        assertTrue(app.texts().contains("月剩余量（按月重置）：30积分"));
        assertTrue(app.texts().contains("加油包剩余量（长期有效）：100积分"));
    }

    @Test
    public void aPaidPointsPackReloadsTheBalanceWithoutHoldingTheScreen() throws Exception {
        app.loginBySms("13800000307", null);
        MyPointActivity points = (MyPointActivity) app.open(new Intent(context, MyPointActivity.class));
        server.store().setRights(UserManager.userId, false, 0, 30);
        long start = System.currentTimeMillis();
        // Called on the main thread as the bus would call it; it must return within 1000 ms, and
        // the new balance shows later, when the reload completes.
        points.onRefresh(new RefreshEvent<>("pay_point_success"));   // as the bus delivers it, on the main thread
        assertTrue(System.currentTimeMillis() - start < 1000);
        app.until(() -> app.texts().contains("月剩余量（按月重置）：30积分"));
    }

    @Test
    public void aCouponOfTheUserIsOfferedOnLeavingTheVipPage() throws Exception {
        // Started from the launcher and past the agreement, so that leaving the VIP page lands on
        // home, where the coupon offer is shown.
        app.launch();                     // from the launcher: the splash is finished once home opens
        app.tap("agreement");
        app.waitFor("HomeActivity", 15_000);
        app.loginBySms("13800000306", null);
        server.store().addCoupon(UserManager.userId, "20");
        app.open(new Intent(context, ChargeActivity.class));
        // Waits until ChargeActivity holds the user's coupon, since leaving the page only offers a
        // coupon that has loaded.
        app.until(() -> ((ChargeActivity) app.current()).coupon != null);
        app.back();
        app.until(() -> "20".equals(((TextView) app.find("m_price_tv")).getText().toString()));
        assertEquals("终身VIP仅", ((TextView) app.find("m_discount_tv")).getText().toString());
        // The offer shows the coupon's price, 20, and the discount price, 378, which is also the
        // order price found in the bills.
        assertEquals("378", ((TextView) app.find("m_discount_price_tv")).getText().toString());
        // buying asks to agree to the membership terms; agreeing goes on to pay on the VIP page
        app.tap("m_buy_tv");
        // m_buy_tv asks for the membership terms; m_sure_tv agrees, and the flow stays on
        // ChargeActivity to pay.
        app.tap("m_sure_tv");
        assertTrue(app.current() instanceof ChargeActivity);
        // the order made with the coupon stays unpaid
        app.tap("确认支付");
        app.until(() -> "支付失败".equals(toast()));
        assertFalse(VipManager.getInstance().isVip());
        app.open(new Intent(context, BillsActivity.class));
        app.until(() -> app.texts().contains(context.getString(R.string.successful_withdrawal_commission, "378")));
    }
}
