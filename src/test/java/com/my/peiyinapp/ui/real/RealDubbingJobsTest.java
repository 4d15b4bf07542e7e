package com.my.peiyinapp.ui.real;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.my.peiyinapp.AppDriver;
import com.my.peiyinapp.R;
import com.my.peiyinapp.ServerSetting;
import com.my.peiyinapp.bl.aliyunplayer.PlayerManager;
import com.my.peiyinapp.bl.common.StoragePaths;
import com.my.peiyinapp.bl.tts.RealAnchorManager;
import com.my.peiyinapp.ui.main.HomeActivity;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import server.StubServer;

/** Real-person dubbing through the screens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RealDubbingJobsTest {
    static final String TEXT = "新店开业，全场八折，欢迎光临。";
    Context context;
    AppDriver app;
    /** What the player stand-in was asked to load (each source plays as a 10-minute clip). */
    final List<DataSource> loaded = new ArrayList<>();

    @Before
    public void pointAtServer() throws Exception {
        context = ApplicationProvider.getApplicationContext();
        ShadowEnvironment.addExternalDir("external");
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b7d4e31");
        ServerSetting.connect();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            loaded.add(source);
            return new ShadowMediaPlayer.MediaInfo(600_000, 0);
        });
        app = new AppDriver();
    }

    /** Logs in, then Home -> real-person tab -> the type "广告配音" -> its anchors' samples. */
    private void browseToSamples(String phone) throws Exception {
        app.loginBySms(phone, null);
        // SplashActivity loads the anchors at start.
        RealAnchorManager.instance().loadData();
        app.until(() -> RealAnchorManager.instance().getAnchorTypes() != null && RealAnchorManager.instance().getAnchors() != null);

        app.open(new Intent(context, HomeActivity.class));
        app.tap("m_real_ll");
        app.until(() -> app.texts().contains("广告配音"));
        app.tap("广告配音");
        app.waitFor("RealAnchorActivity", 5_000);
        app.until(() -> app.texts().contains("促销广告"));
    }

    /**
     * Makes an order of the first sample's anchor with text and needs up to pay; the dialog's
     * m_cancle_tv pays the whole order, m_sure_tv an audition first.
     */
    private void orderUpToPay(String phone, String choice) {
        app.tap("m_make_iv");
        app.waitFor("MakeActivity", 5_000);
        app.type("m_input_et", TEXT);
        app.tap("m_next_tv");
        app.waitFor("DubActivity", 5_000);
        app.tap("m_make_btn");
        app.waitFor("RealNeedsAcitivity", 5_000);
        app.type("m_speed_et", "稍快");
        app.type("m_feel_et", "热情");
        app.type("m_mobile_et", phone);
        app.tap("m_next_tv");
        app.tap(choice);
        app.waitFor("RealPayActivity", 5_000);
    }

    /** Home -> real-person tab -> its order icon (1082 type 1) -> the order of TEXT, waiting for payment. */
    private void openOrder() throws Exception {
        openOrder(R.mipmap.icon_wait_pay, "待支付");
    }

    /** Home -> real-person tab -> its order icon (1082 type 1) -> the order of TEXT, at the given status. */
    private void openOrder(int statusIcon, String statusText) throws Exception {
        app.open(new Intent(context, HomeActivity.class));
        app.tap("m_real_ll");
        app.tap("m_order_iv");
        app.waitFor("OrderActivity", 5_000);
        app.until(() -> app.texts().contains(TEXT));
        assertTrue(app.texts().contains("主播：真人主播小林"));
        ImageView status = (ImageView) app.find("m_status_iv");
        assertEquals(statusIcon, shadowOf(status.getDrawable()).getCreatedFromResId());
        app.tap(TEXT);
        app.waitFor("OrderDetailsActivity", 5_000);
        assertTrue(app.texts().toString(), app.texts().contains(statusText));
    }

    @Test
    public void browseAnchorsOrderWithNeedsAndReachPayUnpaid() throws Exception {
        browseToSamples("13800000501");
        // Play a sample: the player loads the sample the server serves for it.
        String sampleUrl = RealAnchorManager.instance().getSamplesByType("广告配音").get(0).sampleurl;
        app.tap("m_play_iv");
        assertTrue(loaded.toString(), loaded.contains(DataSource.toDataSource(sampleUrl)));
        assertTrue(PlayerManager.getInstance().isPlaying());

        orderUpToPay("13800000501", "m_cancle_tv");  // no audition: pay the whole order
        assertTrue(app.texts().toString(), app.texts().contains("支付"));

        // The pay stand-ins answer unpaid: no order is recorded as paid and the screen stays.
        app.tap("m_alipay_ll");
        app.tap("m_pay_tv");
        app.settle();
        assertFalse(app.current() instanceof OrderActivity);
    }

    @Test
    public void theUnpaidOrderIsListedWithItsStatusDetailsAndNote() throws Exception {
        browseToSamples("13800000502");
        orderUpToPay("13800000502", "m_cancle_tv");
        app.tap("m_pay_tv");                         // WeChat: the order is made (1087), the payment never is

        // Listed waiting for payment; its details: steps without the audition ones, the needs, the
        // price of 15 characters.
        openOrder();
        assertTrue(app.texts().toString(), app.texts().containsAll(List.of("配音人：真人主播小林", "稍快", "热情", "￥40")));
        assertEquals(View.GONE, app.current().findViewById(R.id.m_auditing_iv).getVisibility());

        // Edit the note (1082 type 4); the list loaded again shows the server's copy.
        app.tap("m_change_tv");
        app.type("m_other_et", "结尾放慢");
        app.tap("m_change_tv");
        app.until(() -> app.texts().contains("修改"));
        openOrder();
        assertEquals("结尾放慢", ((EditText) app.find("m_other_et")).getText().toString());

        // Paying from the details goes to the pay screen for the same 40 yuan.
        app.tap("m_pay_tv");
        app.tap("确定");
        app.waitFor("RealPayActivity", 5_000);
        assertTrue(app.texts().toString(), app.texts().contains("40元"));
    }

    @Test
    public void anOrderWithAuditionPaysTheAuditionFirst() throws Exception {
        browseToSamples("13800000503");
        orderUpToPay("13800000503", "m_sure_tv");
        app.tap("m_pay_tv");

        // Listed waiting for payment, with the audition steps; paying it pays the audition (10).
        openOrder();
        assertEquals(View.VISIBLE, app.current().findViewById(R.id.m_auditing_iv).getVisibility());
        app.tap("m_pay_tv");
        app.tap("确定");
        RealPayActivity pay = (RealPayActivity) app.waitFor("RealPayActivity", 5_000);
        assertEquals("audition", pay.type);
        assertEquals("10", pay.realInfo.paid);
    }

    @Test
    public void aDeliveredOrderPlaysItsResultIsConfirmedAndExported() throws Exception {
        // Listed and detailed as dubbing finished; its result plays.
        byte[] recording = openDeliveredOrder("13800000504");
        app.scroll("m_play_iv");
        app.tap("m_play_iv");
        assertTrue(loaded.toString(), loaded.contains(DataSource.toDataSource(resultUrl)));

        // Confirm receipt (1082 type 2): done on screen, and on the server's copy listed again.
        app.tap("确认收货");
        app.until(() -> app.texts().contains("已完成"));
        openOrder(R.mipmap.icon_over, "已完成");

        // Export through ExportActivity: the recording lands in the works folder.
        app.tap("导出配音");
        app.waitFor("ExportActivity", 5_000);
        app.tap("m_export_tv");
        TextView path = (TextView) app.find("m_path_tv");
        app.until(() -> path.getText().length() > 0);
        assertTrue(path.getText().toString().startsWith(StoragePaths.getWorksDir()));
        assertArrayEquals(recording, Files.readAllBytes(new File(path.getText().toString()).toPath()));
    }

    @Test
    public void leavingAPlayingResultEndsItsTimer() throws Exception {
        openDeliveredOrder("13800000505");
        OrderDetailsActivity details = (OrderDetailsActivity) app.current();
        app.scroll("m_play_iv");
        app.tap("m_play_iv");
        app.until(() -> PlayerManager.getInstance().isPlaying());
        app.back();
        assertTrue(details.isDestroyed());
        Field handler = OrderDetailsActivity.class.getDeclaredField("handler");
        handler.setAccessible(true);
        assertFalse(((Handler) handler.get(details)).hasMessages(2000));
    }

    /** The result's address of the order that openDeliveredOrder opened. */
    String resultUrl;

    /**
     * Places and pays an order, has it delivered (the test's own call stands for the voice actor:
     * status 5 with a recording served) and opens it as dubbing finished; gives the recording.
     */
    private byte[] openDeliveredOrder(String phone) throws Exception {
        StubServer server = ServerSetting.connect();
        browseToSamples(phone);
        String sampleUrl = RealAnchorManager.instance().getSamplesByType("广告配音").get(0).sampleurl;
        orderUpToPay(phone, "m_cancle_tv");
        app.tap("m_pay_tv");
        openOrder();
        String tradeNo = ((OrderDetailsActivity) app.current()).realInfo.out_trade_no;
        byte[] recording;
        try (InputStream in = new URL(sampleUrl).openStream()) {
            recording = in.readAllBytes();
        }
        resultUrl = server.store().deliverOrder(tradeNo, server.url(), recording);
        openOrder(R.mipmap.icon_peiyined, "配音完成");
        return recording;
    }
}
