package com.my.peiyinapp.ui.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.my.peiyinapp.AppDriver;
import com.my.peiyinapp.ServerSetting;
import com.my.peiyinapp.util.PrefUtil;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

/** Samples: browse the text samples and "make" one, which lands in the dubbing screen; browse videos. */
@RunWith(RobolectricTestRunner.class)
public class ExampleTxtActivityTest {
    static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ServerSetting.startLocalServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void makeTextSampleAndBrowseVideos() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // Environment.isExternalStorageManager() reads the first external storage dir
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("sdcard");
        // the share replies are decrypted with the device table the app collects at start
        com.my.peiyinapp.DeviceInfo2.getInstance().collectDeviceInfo();
        // what the start does once consent is given (MyApplication.initHttp), pointed at the stand-in server
        com.my.peiyinapp.network.crypto.ApiParams.useServer(server.url());
        rxhttp.RxHttpPlugins.init(com.my.peiyinapp.network.config.AppConfig.getOkHttpClient())
                .setOnParamAssembly(param -> param.add("base", com.my.peiyinapp.network.config.AppConfig.getBaseHeader()));
        AppDriver d = new AppDriver();
        d.open(new Intent().setClassName(app, "com.my.peiyinapp.ui.tts.ExampleTxtActivity"));

        // text samples tab: categories (1026) and samples (1025) from the server
        d.tap("文案配音");
        for (int i = 0; i < 30 && !d.texts().contains("去制作"); i++) {
            Thread.sleep(100);
            d.settle();
        }
        List<String> shown = d.texts();
        int make = shown.indexOf("去制作");
        assertTrue("no sample rows: " + shown, make >= 0);
        String text = shown.get(make + 2);
        d.tap("去制作");
        d.waitFor("HomeActivity", 5000);
        assertEquals(text, PrefUtil.get(app, "cache", ""));
        assertTrue(d.texts().contains(text));

        // video samples tab: categories (1142) and videos (1143)
        d.open(new Intent().setClassName(app, "com.my.peiyinapp.ui.tts.ExampleTxtActivity"));
        d.tap("视频配音");
        for (int i = 0; i < 30 && !d.texts().contains("同款声音"); i++) {
            Thread.sleep(100);
            d.settle();
        }
        assertFalse(d.texts().isEmpty());
        assertTrue(d.texts().contains("同款声音"));
    }
}
