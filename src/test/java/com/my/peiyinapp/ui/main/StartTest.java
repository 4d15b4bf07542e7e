/*
 * Tests the app from its launcher through AppDriver, which launches it, taps views by id name or
 * text, and waits for activities by simple class name. Before each test, setUp starts the local
 * server and writes a device id. Most tests call consentGiven first, so launching goes straight to
 * HomeActivity. They then check the home tabs, a dub typed from the start, survival of recreation
 * and the recorded OS version. The last test checks the device clock offset on its own, with no
 * screen involved.
 */
package com.my.peiyinapp.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.io.File;
import java.util.List;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.my.peiyinapp.AppDriver;
import com.my.peiyinapp.DeviceInfo2;
import com.my.peiyinapp.ServerSetting;
import com.my.peiyinapp.bl.bizinterface.model.PersonalInfo;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.tts.SynthesizerManage;
import com.my.peiyinapp.ui.personal.CollectRecordHelper;
import com.my.peiyinapp.util.PrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app from its launcher: consent, the home shell and its five tabs, and a dub made from the start. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * JUnit makes a new instance for each test, so each test gets a fresh driver.
     */
    private final AppDriver app = new AppDriver();
    private Context context;

    @Before
    public void setUp() throws Exception {
        // Started before every test here, unlike the class-level start in the dubbing fragment's
        // tests.
        ServerSetting.startLocalServer();
        context = RuntimeEnvironment.getApplication();
        // A device has an Android id; Robolectric's settings start without one.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "5f0c1a2b3c4d5e6f");
    }

    private void consentGiven() {
        // Writes the same fixed code that agreeing stores, as the first test asserts; with it
        // already stored, launch skips the consent screen.
        PrefUtil.save(context, "version", CommonUtils2.getFixedCode());
    }

    @Test
    public void firstStartAsksConsentAndAgreeingOpensHome() throws Exception {
        app.launch();
        assertEquals("SplashActivity", app.current().getClass().getSimpleName());
        app.tap("agreement");
        app.waitFor("HomeActivity", 15000);
        // The stored value is read back with a default of 0, so a missing entry fails the
        // comparison.
        assertEquals(CommonUtils2.getFixedCode(), (int) PrefUtil.get(context, "version", 0));
    }

    @Test
    public void laterStartGoesStraightHome() throws Exception {
        consentGiven();
        app.launch();
        app.waitFor("HomeActivity", 15000);
    }

    @Test
    public void eachTabShowsItsScreen() throws Exception {
        consentGiven();
        app.launch();
        Activity home = app.waitFor("HomeActivity", 15000);
        // The two arrays and the pager index run in parallel: tab i must show page i and the
        // screen at index i.
        String[] tabs = {"m_home_ll", "m_tool_ll", "m_real_ll", "m_work_ll", "m_mine_ll"};
        String[] screens = {"HomeFragment", "ToolsFragment", "RealFragment", "WorkFragment", "UserCenterFragment"};
        // Goes from the last tab to the first. Each tap then moves to a new page, including the
        // home tab, which is tapped last after the pager has left page 0.
        for (int i = tabs.length - 1; i >= 0; i--) {
            app.tap(tabs[i]);
            ViewPager pager = home.findViewById(com.my.peiyinapp.R.id.m_viewpager);
            assertEquals(i, pager.getCurrentItem());
            // Looks up the shown screen by the simple name of the current page's fragment; it
            // fails with the missing name.
            Fragment shown = ((FragmentActivity) home).getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f.getClass().getSimpleName().equals(screens[pager.getCurrentItem()]))
                    .findFirst().orElseThrow(() -> new AssertionError("no " + screens[pager.getCurrentItem()]));
            // The fragment must be resumed and have its view created.
            assertTrue(shown.isResumed() && shown.getView() != null);
        }
    }

    @Test
    public void aTypedTextIsDubbedFromTheStart() throws Exception {
        consentGiven();
        app.launch();
        app.waitFor("HomeActivity", 15000);
        app.type("m_input_et", "你好，欢迎使用配音。");
        app.tap("m_play_btn");
        // length() is 0 while the file does not exist yet, so the poll also covers the file not
        // being created.
        File dub = new File(SynthesizerManage.instance(context).getSynthesizerFilePath());
        long end = System.currentTimeMillis() + 60000;
        // Settles the driver repeatedly for up to 60 s of wall time, until the synthesized file
        // has content.
        while (!(dub.length() > 0) && System.currentTimeMillis() < end) {
            app.settle();
        }
        assertTrue("the text was synthesized into " + dub, dub.length() > 0);
    }

    /** A dark-mode or language change recreates the home screen; the app goes on. */
    @Test
    public void homeIsRecreatedOnAConfigurationChange() throws Exception {
        consentGiven();
        app.launch();
        Activity home = app.waitFor("HomeActivity", 15000);
        // recreate() replaces the activity; settle() returns the activity that is current
        // afterwards.
        home.recreate();
        Activity again = app.settle();
        // It must be a different HomeActivity instance that is not finishing.
        assertTrue(again != home && again instanceof HomeActivity && !again.isFinishing());
    }

    @Test
    public void theStartRecordsTheSystemVersionInTheDeviceHistory() throws Exception {
        consentGiven();
        app.launch();
        app.waitFor("HomeActivity", 15000);
        List<PersonalInfo> versions = CollectRecordHelper.getInstance().getRecords(CollectRecordHelper.osVersionKey);
        // Only the last record is compared, so earlier records from other starts do not matter.
        assertEquals(Build.VERSION.RELEASE, versions.get(versions.size() - 1).content);
    }

    @Test
    public void requestTimeFollowsTheServerClock() {
        // An offset given in seconds, one hour ahead of the device: with a device time of 1000 s,
        // serverTime is 4600 and getCurrentTime must return 4600 ± 1.
        long serverTime = System.currentTimeMillis() / 1000 + 3600;
        DeviceInfo2.getInstance().setTimeOffset(serverTime);
        assertTrue(Math.abs(DeviceInfo2.getInstance().getCurrentTime() - serverTime) <= 1);
    }
}
