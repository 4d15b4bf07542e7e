package com.my.peiyinapp.ui.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.my.peiyinapp.AppDriver;
import com.my.peiyinapp.DeviceMedia;
import com.my.peiyinapp.MyApplication;
import com.my.peiyinapp.R;
import com.my.peiyinapp.ServerSetting;
import com.my.peiyinapp.TestMedia;
import com.my.peiyinapp.bl.common.StoragePaths;
import com.my.peiyinapp.bl.common.VoiceSettingsStore;
import com.my.peiyinapp.bl.db.SettingsStore;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.bl.db.TtsDbHelper;
import com.my.peiyinapp.bl.db.UserManager;
import com.my.peiyinapp.bl.tts.SynthesizerManage;
import com.my.peiyinapp.coinvip.VipCoinManager;
import com.my.peiyinapp.payment.consume.VipManager;
import com.my.peiyinapp.ui.main.HomeActivity;
import com.my.peiyinapp.ui.play.MusicPlayerActivity2;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import server.StubServer;

/**
 * The editor and the new-work player, as the dubbing tab opens them: a dub gets library music
 * (cut), two passes and a quieter music track, is mixed with ffmpeg and saved (local database
 * and server stand-in); the saved work plays with its lyrics, changes its loop mode (paid: a VIP
 * may, a non-VIP is stopped), is renamed and is shared as a WeChat mini-program.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceMedia.Retriever.class)
public class EditorJobsTest {
    private static final String SONG = "海边";
    private static final String TEXT = "今天天气很好，我们一起去公园散步。";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application context;
    private StubServer server;
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        context = ApplicationProvider.getApplicationContext();
        // The app as the launcher leaves it after consent: storage, a device id, its clients set up.
        ShadowEnvironment.addExternalDir("external");
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "6a1b2c3d4e5f6071");
        shadowOf(context).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        MyApplication.getInstance().initApp();
        // As installed: no background music chosen (the settings store outlives a test in this JVM).
        VoiceSettingsStore.getInstance(context).setBackgroundMusicName("");
        app = new AppDriver();
        server = ServerSetting.connect();
        DeviceMedia.measurePlayers();
    }

    @Test
    public void libraryMusicIsCutLoopedMixedAndSaved() throws Exception {
        File song = TestMedia.ffmpeg(tmp.newFile("song.mp3"), "-f", "lavfi", "-i", "sine=f=220:d=20");
        TestMedia.onTheDevice(song, SONG, 20_000L);
        TTsSettingsActivity2 editor = dubAndEdit("13800000701");
        // Local music costs coins to unlock; this user has them.
        server.store().setRights(UserManager.userId, false, 50, 0);
        SettingsStore.getInstance(context).setVoicePurchaseBit(50);

        app.tap("ttssettings_musicchoose_layout");
        app.tap("m_right_tv");                   // the device's songs
        app.tap(SONG);                           // into the library, which reads its list again
        app.tap("m_use_tv");                     // the cut dialog
        View cut = app.find("m_cut_view");
        drag(cut, cut.getWidth() - 1, cut.getWidth() / 2f);
        app.tap("ok");
        app.until(() -> app.current() == editor && new File(StoragePaths.getTmpMp3Path()).length() > 0);
        assertEquals(SONG, ((TextView) editor.findViewById(R.id.ttssettings_bgmusic_title)).getText().toString());
        long kept = probeMs(StoragePaths.getTmpMp3Path());
        assertEquals(10_000, kept, 1_500);       // the first half of the song

        app.tap("text_loop_time_plus");          // two passes
        // The music slider runs 0-200 (10 = as recorded) between two thumb radii: set it to 5.
        View volume = editor.findViewById(R.id.m_music_view);
        float radius = 10 * volume.getResources().getDisplayMetrics().density;
        drag(volume, volume.getWidth() / 2f, radius + (volume.getWidth() - 2 * radius) * 5 / 200);
        long speech = probeMs(SynthesizerManage.instance(context).getSynthesizerFilePath());
        app.tap("play_btn");                     // locked music: unlock it with coins
        app.tap("解锁(10金币)");
        app.until(() -> SettingsStore.getInstance(context).getVoicePurchaseBit() < 50);
        app.tap("play_btn");                     // 保存 again, now unlocked
        app.waitFor("MusicPlayerActivity2", 60_000);

        List<TTSData> works = TtsDbHelper.getInstance(context).queryByUser(UserManager.userId);
        assertEquals(1, works.size());
        TTSData work = works.get(0);
        assertEquals(2, work.loopTime);
        assertEquals(SONG, work.bgMusicName);
        assertEquals(0.5f, Float.parseFloat(work.musicVolumeRatio), 0.1f);
        Map<String, Object> onServer = server.store().work(String.valueOf(work.uploadId));
        assertEquals(work.title, onServer.get("title"));
        // Delay 2 s, two passes 5 s apart, 2 s tail, the music under all of it.
        assertEquals(2 * speech + 9_000, probeMs(work.mixOldFileName), 500);
    }

    @Test
    public void aSavedWorkPlaysWithLyricsLoopsForAVipAndIsRenamed() throws Exception {
        MusicPlayerActivity2 player = saveAWork("13800000702", true);
        TTSData saved = TtsDbHelper.getInstance(context).queryByUser(UserManager.userId).get(0);
        assertTrue(new String(Files.readAllBytes(new File(saved.lrcFileName).toPath()), StandardCharsets.UTF_8).contains("公园散步"));
        app.tap("m_play_btn");
        assertTrue(com.my.peiyinapp.bl.aliyunplayer.PlayerManager.getInstance().isPlaying());
        app.until(() -> !com.my.peiyinapp.bl.aliyunplayer.PlayerManager.getInstance().isPlaying()); // to its end
        assertEquals("00:00", text(player, R.id.played_dur));

        chooseLoopMode();
        assertEquals("循环播放", text(player, R.id.loop_play_tv));

        app.tap("m_title_tv");
        app.type("m_title_et", "新的名字");
        app.tap("m_sure_tv");
        app.until(() -> app.current() == player);
        assertEquals("新的名字", text(player, R.id.m_title_tv));
        TTSData work = TtsDbHelper.getInstance(context).queryByUser(UserManager.userId).get(0);
        assertEquals("新的名字", work.title);

        // 分享: through the title and cover screen (a cover picked), then straight away; each hands WeChat the work's
        // page, which the settings name (1076, loaded by the start screen)
        boolean[] loaded = {false};
        com.my.peiyinapp.payment.analytics.RemoteConfig.getInstance().loadConfig(() -> loaded[0] = true);
        app.until(() -> loaded[0]);
        String page = "新的名字 pages/work/work?workid=" + work.uploadId + "&authorid=" + UserManager.userId;
        java.io.ByteArrayOutputStream printed = new java.io.ByteArrayOutputStream();
        java.io.PrintStream out = System.out;
        System.setOut(new java.io.PrintStream(printed, true, "UTF-8"));
        try {
            app.tap("m_share_tv");
            Activity remark = app.waitFor("RemarkActivity", 5_000);
            app.tap("m_head_ll");
            // the picker hands back a picture (one this JVM's ImageView can draw)
            shadowOf(remark).receiveResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), Activity.RESULT_OK,
                    new Intent().setData(android.net.Uri.parse("android.resource://" + context.getPackageName() + "/" + R.mipmap.default_face)));
            app.tap("m_sure_tv");
            app.until(() -> printed.toString(StandardCharsets.UTF_8).contains(page));
            printed.reset();
            app.tap("m_share_tv");
            app.until(() -> printed.toString(StandardCharsets.UTF_8).contains(page));
        } finally {
            System.setOut(out);
        }
    }

    @Test
    public void theLoopModeIsPaidForANonVip() throws Exception {
        MusicPlayerActivity2 player = saveAWork("13800000703", false);
        chooseLoopMode();

        assertTrue(app.texts().contains("开通VIP,即可使用此功能!"));
        assertEquals("单曲播放", text(player, R.id.loop_play_tv));
    }

    @Test
    public void aWorkSavedWithoutAPreviewKeepsTheLengthOfItsMix() throws Exception {
        saveAWork("13800000704", false);

        TTSData work = TtsDbHelper.getInstance(context).queryByUser(UserManager.userId).get(0);
        assertEquals(probeMs(StoragePaths.getMixMp3Path()) / 1000, Long.parseLong(work.totaltime));
    }

    /** Logs in, types a text on the dubbing tab and goes on ("下一步"): it is dubbed, then edited. */
    private TTsSettingsActivity2 dubAndEdit(String phone) throws Exception {
        app.loginBySms(phone, null);
        app.open(new Intent(context, HomeActivity.class));
        app.type("m_input_et", TEXT);
        app.tap("m_next_tv");
        return (TTsSettingsActivity2) app.waitFor("TTsSettingsActivity2", 60_000);
    }

    /** A dub saved from the editor without music; the player opens on it. */
    private MusicPlayerActivity2 saveAWork(String phone, boolean vip) throws Exception {
        app.loginBySms(phone, null);
        server.store().setRights(UserManager.userId, vip, 0, 0);
        VipCoinManager.getInstance(context).refreshVipStatus("", null);
        app.until(() -> VipManager.getInstance().isVip() == vip);
        dubAndEdit(phone);
        app.tap("play_btn");
        return (MusicPlayerActivity2) app.waitFor("MusicPlayerActivity2", 60_000);
    }

    /** Opens the loop menu and picks "循环播放". */
    private void chooseLoopMode() {
        app.tap("loop_play_tv");
        app.tap("mode_loop_tv");
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** A finger pressed at one x of the view, moved to another and lifted. */
    private void drag(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, y, 0));
        app.settle();
    }

    /** Length in milliseconds. */
    private static long probeMs(String path) throws Exception {
        return Math.round(TestMedia.duration(path) * 1000);
    }
}
