package com.my.peiyinapp.ui.tools.clone;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.my.peiyinapp.AppDriver;
import com.my.peiyinapp.DeviceInfo2;
import com.my.peiyinapp.bl.db.UserManager;
import org.robolectric.shadows.ShadowToast;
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

/** Voice clone through the screens (ToolsFragment's clone image opens CloneActivity), against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CloneJobsTest {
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

    /** Gives the user one free clone slot on the stand-in server (1052 lists it with 3 trainings left). */
    @SuppressWarnings("unchecked")
    private void grantCloneSlot() throws Exception {
        java.lang.reflect.Field f = server.store().getClass().getDeclaredField("clones");
        f.setAccessible(true);
        java.util.Map<String, Object> slot = new java.util.HashMap<>();
        slot.put("id", "9001");
        slot.put("userId", UserManager.userId);
        slot.put("userid", UserManager.userId);
        slot.put("availableTrainingTimes", "3");
        slot.put("endtime", 4102444800L);
        ((java.util.Map<String, java.util.Map<String, Object>>) f.get(server.store())).put("9001", slot);
    }

    @Test
    public void agreeIntroAndRecordReachTheRecorder() throws Exception {
        loginBySms("13800000701");
        grantCloneSlot();
        app.open(new Intent(context, CloneActivity.class));
        app.settle();
        app.tap("m_clone_tv");
        app.tap("m_sure_tv");                       // the agreement (VipAgreementDialog)
        app.waitFor("VoiceIntroActivity", 20_000);  // the free slot (1052) was found
        app.tap("m_pic_iv");                        // first avatar (HeadPicAdapter)
        app.type("m_name_et", "我的声音");
        app.type("m_desc_et", "温柔女声");
        app.type("m_content_et", "你好，欢迎收听。");
        app.tap("m_record_tv");
        app.waitFor("CloneVoiceActivity", 20_000);  // after the avatar upload and 1054
    }

    @Test
    public void noFreeSlotOpensThePaidPageAndAnEmptyNameIsRefused() throws Exception {
        loginBySms("13800000702");
        app.open(new Intent(context, CloneActivity.class));
        app.tap("m_clone_tv");
        app.tap("m_sure_tv");
        app.waitFor("ChargeActivity", 20_000);      // openChargePageFree(..., 1): the check stays
        app.back();

        grantCloneSlot();
        app.open(new Intent(context, CloneActivity.class));
        app.settle();
        app.tap("m_clone_tv");
        app.tap("m_sure_tv");
        app.waitFor("VoiceIntroActivity", 20_000);
        app.tap("m_pic_iv");
        app.tap("m_record_tv");
        assertEquals("请输入语音名称!", String.valueOf(ShadowToast.getTextOfLatestToast()));
    }
}
