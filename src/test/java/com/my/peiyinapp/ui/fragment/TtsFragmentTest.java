/*
 * Tests the dubbing fragment of the home screen against a local server that is started once for
 * the whole class. Before each test, openHome sets a device id, initialises the app and fakes the
 * media player. It then builds HomeActivity, searches its fragment tree for the TtsFragment and
 * stores a non-SVIP voice. Each test types into the fragment's input and clicks play, then either
 * polls until synthesis and playback are finished or checks the toast or dialog shown instead. The
 * last test logs a user in and out again, so the other tests keep running as a guest.
 */
package com.my.peiyinapp.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.my.peiyinapp.AppDriver;
import com.my.peiyinapp.MyApplication;
import com.my.peiyinapp.R;
import com.my.peiyinapp.ServerSetting;
import com.my.peiyinapp.bl.common.AudioPlayer2;
import com.my.peiyinapp.bl.common.VoiceSettingsStore;
import com.my.peiyinapp.bl.db.UserManager;
import com.my.peiyinapp.bl.tts.SynthesizerManage;
import com.my.peiyinapp.dialog.TextLimitDialog;
import com.my.peiyinapp.ui.main.HomeActivity;
import com.my.peiyinapp.ui.usercenter.CharacterActivity;
import com.my.peiyinapp.ui.usercenter.SettingsActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;

import server.StubServer;

/**
 * The dubbing screen (home tab 0) against the server stand-in: a text is synthesized with the
 * chosen voice and its audio played; a long text is split and synthesized frame by frame; an
 * empty text, an SVIP voice for a non-VIP user and a text past the user's characters are refused.
 */
@RunWith(RobolectricTestRunner.class)
public class TtsFragmentTest {

    /**
     * Shared by every test in the class; the character-limit test reaches its store() to change
     * the logged-in user's usage on the server side.
     */
    private static StubServer server;
    /**
     * Rebuilt by openHome before each test; every helper reads the fragment's views through
     * requireView, so it must not be null.
     */
    private TtsFragment tts;

    @BeforeClass
    public static void startServer() throws Exception {
        // The returned server is kept only for its store(); the HTTP side is reached by the app
        // itself.
        server = ServerSetting.startLocalServer();
    }

    @Before
    public void openHome() {
        // Gives Robolectric an external storage directory, so the synthesized files have somewhere
        // to be written.
        ShadowEnvironment.addExternalDir("external");
        // The app as the launcher leaves it after consent: a device id and the app's clients set up.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f0c1a2b3c4d5e6f");
        // Runs after the id is written, so the id is already present when initApp runs.
        MyApplication.getInstance().initApp();
        // The player is simulated: every source prepares at once and plays for 300 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        // setup() drives the activity through create, start and resume, so its fragments are
        // added.
        FragmentActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Drains work posted to the main looper, so fragments attached by posted transactions
        // exist before the search.
        idle();
        // If find returns null the cast passes, and the first requireView call then fails with a
        // NullPointerException.
        tts = (TtsFragment) find(home.getSupportFragmentManager().getFragments());
        // A plain voice ("0" for SVIP) at speed 50, so the play path is not blocked by the SVIP
        // check; the SVIP test switches it to "1".
        VoiceSettingsStore store = VoiceSettingsStore.getInstance(home);
        store.setVoicePersonId("al_sijia");
        store.setVoicePersonName("思佳");
        store.setSVipVoicePerson("0");
        store.setVoiceSpeed(50);
    }

    /**
     * Searches depth first and returns the first TtsFragment in list order; each fragment is
     * checked before its own children; returns null when none is found.
     */
    private static Fragment find(java.util.List<Fragment> fragments) {
        for (Fragment f : fragments) {
            if (f instanceof TtsFragment) {
                return f;
            }
            // Reaches a TtsFragment hosted as a child fragment at any depth, such as inside a
            // tab's pager fragment.
            Fragment inner = find(f.getChildFragmentManager().getFragments());
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the text directly, with no key events; the fragment reads it when play is clicked.
     */
    private void type(String text) {
        ((EditText) tts.requireView().findViewById(R.id.m_input_et)).setText(text);
    }

    /**
     * Returns the view's current text as a String, for comparing with progress and button labels.
     */
    private String text(int id) {
        return ((TextView) tts.requireView().findViewById(id)).getText().toString();
    }

    /** Runs the main looper until the synthesis is done and its audio has played to the end. */
    private void waitUntilPlayed() throws Exception {
        // Each of the 600 rounds advances the looper clock by 50 ms and also sleeps 50 ms of real
        // time, so that synthesis threads outside the looper can progress. In total that is 30 s
        // of looper time and at least 30 s of wall time before the test gives up.
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
            // All three conditions are needed: progress can reach 100% before playback has ended,
            // and the player reaches PLAYBACK_COMPLETED after the 300 ms clip that openHome's
            // media info gives it.
            if ("100%".equals(text(R.id.m_progress_tv)) && state() == ShadowMediaPlayer.State.PLAYBACK_COMPLETED
                    && tts.getString(R.string.click_play).equals(text(R.id.m_play_btn))) {
                return;
            }
        }
        // The failure message reports the last progress text and player state, which shows which
        // step never arrived.
        throw new AssertionError("not played: progress " + text(R.id.m_progress_tv) + ", player " + state());
    }

    /**
     * Reads the static private field mediaPlayer of AudioPlayer2; get(null) works only because the
     * field is static. Returns null while no player has been created.
     */
    private static ShadowMediaPlayer.State state() throws Exception {
        Field f = AudioPlayer2.class.getDeclaredField("mediaPlayer");
        f.setAccessible(true);
        MediaPlayer player = (MediaPlayer) f.get(null);
        return player == null ? null : shadowOf(player).getState();
    }

    /**
     * Throws FileNotFoundException for a missing file, which fails the calling test.
     */
    private static boolean isMp3(String path) throws Exception {
        File file = new File(path);
        byte[] head = new byte[3];
        try (FileInputStream in = new FileInputStream(file)) {
            in.read(head);
        }
        // Needs more than 1000 bytes, plus either an "ID3" tag or a first byte of 0xFF. For
        // example, a file starting FF FB passes, since (0xFF & 0xff) == 0xff. A short error body
        // fails on the length check.
        return file.length() > 1000 && (new String(head, "ISO-8859-1").equals("ID3") || (head[0] & 0xff) == 0xff);
    }

    @Test
    public void synthesizesAndPlaysAText() throws Exception {
        type("你好，欢迎使用配音助手。");
        tts.requireView().findViewById(R.id.m_play_btn).performClick();
        waitUntilPlayed();

        SynthesizerManage manage = SynthesizerManage.instance(tts.getActivity());
        // Checks both the combined output file and the file of frame 0.
        assertTrue(isMp3(manage.getSynthesizerFilePath()));
        assertTrue(isMp3(manage.getFileName(0)));
    }

    @Test
    public void splitsALongText() throws Exception {
        // The sentence has 25 characters, and the loop appends while the length is at most 400.
        // After 16 appends the length is 400, so a 17th makes it 425, enough to split into at
        // least frames 0 and 1.
        StringBuilder text = new StringBuilder();
        while (text.length() <= 400) {
            text.append("今天天气很好，我们一起去公园散步，看看湖边的风景。");
        }
        type(text.toString());
        tts.requireView().findViewById(R.id.m_play_btn).performClick();
        waitUntilPlayed();

        SynthesizerManage manage = SynthesizerManage.instance(tts.getActivity());
        assertTrue(isMp3(manage.getFileName(0)));
        assertTrue(isMp3(manage.getFileName(1)));
        assertTrue(isMp3(manage.getSynthesizerFilePath()));
    }

    @Test
    public void refusesAnEmptyText() {
        // A text of spaces only counts as empty.
        type("   ");
        tts.requireView().findViewById(R.id.m_play_btn).performClick();
        // Runs the posted work, so the toast exists before it is read.
        idle();

        assertEquals("请先输入文本!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void svipVoiceOfANonVipUserMeetsTheLimitDialog() {
        // The user is still a guest here, so choosing an SVIP voice must be refused.
        VoiceSettingsStore.getInstance(tts.getActivity()).setSVipVoicePerson("1");
        type("你好，欢迎使用配音助手。");
        tts.requireView().findViewById(R.id.m_play_btn).performClick();
        idle();

        // Both the dialog's type and whether it is showing are checked, so an old dialog left from
        // earlier work does not pass.
        assertTrue(ShadowDialog.getLatestDialog() instanceof TextLimitDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aTextPastTheCharactersLeftMeetsTheBuyPromptThatOpensTheCharacterPacks() throws Exception {
        // Logs in by SMS; UserManager.userId then holds this user, and the server's store is keyed
        // by that id.
        AppDriver app = new AppDriver();
        app.loginBySms("13800000341", null);
        // Marks 4990 characters as used for this user on the server. The prompt then reports 10
        // left, fewer than the 12 characters of the text typed next.
        server.store().useText(UserManager.userId, 4990);
        type("你好，欢迎使用配音助手。");
        tts.requireView().findViewById(R.id.m_play_btn).performClick();
        Dialog prompt = null;
        // Polls up to 200 rounds of 50 ms. The prompt is recognised as a showing dialog that has a
        // buy_tv view; if none appears, prompt stays null and the next assertion throws.
        for (int i = 0; i < 200 && prompt == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
            Dialog d = ShadowDialog.getLatestDialog();
            prompt = d != null && d.isShowing() && d.findViewById(R.id.buy_tv) != null ? d : null;
        }
        assertEquals("免费剩余10字符，会员剩余0字符", ((TextView) prompt.findViewById(R.id.content_tv)).getText().toString());

        prompt.findViewById(R.id.buy_tv).performClick();
        Intent started = null;
        // Drains every started intent and keeps the last one, which is the activity started by the
        // buy tap.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            started = next;
        }
        assertEquals(CharacterActivity.class.getName(), started.getComponent().getClassName());

        // the other tests dub as a guest
        app.open(new Intent(tts.getActivity(), SettingsActivity.class));
        // The taps match views by their visible text, in this order.
        app.tap("退出登录");
        app.tap("退出");
    }
}
