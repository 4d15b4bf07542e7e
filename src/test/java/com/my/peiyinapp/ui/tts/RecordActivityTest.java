package com.my.peiyinapp.ui.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.my.peiyinapp.AppDriver;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.bl.db.TtsDbHelper;
import com.my.peiyinapp.bl.db.UserManager;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;

/**
 * The recorder: two segments with a pause between, recorded by the service the screen starts, played back, saved as a
 * work, which plays from the works tab.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {

    @Test
    public void recordTwoSegmentsPlayAndSave() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // Environment.isExternalStorageManager() reads the first external storage dir
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("sdcard");
        // the share replies are decrypted with the device table the app collects at start
        com.my.peiyinapp.DeviceInfo2.getInstance().collectDeviceInfo();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // the app's folders on the card, made at start once storage is usable (initAppState)
        com.my.peiyinapp.bl.common.CommonUtils2.createAppFolders();
        UserManager um = UserManager.getInstance(app);
        UserManager.userId = "7001"; // an id the stand-in server never hands out: the works DB outlives a test class
        um.sessionId = "sid";
        um.save();
        // the microphone gives 160 samples of 1000 every 10 ms (a real wait: SystemClock.sleep only moves
        // Robolectric's clock, and an unpaced source fills the disk)
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                java.util.concurrent.locks.LockSupport.parkNanos(10_000_000L);
                int n = Math.min(160, sizeInShorts);
                for (int i = 0; i < n; i++) {
                    audioData[offsetInShorts + i] = 1000;
                }
                return n;
            }
        });

        AppDriver d = new AppDriver();
        d.open(new Intent().setClassName(app, "com.my.peiyinapp.ui.tts.RecordActivity"));
        d.tap("yes");                     // 完成 before anything is recorded: no save dialog
        assertNull(ShadowDialog.getLatestDialog());
        d.tap("record_btn");              // starts RecordService, which records segment 0
        Thread.sleep(300);
        d.tap("record_btn");              // pause: segment 0 done
        d.tap("record_btn");              // resume: segment 1
        d.settle();
        Thread.sleep(300);
        d.tap("record_btn");              // pause: segment 1 done
        String tmp = com.my.peiyinapp.bl.common.StoragePaths.getTmpDir();
        long seg0 = new File(tmp + "0.pcm").length();
        long seg1 = new File(tmp + "1.pcm").length();
        assertTrue(seg0 > 44 && seg1 > 44);

        // play back both segments in turn
        // checked before the looper runs: under Robolectric AudioTrack does not block, so playback ends at once
        d.find("bot_layout").performClick();
        assertEquals("点击暂停", ((android.widget.TextView) d.find("play_btn")).getText().toString());
        for (int i = 0; i < 40 && !"点击播放".contentEquals(((android.widget.TextView) d.find("play_btn")).getText()); i++) {
            Thread.sleep(100);
            d.settle();
        }
        assertEquals("点击播放", ((android.widget.TextView) d.find("play_btn")).getText().toString());

        // save as a work
        d.tap("yes");
        d.tap("保存");
        d.tap("okBtn");
        d.waitFor("MusicPlayerActivity2", 5000);
        List<TTSData> works = TtsDbHelper.getInstance(app).queryByUser("7001");
        assertEquals(1, works.size());
        assertEquals(3, works.get(0).type);
        long raw = new File(works.get(0).rawPcmFileName).length();
        assertEquals(seg0 - 44 + seg1 - 44, raw);

        // the works tab plays it from its row's button at the first tap; its player plays it, ends, and plays it again
        java.util.concurrent.atomic.AtomicLong played = new java.util.concurrent.atomic.AtomicLong();
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.addAndGet(data.length));
        d.open(new Intent().setClassName(app, "com.my.peiyinapp.ui.main.HomeActivity"));
        d.tap("m_work_ll");
        d.tap("m_play_ll");
        d.until(() -> played.get() == raw);
        d.tap(works.get(0).title);
        d.waitFor("PlayActivity2", 5000);
        d.until(() -> played.get() == 2 * raw);
        d.settle();
        d.tap("m_play_iv");
        d.until(() -> played.get() == 3 * raw);
    }
}
