package com.my.peiyinapp.ui.works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;

import androidx.test.core.app.ApplicationProvider;

import com.my.peiyinapp.AppDriver;
import com.my.peiyinapp.ServerSetting;
import com.my.peiyinapp.bl.bizinterface.model.CloudDetails;
import com.my.peiyinapp.bl.exportshare.ExportDataManager;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.bl.db.TtsDbHelper;
import com.my.peiyinapp.bl.db.UserManager;
import com.my.peiyinapp.dialog.MoreDialog;
import com.my.peiyinapp.payment.analytics.RemoteConfig;
import com.my.peiyinapp.network.crypto.ApiParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import server.Store;
import server.StubServer;

/** Works: make a collection; list my works, share one from its player, add it to a collection, share both, delete it; read the notices. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WorksTest {
    static StubServer server;

    @Before
    public void connect() throws Exception {
        server = ServerSetting.connect();
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object o, String name) throws Exception {
        Field f = Store.class.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }

    private static Map<String, Object> record(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** Taps the view with this text in a shown popup window (popups are windows of their own). */
    private static void tapInPopup(String text) throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object wmg = global.getMethod("getInstance").invoke(null);
        java.lang.reflect.Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        for (Object root : new ArrayList<>((List<?>) views.get(wmg))) {
            android.view.View v = find((android.view.View) root, text);
            if (v != null) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no popup view " + text);
    }

    private static android.view.View find(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                android.view.View found = find(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aNewCollectionWithACategoryIsSavedAndListed() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        com.my.peiyinapp.util.PrefUtil.save(app, "version", com.my.peiyinapp.bl.common.CommonUtils2.getFixedCode());
        AppDriver d = new AppDriver();
        d.launch();
        d.waitFor("HomeActivity", 15_000);
        d.loginBySms("13800000901", null);
        d.tap("m_work_ll");
        d.touch("nts_top", 50, 50);            // the middle tab of the strip, 作品集
        d.tap("新建作品集");
        d.waitFor("AddWorksActivity", 5_000);
        d.type("m_title_et", "广告合集");
        d.tap("m_cate_tv");
        d.until(() -> d.texts().contains("广告"));
        d.tap("广告");
        d.tap("m_sure_tv");
        d.waitFor("HomeActivity", 20_000);
        d.until(() -> d.texts().contains("广告合集"));
        assertTrue(d.texts().contains("作品数量：0"));
        // opened: its date and its (no) works
        d.tap("广告合集");
        d.waitFor("WorksDetailActivity", 5_000);
        d.until(() -> d.texts().contains("所有作品（0集）"));
        assertTrue(d.texts().contains(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())));
        Map<String, Map<String, Object>> albums = field(server.store(), "albums");
        Map<String, Object> album = albums.values().stream().filter(a -> "广告合集".equals(a.get("title"))).findFirst().get();
        assertEquals("2", album.get("type"));
        assertEquals("广告", album.get("typename"));
    }

    @Test
    public void listOpenAddToAlbumDeleteAndReadNotices() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // Environment.isExternalStorageManager() reads the first external storage dir
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("sdcard");
        com.my.peiyinapp.DeviceMedia.measurePlayers();   // the players of the player screen and its service
        Store store = server.store();
        AppDriver d = new AppDriver();
        d.loginBySms("13800000902", null);   // the login keeps the session that the shares ask for
        Store.User u = WorksTest.<Map<String, Store.User>>field(store, "users").get(UserManager.userId);
        boolean[] loaded = {false};           // the settings the start screen loads (1076): the mini-program pages
        com.my.peiyinapp.payment.analytics.RemoteConfig.getInstance().loadConfig(() -> loaded[0] = true);
        d.until(() -> loaded[0]);

        Map<String, Map<String, Object>> works = field(store, "works");
        works.put("9001", record("id", "9001", "userid", u.userid, "title", "我的作品", "time", "2026-12-15 10:00:00",
                "ischeck", "0", "status", "0", "checkstatus", ""));
        Map<String, Map<String, Object>> albums = field(store, "albums");
        albums.put("9101", record("id", "9101", "userid", u.userid, "title", "我的专辑", "descinfo", "专辑简介",
                "iconurl", "", "type", "1", "typename", "故事", "time", "2026-12-15 10:00:00",
                "ischeck", "0", "works", new ArrayList<String>()));
        List<Map<String, Object>> notices = field(store, "notices");
        notices.add(record("id", "9201", "userid", u.userid, "title", "作品《我的作品》已保存", "status", "0"));

        TTSData data = new TTSData();
        data.title = "我的作品";
        data.time = "2026-12-15 10:00:00";
        data.authorid = u.userid;
        data.uploadId = 9001;
        data.text = "我的作品的文案";
        data.rawPcmFileName = com.my.peiyinapp.TestMedia.ffmpeg(java.io.File.createTempFile("work", ".mp3"),
                "-f", "lavfi", "-i", "sine=d=2").getPath();
        data.mixPcmFileName = data.rawPcmFileName;   // a dubbed work's mix and length, which the player plays and shows
        data.duration = 2000;
        data.ossLrcUrl = server.url() + "/files/9001.lrc";   // its lyrics uploaded before
        TtsDbHelper.getInstance(app).save(data);

        d.open(new Intent().setClassName(app, "com.my.peiyinapp.ui.main.HomeActivity"));
        d.tap("m_work_ll");
        assertTrue(d.texts().contains("我的作品"));

        // the player's share, titled first (no cover): handed to WeChat as the mini-program share
        java.io.ByteArrayOutputStream printed = new java.io.ByteArrayOutputStream();
        java.io.PrintStream out = System.out;
        System.setOut(new java.io.PrintStream(printed, true, "UTF-8"));
        try {
            d.tap("我的作品");
            d.waitFor("PlayActivity2", 5_000);
            // it plays with no tap: the player service is there for the screen's first play request
            d.until(() -> "00:00:02".equals(((android.widget.TextView) d.find("total_dur")).getText().toString()));
            d.tap("m_share_ll");
            d.waitFor("RemarkActivity", 5_000);
            d.tap("m_sure_tv");
            d.until(() -> printed.toString(java.nio.charset.StandardCharsets.UTF_8).contains("我的作品 ")
                    && printed.toString().contains("pages/work/work?workid=9001&authorid=" + u.userid));
        } finally {
            System.setOut(out);
        }
        d.back();

        // "more" on the row, then "添加到作品集" and the collection
        d.tap("m_more_ll");
        d.tap("添加到作品集");
        Thread.sleep(500);
        d.settle();
        d.tap("我的专辑");
        Thread.sleep(500);
        d.settle();
        assertEquals(List.of("9001"), albums.get("9101").get("works"));

        // the collection, as the app lists it, counts it and lists it; remove it again from the collection
        ExportDataManager.getInstance(app).reload();
        d.until(() -> !ExportDataManager.getInstance(app).getCloudList().isEmpty());
        CloudDetails album = ExportDataManager.getInstance(app).getCloudList().get(0);
        assertEquals("1", album.worknum);
        Intent detail = new Intent().setClassName(app, "com.my.peiyinapp.ui.works.WorksDetailActivity");
        detail.putExtra("works", album);
        Thread.sleep(600); // loadWorks skips calls within 500 ms of another quick tap
        d.open(detail);
        Thread.sleep(500);
        d.settle();
        assertTrue(d.texts().contains("所有作品（1集）"));

        // a VIP shares the collection (1005, which passes it in review), then the work in it: each its mini-program page
        store.setRights(u.userid, true, 0, 0);
        com.my.peiyinapp.coinvip.VipCoinManager.getInstance(app).refreshVipStatus("", null);
        d.until(() -> com.my.peiyinapp.payment.consume.VipManager.getInstance().isVip());
        System.setOut(new java.io.PrintStream(printed, true, "UTF-8"));
        try {
            d.tap("m_share_iv");
            d.tap("m_sure_tv");                   // 分享 (not 取消)
            d.until(() -> printed.toString(java.nio.charset.StandardCharsets.UTF_8)
                    .contains("我的专辑 pages/album/album?ablumid=9101&authorid=" + u.userid));
            d.until(() -> d.texts().contains("已审核"));
            d.tap("m_more_iv");
            tapInPopup("分享");
            d.tap("m_sure_tv");
            d.until(() -> printed.toString(java.nio.charset.StandardCharsets.UTF_8)
                    .contains("我的作品 pages/work/work?workid=9001&authorid=" + u.userid + "&ablumid=9101"));
        } finally {
            System.setOut(out);
        }
        d.tap("m_more_iv");
        tapInPopup("移出作品集");
        d.settle();
        d.tap("确定");
        Thread.sleep(500);
        d.settle();
        assertTrue(((List<?>) albums.get("9101").get("works")).isEmpty());
        d.back();

        // delete the work, added again: the collections tab counts it no more
        d.tap("m_more_ll");
        d.tap("添加到作品集");
        Thread.sleep(500);
        d.settle();
        d.tap("我的专辑");
        d.until(() -> "1".equals(ExportDataManager.getInstance(app).getCloudList().get(0).worknum));
        d.tap("m_more_ll");
        d.tap("删除作品");
        d.tap("确定");
        assertFalse(d.texts().contains("我的作品"));
        assertTrue(TtsDbHelper.getInstance(app).queryByUser(u.userid).isEmpty());
        d.touch("nts_top", 50, 50);
        d.until(() -> d.texts().contains("作品数量：0"));

        // notices: shown, and marked read
        d.open(new Intent().setClassName(app, "com.my.peiyinapp.ui.works.MsgActivity"));
        Thread.sleep(500);
        d.settle();
        Thread.sleep(500);
        d.settle();
        assertTrue(d.texts().contains("作品《我的作品》已保存"));
        assertEquals("1", notices.get(0).get("status"));
    }

    /** A record's options (share among them while the settings allow it): a tap means the option shown, though the setting changed since. */
    @Test
    public void anOptionTappedIsTheOneShownThoughTheShareSettingChanged() throws Exception {
        AppDriver d = new AppDriver();
        d.open(new Intent().setClassName(ApplicationProvider.getApplicationContext(), "com.my.peiyinapp.ui.usercenter.AboutActivity"));
        MoreDialog dialog = new MoreDialog(d.current());
        dialog.setCategory("older");
        String[] chosen = {null};
        dialog.setListener((option, pos) -> chosen[0] = option);
        dialog.show();                                  // 备注, 分享, 重新编辑, 删除
        d.settle();
        Method update = RemoteConfig.class.getDeclaredMethod("update", Map.class);
        update.setAccessible(true);                     // the settings load again, now with share off
        update.invoke(RemoteConfig.getInstance(), Collections.singletonMap("showShare", "0"));
        d.tap("分享");
        assertEquals("share", chosen[0]);
        update.invoke(RemoteConfig.getInstance(), Collections.singletonMap("showShare", "1"));
    }

    @Test
    public void aFailedLoadOfTheNoticesEndsAndKeepsItsPage() throws Exception {
        AppDriver d = new AppDriver();
        Application app = ApplicationProvider.getApplicationContext();
        MsgActivity notices = (MsgActivity) d.open(new Intent(app, MsgActivity.class));
        SmartRefreshLayout layout = (SmartRefreshLayout) d.find("refreshLayout");
        ApiParams.useServer("http://127.0.0.1:9");    // the network is gone
        try {
            layout.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 500, 0));  // pulled up: load more
            layout.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
            Thread.sleep(500);
            d.settle();
        } finally {
            ServerSetting.startLocalServer();
        }
        assertEquals(0, notices.page);
        assertTrue(layout.autoRefresh());            // a pull down is taken again
    }
}
