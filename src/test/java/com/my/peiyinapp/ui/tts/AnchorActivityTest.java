/*
 * Robolectric tests that drive the voice-choosing screen and the speed screen, then check what
 * lands in VoiceSettingsStore and that the screen finishes. A stub server is started once for the
 * whole class. open() prepares the device state, builds the activity with a "tts" type extra, and
 * pumps the main looper until the server-fed label grid has an adapter. tapLabel and anchorRow
 * look up grid items and list rows by their shown name and throw AssertionError when the name is
 * absent, so a missing voice fails loudly instead of tapping the wrong row.
 */
package com.my.peiyinapp.ui.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.my.peiyinapp.MyApplication;
import com.my.peiyinapp.R;
import com.my.peiyinapp.ServerSetting;
import com.my.peiyinapp.bl.common.VoiceSettingsStore;
import com.my.peiyinapp.ui.main.HomeActivity;
import com.my.widget.ScaleView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import server.StubServer;

/**
 * Choosing a voice on the anchor screen (by category, by search, from the favourites) and setting
 * the speed, as the dubbing screen opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class AnchorActivityTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Held in a static field so that one server serves every test method in this class.
        server = ServerSetting.startLocalServer();
    }

    private static void idle() {
        // The main looper is paused under Robolectric, so posted work such as click handlers and
        // UI updates runs only when it is idled here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AnchorActivity open() throws InterruptedException {
        ShadowEnvironment.addExternalDir("external");
        // The app as the launcher leaves it after consent: a device id and the app's clients set up.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f0c1a2b3c4d5e6f");
        MyApplication.getInstance().initApp();
        AnchorActivity activity = Robolectric.buildActivity(AnchorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AnchorActivity.class).putExtra("type", "tts")).setup().get();
        // Runs whatever onCreate and setup posted before the grid is polled.
        idle();
        // The labels come from the server; the screen looks again every second until they are there.
        GridView labels = activity.findViewById(R.id.m_label_gv);
        // Polls at most 100 rounds. Each round sleeps 100 ms of real time so the network thread
        // can answer, then advances the looper clock by 500 ms so the one-second retry fires. If
        // the adapter never appears, the method returns anyway and the later lookups fail on the
        // null adapter.
        for (int i = 0; i < 100 && labels.getAdapter() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        }
        return activity;
    }

    /** Taps the label named {@code name} in the label grid. */
    private static void tapLabel(AnchorActivity activity, String name) {
        GridView labels = activity.findViewById(R.id.m_label_gv);
        ListAdapter adapter = labels.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (name.equals(adapter.getItem(i))) {
                // Builds a fresh row view for position i and passes i as both position and id, as
                // a real grid tap would.
                labels.performItemClick(adapter.getView(i, null, labels), i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no label " + name);
    }

    /** The row of the shown anchor list whose name is {@code name}. */
    private static View anchorRow(AnchorActivity activity, String name) {
        ListView list = activity.findViewById(R.id.m_anchor_lv);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            // getText returns a CharSequence, so contentEquals is used rather than equals.
            if (name.contentEquals(((TextView) row.findViewById(R.id.name)).getText())) {
                return row;
            }
        }
        throw new AssertionError("no anchor " + name);
    }

    @Test
    public void picksAVoiceByCategory() throws Exception {
        AnchorActivity activity = open();
        // The dubbing screen behind it shows an earlier speed.
        VoiceSettingsStore.getInstance(activity).setVoiceSpeed(82);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        tapLabel(activity, "女声");
        anchorRow(activity, "思佳").findViewById(R.id.anchor).performClick();
        idle();
        // Picking a voice resets the speed to 50, and the already built home screen shows it
        // without being recreated.
        assertEquals("50", ((TextView) home.findViewById(R.id.m_speed_tv)).getText().toString());

        VoiceSettingsStore store = VoiceSettingsStore.getInstance(activity);
        assertEquals("al_sijia", store.getVoicePersonId());
        assertEquals("思佳", store.getVoicePersonName());
        assertEquals("50", store.getVoiceSpeed());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void picksAVoiceBySearch() throws Exception {
        AnchorActivity activity = open();
        ((EditText) activity.findViewById(R.id.m_input_et)).setText("小帅");
        idle();

        ListView list = activity.findViewById(R.id.m_anchor_lv);
        // Searching for "小帅" narrows the list to exactly one row.
        assertEquals(1, list.getAdapter().getCount());
        anchorRow(activity, "解说小帅").findViewById(R.id.anchor).performClick();
        idle();

        assertEquals("hs_BV437_streaming", VoiceSettingsStore.getInstance(activity).getVoicePersonId());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void picksAFavourite() throws Exception {
        AnchorActivity activity = open();
        // Granted before the collect tap, so that favouriting runs with all-files access.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        tapLabel(activity, "热门");
        anchorRow(activity, "云希").findViewById(R.id.m_collect_iv).performClick();
        idle();

        tapLabel(activity, "收藏");
        ListView list = activity.findViewById(R.id.m_anchor_lv);
        // Only the one anchor collected above is expected under the favourites label.
        assertEquals(1, list.getAdapter().getCount());
        anchorRow(activity, "云希").findViewById(R.id.anchor).performClick();
        idle();

        VoiceSettingsStore store = VoiceSettingsStore.getInstance(activity);
        assertEquals("svip_yunxi", store.getVoicePersonId());
        // The "svip_" voice is expected to be flagged as a super-VIP voice.
        assertTrue(store.isSVipVoicePerson());
    }

    @Test
    public void setsTheSpeed() {
        SpeedActivity activity = Robolectric.buildActivity(SpeedActivity.class).setup().get();
        idle();
        ScaleView scale = activity.findViewById(R.id.speed);
        // 12 dp of padding converted to pixels. With a 300 px width at density 1, x = 12 + 276 ×
        // 0.7 = 205.2.
        float padding = 12 * activity.getResources().getDisplayMetrics().density;
        float x = padding + (scale.getWidth() - 2 * padding) * 0.7f;
        long now = SystemClock.uptimeMillis();
        // Down and up land at the same x with no move in between, so this is a tap at 70% of the
        // track.
        scale.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        scale.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 10, 0));
        activity.findViewById(R.id.ok).performClick();
        idle();

        // The expected value means the scale maps its padded track linearly onto 0 to 100.
        assertEquals("70", VoiceSettingsStore.getInstance(activity).getVoiceSpeed());
        assertTrue(activity.isFinishing());
    }
}
