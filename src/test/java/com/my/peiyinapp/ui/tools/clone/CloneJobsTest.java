/*
 * Drives voice cloning end to end on a Robolectric device connected to a local server, with the
 * app launched fresh for each test. Each test logs in by SMS and either adds a clone slot to the
 * server store or leaves none, which decides whether the clone button leads to the intro form or
 * the charge page. A fake microphone feeds a steady tone so recording produces real samples, and
 * the demo player is read by reflection to check what it plays. Tests that cut the network point
 * ApiParams at an address where nothing answers, and restore the server in a finally block so the
 * tests that follow still have one.
 */
package com.my.peiyinapp.ui.tools.clone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import androidx.fragment.app.FragmentActivity;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.test.core.app.ApplicationProvider;

import com.my.peiyinapp.AppDriver;
import com.my.peiyinapp.R;
import com.my.peiyinapp.ServerSetting;
import com.my.peiyinapp.bl.common.AudioPlayer;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.common.VoiceSettingsStore;
import com.my.peiyinapp.bl.db.UserManager;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.peiyinapp.bl.tts.SynthesizerManage;
import com.my.peiyinapp.network.crypto.ApiParams;
import com.my.peiyinapp.ui.fragment.VoiceCloneFragment;
import com.my.peiyinapp.ui.usercenter.BillsActivity;
import com.my.peiyinapp.util.PrefUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.File;
import java.util.concurrent.locks.LockSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** Voice clone from the tools tab's clone image (CloneActivity), against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CloneJobsTest {
    /**
     * Set in startAtHome for each test; its store is where tests add clone slots for the signed-in
     * user.
     */
    StubServer server;
    Application context;
    AppDriver app = new AppDriver();

    @Before
    public void startAtHome() throws Exception {
        // Connected before the app launches so the app's first requests already reach this server.
        server = ServerSetting.connect();
        context = ApplicationProvider.getApplicationContext();
        // Saved before launch so the start just below already sees it.
        PrefUtil.save(context, "version", CommonUtils2.getFixedCode());  // consent given at an earlier start
        app.launch();
        // Waits up to 15 s for the home screen before any test step runs.
        app.waitFor("HomeActivity", 15_000);
    }

    /** Tools tab, clone image, "clone" and the agreement (VipAgreementDialog). */
    private void openCloneAndAgree() {
        app.tap("m_tool_ll");
        app.tap("m_sound_copy_iv");
        app.waitFor("CloneActivity", 5_000);
        // Lets the screen's startup requests finish first, because where the clone tap leads
        // depends on their answers.
        app.settle();                               // 1057 and 1052 (the free slots)
        app.tap("m_clone_tv");
        // 同意并继续 on its layout's colour, not on nothing
        assertNotEquals(Color.TRANSPARENT, ((GradientDrawable) app.find("m_sure_tv").getBackground()).getColor().getDefaultColor());
        app.tap("m_sure_tv");
    }

    /** The microphone hears a 180 Hz hum, at the pace of a real one. */
    private static void humIntoTheMicrophone() {
        // The source is static on the shadow, so every AudioRecord read that follows in this test
        // gets the tone.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // Sample counter kept across reads, so each call continues the sine wave where the
            // last one stopped instead of restarting its phase.
            long t;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean isBlocking) {
                // At most 441 samples per read, which at 44100 Hz is 10 ms of sound, matched by
                // the 10 ms park below. For example, the 1.5 s recording in the tests takes about
                // 150 reads, roughly 66150 samples, at amplitude 6000 out of the 32767 a short
                // allows.
                int n = Math.min(size, 441);
                for (int i = 0; i < n; i++, t++) {
                    data[offset + i] = (short) (6000 * Math.sin(2 * Math.PI * 180 * t / 44100.0));
                }
                LockSupport.parkNanos(10_000_000L);
                return n;
            }
        });
    }

    /**
     * Reads the private static "player" field of AudioPlayer; it stays null until a player has
     * been made, and a reflection failure is raised as IllegalStateException.
     */
    private static ExoPlayer demoPlayer() {
        try {
            java.lang.reflect.Field f = AudioPlayer.class.getDeclaredField("player");
            f.setAccessible(true);
            return (ExoPlayer) f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void aRecordedVoiceIsTrainedPlayedAndDubsAText() throws Exception {
        app.loginBySms("13800000701", null);
        // With a free slot the clone tap opens VoiceIntroActivity; without one it goes to
        // ChargeActivity, as the last test shows.
        server.store().addCloneSlot(UserManager.userId);
        // Granted before recording so the record button starts capturing instead of asking for
        // permission.
        shadowOf(context).grantPermissions(Manifest.permission.RECORD_AUDIO);
        humIntoTheMicrophone();
        openCloneAndAgree();
        app.waitFor("VoiceIntroActivity", 20_000);
        app.tap("m_pic_iv");                        // first avatar (HeadPicAdapter)
        app.type("m_name_et", "小林");
        app.type("m_desc_et", "温柔女声");
        app.type("m_content_et", "你好，欢迎收听。");
        app.tap("m_record_tv");
        app.waitFor("CloneVoiceActivity", 20_000);  // the avatar uploaded, 1054
        app.tap("m_record_iv");                     // record (CloneVoiceFragment)
        // Real time passes while the fake microphone delivers its paced samples.
        Thread.sleep(1500);
        app.tap("m_record_iv");                     // stop
        app.tap("m_clone_tv");
        app.tap("确定");                              // upload and train (1051)
        // Kept so its cloneInfoList can be compared with the player and the voice settings later
        // on.
        MyVoiceActivity voices = (MyVoiceActivity) app.waitFor("MyVoiceActivity", 20_000);
        app.until(() -> app.texts().contains("小林")); // 1057 polled until trained

        app.tap("m_play_iv");
        // A duration above zero means the player has prepared the media, so its current item can
        // be read.
        app.until(() -> demoPlayer() != null && demoPlayer().getDuration() > 0);
        assertEquals(voices.cloneInfoList.get(0).demoUrl, demoPlayer().getCurrentMediaItem().localConfiguration.uri.toString());

        app.tap("去使用");
        app.waitFor("HomeActivity", 5_000);
        // Using the voice must make its speakerId the selected voice person id.
        assertEquals(voices.cloneInfoList.get(0).speakerId, VoiceSettingsStore.getInstance(context).getVoicePersonId());
        assertTrue(app.texts().contains("小林"));
        app.type("m_input_et", "今天我用自己的声音配音。");
        app.tap("m_play_btn");
        // Dubbing is proven by the synthesizer's output file becoming non-empty.
        File dub = new File(SynthesizerManage.instance(context).getSynthesizerFilePath());
        app.until(() -> dub.length() > 0);
    }

    @Test
    public void aFailedUploadClosesTheWaitingDialog() throws Exception {
        app.loginBySms("13800000703", null);
        server.store().addCloneSlot(UserManager.userId);
        shadowOf(context).grantPermissions(Manifest.permission.RECORD_AUDIO);
        humIntoTheMicrophone();
        openCloneAndAgree();
        app.waitFor("VoiceIntroActivity", 20_000);
        app.tap("m_pic_iv");
        app.type("m_name_et", "小林");
        app.type("m_desc_et", "温柔女声");
        app.type("m_content_et", "你好，欢迎收听。");
        app.tap("m_record_tv");
        app.waitFor("CloneVoiceActivity", 20_000);
        app.tap("m_record_iv");
        Thread.sleep(1500);
        app.tap("m_record_iv");
        app.tap("m_clone_tv");
        // Switched only after the avatar upload and the recording, so only the upload-and-train
        // call that follows fails.
        ApiParams.useServer("http://127.0.0.1:9");    // the network is gone
        try {
            app.tap("确定");
            app.until(() -> !app.texts().contains("克隆处理中，请稍候"));
        } finally {
            // Restores the server even if the wait above times out.
            ServerSetting.startLocalServer();
        }
        // After the failure the dialog is gone and the screen stays on the recording page.
        assertEquals("CloneVoiceActivity", app.current().getClass().getSimpleName());
    }

    @Test
    public void aClosedVoiceListPollsNoMore() throws Exception {
        app.loginBySms("13800000704", null);
        // Opened with type "clone" so the list polls while no voice is added.
        MyVoiceActivity voices = (MyVoiceActivity) app.open(new Intent(context, MyVoiceActivity.class).putExtra("type", "clone"));
        // A count above 1 proves that at least one repeated poll has run, not just the first load.
        app.until(() -> voices.refreshCount > 1);   // 1057 polled every 3 s while no voice is added
        app.back();
        app.settle();
        // Sampled after leaving the screen; two more settles must not raise it.
        int polls = voices.refreshCount;
        app.settle();                               // past the next 3 s
        app.settle();
        assertEquals(polls, voices.refreshCount);
        // No queued poll message may remain on the handler once the screen is closed.
        assertFalse(voices.handler.hasMessages(1000));
    }

    @Test
    public void aFailedRefreshOfTheVoiceListEndsSoAnotherMayStart() throws Exception {
        app.loginBySms("13800000705", null);
        app.open(new Intent(context, MyVoiceActivity.class));
        SmartRefreshLayout list = (SmartRefreshLayout) app.find("refreshlayout");
        ApiParams.useServer("http://127.0.0.1:9");    // the network is gone
        try {
            // autoRefresh returns true only when a refresh starts; the second call below succeeds
            // only if the failed one has ended.
            assertTrue(list.autoRefresh());
            app.settle();
        } finally {
            ServerSetting.startLocalServer();
        }
        assertTrue(list.autoRefresh());               // a second pull is taken
    }

    @Test
    public void aPaidCloneReloadsTheVoiceListWithoutHoldingTheScreen() throws Exception {
        app.loginBySms("13800000706", null);
        MyVoiceActivity voices = (MyVoiceActivity) app.open(new Intent(context, MyVoiceActivity.class));
        long start = System.currentTimeMillis();
        // Called directly on the test's main thread; the under-1000 ms check proves the reload is
        // not done while blocking it.
        voices.onRefresh(new RefreshEvent<>("pay_clone_success"));   // as the bus delivers it, on the main thread
        assertTrue(System.currentTimeMillis() - start < 1000);
    }

    @Test
    public void noFreeSlotOpensThePaidPageAndAnEmptyNameIsRefused() throws Exception {
        app.loginBySms("13800000702", null);
        openCloneAndAgree();
        // With no slot the clone tap sends the user to the charge page.
        FragmentActivity charge = (FragmentActivity) app.waitFor("ChargeActivity", 20_000);  // openChargePageFree(..., 1): the check stays
        // its clone page sells slots; the order is made, unpaid, and gives none
        app.until(() -> app.texts().contains("1个克隆名额") && app.texts().contains("￥249"));
        app.tap("3个克隆名额");
        // the pager turns to that page only as a screen draws it (none here): the page's own pay button
        charge.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof VoiceCloneFragment)
                .findFirst().get().getView().findViewById(R.id.m_pay_tv).performClick();
        app.tap("m_sure_tv");                       // the membership terms
        app.tap("m_alipay_ll");
        app.tap("确认支付");
        // The payment is expected to fail, leaving the order unpaid.
        app.until(() -> "支付失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        app.back();
        app.back();
        app.open(new Intent(context, BillsActivity.class));
        // The bills list shows the order using the string resource filled with "249".
        app.until(() -> app.texts().contains(context.getString(R.string.successful_withdrawal_commission, "249")));
        app.back();
        openCloneAndAgree();
        // The unpaid order gave no slot, so the clone tap still leads to the charge page.
        app.waitFor("ChargeActivity", 20_000);      // a new clone screen still finds no slot
        app.back();
        app.back();

        // Only now is a slot added, so the second part reaches the intro form.
        server.store().addCloneSlot(UserManager.userId);
        openCloneAndAgree();
        app.waitFor("VoiceIntroActivity", 20_000);
        app.tap("m_pic_iv");
        // The name field is left empty, so the record tap must be refused with the toast.
        app.tap("m_record_tv");
        assertEquals("请输入语音名称!", String.valueOf(ShadowToast.getTextOfLatestToast()));
    }
}
