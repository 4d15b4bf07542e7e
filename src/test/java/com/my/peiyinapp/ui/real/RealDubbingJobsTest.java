package com.my.peiyinapp.ui.real;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.my.peiyinapp.AppDriver;
import com.my.peiyinapp.DeviceInfo2;
import com.my.peiyinapp.bl.db.UserManager;
import com.my.peiyinapp.bl.tts.RealAnchorManager;
import com.my.peiyinapp.network.config.AppConfig;
import com.my.peiyinapp.network.crypto.ApiParams;
import com.my.peiyinapp.ui.main.HomeActivity;
import com.my.peiyinapp.ui.usercenter.LoginActivity;
import com.my.peiyinapp.ui.usercenter.OtherLoginActivity;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rxhttp.RxHttpPlugins;
import server.StubServer;

/** Real-person dubbing through the screens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RealDubbingJobsTest {
    static StubServer server;
    Context context;
    AppDriver app;

    @BeforeClass
    public static void startServer() throws Exception {
        server = com.my.peiyinapp.ServerSetting.startLocalServer();
    }

    @Before
    public void pointAtServer() {
        context = ApplicationProvider.getApplicationContext();
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("external");
        android.provider.Settings.Secure.putString(context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "5e1f0c2a9b7d4e31");
        ApiParams.useServer(server.url());
        RxHttpPlugins.init(AppConfig.getOkHttpClient()).setOnParamAssembly(param -> param.add("base", AppConfig.getBaseHeader()));
        DeviceInfo2.getInstance().collectDeviceInfo();
        app = new AppDriver();
    }

    private void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() >= end) {
                throw new AssertionError("timed out on " + app.describe());
            }
            app.settle();
        }
    }

    /** The code the login screen received from the server (a package-private field there). */
    private static String authCode(OtherLoginActivity screen) {
        try {
            java.lang.reflect.Field f = OtherLoginActivity.class.getDeclaredField("authCode");
            f.setAccessible(true);
            return (String) f.get(screen);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void loginBySms(String phone) throws Exception {
        app.open(new Intent(context, LoginActivity.class));
        OtherLoginActivity screen = (OtherLoginActivity) app.tap("mobile");
        app.type("m_phone_et", phone);
        app.tap("m_code_tv");
        until(() -> authCode(screen) != null);
        app.type("m_code_et", authCode(screen));
        app.tap("m_choice_iv");
        app.tap("m_confirm_btn");
        until(() -> UserManager.getInstance().isLogin() && screen.isFinishing());
    }

    @Test
    public void browseAnchorsOrderWithNeedsAndReachPayUnpaid() throws Exception {
        loginBySms("13800000501");
        // SplashActivity loads the anchors at start.
        RealAnchorManager.instance().loadData();
        until(() -> RealAnchorManager.instance().getAnchorTypes() != null && RealAnchorManager.instance().getAnchors() != null);

        app.open(new Intent(context, HomeActivity.class));
        app.tap("m_real_ll");
        until(() -> app.texts().contains("广告配音"));
        app.tap("广告配音");
        app.waitFor("RealAnchorActivity", 5_000);
        until(() -> app.texts().contains("促销广告"));
        app.tap("m_play_iv");
        app.tap("m_make_iv");
        app.waitFor("MakeActivity", 5_000);

        app.type("m_input_et", "新店开业，全场八折，欢迎光临。");
        app.tap("m_next_tv");
        app.waitFor("DubActivity", 5_000);
        app.tap("m_make_btn");
        app.waitFor("RealNeedsAcitivity", 5_000);
        app.type("m_speed_et", "稍快");
        app.type("m_feel_et", "热情");
        app.type("m_mobile_et", "13800000501");
        app.tap("m_next_tv");
        app.tap("m_cancle_tv");
        app.waitFor("RealPayActivity", 5_000);
        assertTrue(app.texts().toString(), app.texts().contains("支付"));

        // The pay stand-ins answer unpaid: no order is recorded as paid and the screen stays.
        app.tap("m_alipay_ll");
        app.tap("m_pay_tv");
        app.settle();
        assertFalse(app.current() instanceof OrderActivity);
    }
}
