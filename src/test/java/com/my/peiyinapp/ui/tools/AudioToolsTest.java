/*
 * Tests the audio and video tools that ToolsFragment's grids open, running real ffmpeg through the
 * TestMedia helpers on tones and clips the tests create. openTool taps a grid item and builds the
 * started tool from its intent. pick answers the audio chooser by posting an "update_audio"
 * refresh event on RxBus, and pickVideo returns a picker result. assertDone taps confirm and polls
 * the main looper until a done or failed toast appears. setUp logs in a fixed user with VIP status
 * "1"; the charge-page tests switch it to "0". Outputs are judged by their length, probed stream
 * fields, MD5 or mean volume.
 */
package com.my.peiyinapp.ui.tools;

import static com.my.peiyinapp.TestMedia.duration;
import static com.my.peiyinapp.TestMedia.ffmpeg;
import static com.my.peiyinapp.TestMedia.probe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dmcbig.mediapicker.entity.Media;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.Mp3Info;
import com.my.peiyinapp.bl.bizinterface.model.TextBean;
import com.my.peiyinapp.bl.common.Md5Util;
import com.my.peiyinapp.bl.common.StoragePaths;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.bl.common.VoiceSettingsStore;
import com.my.peiyinapp.bl.db.UserManager;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.peiyinapp.ui.exportshare.ExportActivity;
import com.my.peiyinapp.ui.fragment.ToolsFragment;
import com.my.peiyinapp.ui.usercenter.ChargeActivity;
import com.my.widget.SpeedScaleView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The audio tools of the tools tab, opened from ToolsFragment's grids, run by Debian's ffmpeg on
 * audio the test makes.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioToolsTest {

    /**
     * A fresh folder for each test, holding the generated inputs.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The default input: a 3 s, 440 Hz tone, mono at 16 kHz, made in setUp.
     */
    private File wav;

    @Before
    public void setUp() throws Exception {
        // Storage access as granted: Environment.isExternalStorageManager reads the first external dir.
        ShadowEnvironment.addExternalDir("external");
        // Initialised with the application before the no-argument getInstance call on the next
        // lines.
        UserManager.getInstance(RuntimeEnvironment.getApplication());
        UserManager.userId = "u1";
        UserManager.getInstance().sessionId = "s1";
        // VIP status "1" lets the tools process; tests that expect the charge page set "0".
        VoiceSettingsStore.getInstance(RuntimeEnvironment.getApplication()).setVipStatus("1");
        // The lavfi sine source gives 3 s of tone; -ar and -ac resample it to 16000 Hz mono.
        wav = ffmpeg(new File(tmp.getRoot(), "in.wav"), "-f", "lavfi", "-i", "sine=f=440:d=3", "-ar", "16000", "-ac", "1");
    }

    @Test
    public void cutKeepsTheMarkedStretch() throws Exception {
        AudioCutActivity tool = openTool("音频裁剪", AudioCutActivity.class);
        pick(tool, R.id.add_media, wav);
        // Marks the range 500 to 2000 ms, so the output should last 1.5 s, within 0.15 s.
        tool.onCutRangeChanged(500, 2000);

        assertDone(tool);
        assertEquals(1.5, duration(tool.outputPath), 0.15);
    }

    @Test
    public void toneKeepsTheLength() throws Exception {
        AudioToneActivity tool = openTool("音频变声", AudioToneActivity.class);
        pick(tool, R.id.add_media, wav);
        ((SeekBar) tool.findViewById(R.id.m_tone_sb)).setProgress(80);

        assertDone(tool);
        assertEquals(3.0, duration(tool.outputPath), 0.15);
    }

    @Test
    public void paramSetsSampleRateAndChannels() throws Exception {
        AudioParamActivity tool = openTool("音频修改", AudioParamActivity.class);
        pick(tool, R.id.add_media, wav);
        ((Spinner) tool.findViewById(R.id.m_sample_rate_sp)).setSelection(2);
        ((Spinner) tool.findViewById(R.id.m_channel_sp)).setSelection(1);

        assertDone(tool);
        assertEquals("22050", probe(tool.outputPath, "stream=sample_rate"));
        assertEquals("2", probe(tool.outputPath, "stream=channels"));
    }

    @Test
    public void volumeHalvedIsAboutSixDecibelsLower() throws Exception {
        AudioVolumeActivity tool = openTool("音量调节", AudioVolumeActivity.class);
        pick(tool, R.id.add_media, wav);
        ((SeekBar) tool.findViewById(R.id.m_volume_sb)).setProgress(50);

        assertDone(tool);
        assertEquals(meanVolume(wav.getPath()) - 6.0, meanVolume(tool.outputPath), 1.0);
    }

    @Test
    public void mergeOfTwoAudiosAndAPauseSumsTheirLengths() throws Exception {
        AudioMergeActivity tool = openTool("音频拼接", AudioMergeActivity.class);
        // Merge's add button opens AudioSelectActivity rather than AddMediaActivity, so the answer
        // is posted directly instead of through pick.
        tool.findViewById(R.id.add_media).performClick();
        assertEquals(AudioSelectActivity.class.getName(), shadowOf(tool).getNextStartedActivity().getComponent().getClassName());
        post(wav);
        // Adds a pause between the two clips: with 3 s and 2 s inputs, a 6 s result means the
        // pause lasted 1 s.
        tool.findViewById(R.id.m_add_delay_tv).performClick();
        post(ffmpeg(new File(tmp.getRoot(), "b.mp3"), "-f", "lavfi", "-i", "sine=f=300:d=2"));

        assertDone(tool);
        assertEquals(3.0 + 1.0 + 2.0, duration(tool.outputPath), 0.2);
    }

    @Test
    public void formatConvertsToTheChosenFormat() throws Exception {
        AudioFormatActivity tool = openTool("格式转换", AudioFormatActivity.class);
        pick(tool, R.id.add_media, wav);
        ((Spinner) tool.findViewById(R.id.m_format_sp)).setSelection(3);

        assertDone(tool);
        assertTrue(tool.outputPath.endsWith(".flac"));
        assertEquals("flac", probe(tool.outputPath, "format=format_name"));
    }

    @Test
    public void mixLaysMusicUnderTheAudioForItsLength() throws Exception {
        AudioMixActivity tool = openTool("背景音乐", AudioMixActivity.class);
        pick(tool, R.id.add_media, wav);
        // The music is a 6 s stereo tone, longer than the 3 s voice; the output must be cut to the
        // voice's length and be stereo.
        pick(tool, R.id.m_music_tv, ffmpeg(new File(tmp.getRoot(), "music.mp3"), "-f", "lavfi", "-i", "sine=f=200:d=6", "-ac", "2"));

        assertDone(tool);
        assertEquals(3.0, duration(tool.outputPath), 0.15);
        assertEquals("2", probe(tool.outputPath, "stream=channels"));
        // the voice keeps its level under the half-volume music (amix's scaling took it 6 dB down)
        assertEquals(meanVolume(wav.getPath()), meanVolume(tool.outputPath), 3.0);
    }

    @Test
    public void speedTwiceHalvesTheLength() throws Exception {
        AudioSpeedActivity tool = openTool("音频变速", AudioSpeedActivity.class);
        pick(tool, R.id.add_media, wav);
        SpeedScaleView ruler = tool.findViewById(R.id.speed_sw);
        // Sets the ruler and also calls the tool's callback directly with the same value. At 2×
        // speed the 3 s tone becomes 1.5 s.
        ruler.setProgress(100);
        tool.onProgressChanged(100);

        assertDone(tool);
        assertEquals(1.5, duration(tool.outputPath), 0.15);
    }

    @Test
    public void md5ChangesAndTheVideoStaysTheSame() throws Exception {
        File video = video();
        // The album copy is left out: a media store that takes no files.
        Robolectric.setupContentProvider(NoMediaStore.class, MediaStore.AUTHORITY);
        AudioMd5Activity tool = openTool("MD5修改", AudioMd5Activity.class);
        pickVideo(tool, R.id.add_media, video);

        assertDone(tool);
        // The file's MD5 must change while its length stays within 0.1 s.
        assertNotEquals(Md5Util.md5OfFile(video.getPath()), Md5Util.md5OfFile(tool.outputPath));
        assertEquals(duration(video.getPath()), duration(tool.outputPath), 0.1);
    }

    @Test
    public void nonVipMeetsTheChargePage() throws Exception {
        VoiceSettingsStore.getInstance(RuntimeEnvironment.getApplication()).setVipStatus("0");
        AudioCutActivity tool = openTool("音频裁剪", AudioCutActivity.class);
        pick(tool, R.id.add_media, wav);
        // A 0 to 1000 ms range is marked; the output is never made, because the user is not VIP.
        tool.onCutRangeChanged(0, 1000);

        tool.findViewById(R.id.confirm).performClick();
        idle();

        Intent next = shadowOf(tool).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ChargeActivity.class.getName(), next.getComponent().getClassName());
        // The tool must not report audio as ready after sending the user to the charge page.
        assertFalse(tool.audioReady);
    }

    @Test
    public void unreadableInputEndsInTheFailureMessage() throws Exception {
        File junk = tmp.newFile("junk.mp3");
        // A file named .mp3 whose bytes are plain ASCII text, so ffmpeg cannot decode it.
        java.nio.file.Files.write(junk.toPath(), "not audio".getBytes(StandardCharsets.US_ASCII));
        AudioFormatActivity tool = openTool("格式转换", AudioFormatActivity.class);
        pick(tool, R.id.add_media, junk);

        tool.findViewById(R.id.confirm).performClick();

        // awaitToast also returns on a failure toast, so the exact message can be compared here.
        assertEquals("处理失败，请检查音频文件", awaitToast());
        assertFalse(tool.audioReady);
    }

    @Test
    public void extractTakesTheSoundOutOfAVideo() throws Exception {
        File video = video();
        AudioExtractActivity tool = openTool("音频提取", AudioExtractActivity.class);
        pickVideo(tool, R.id.add_media, video);

        tool.findViewById(R.id.export).performClick();

        long end = System.currentTimeMillis() + 60000;
        // Waits up to 60 s for the alert dialog that ends the extraction, idling the looper every
        // 20 ms.
        while (ShadowAlertDialog.getLatestAlertDialog() == null && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        assertNotNull("export dialog", ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(duration(video.getPath()), duration(tool.outputPath), 0.15);
        // The raw PCM must exceed 16000 × 2 = 32000 bytes.
        assertTrue(new File(StoragePaths.getTmpDir() + "temp.pcm").length() > 16000 * 2);

        // the result (raw PCM) exported as MP4: the dialog's 确定 opens the export screen
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.okBtn).performClick();
        // The dialog's OK tap starts ExportActivity; it is built from that same intent, so it
        // carries the extracted work.
        Intent exportIntent = shadowOf(tool).getNextStartedActivity();
        ExportActivity export = Robolectric.buildActivity(ExportActivity.class, exportIntent).setup().get();
        export.findViewById(R.id.mp4_tv).performClick();
        export.findViewById(R.id.m_export_tv).performClick();
        TextView path = export.findViewById(R.id.m_path_tv);
        end = System.currentTimeMillis() + 60000;
        // The path view stays empty until the export has written its file.
        while (path.length() == 0 && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        // named by its title alone, as it has no filetime
        TTSData result = (TTSData) exportIntent.getSerializableExtra("data");
        // The file is saved as works dir + title + ".mp4", with nothing else in the name.
        assertEquals(StoragePaths.getWorksDir() + result.title + ".mp4", path.getText().toString());
        // Probes only the first audio stream's duration, which must match the source video's
        // length.
        assertEquals(duration(video.getPath()), Double.parseDouble(probe(path.getText().toString(), "stream=duration", "-select_streams", "a:0")), 0.15);
    }

    @Test
    public void extractSendsANonVipToTheChargePage() throws Exception {
        VoiceSettingsStore.getInstance(RuntimeEnvironment.getApplication()).setVipStatus("0");
        // This label opens the same AudioExtractActivity as the extraction tool.
        AudioExtractActivity tool = openTool("视频转音频", AudioExtractActivity.class);
        pickVideo(tool, R.id.add_media, video());

        tool.findViewById(R.id.export).performClick();
        idle();

        assertEquals(ChargeActivity.class.getName(), shadowOf(tool).getNextStartedActivity().getComponent().getClassName());
        // No output path is set, because nothing was processed.
        assertNull(tool.outputPath);
    }

    @Test
    public void selectClosesOnceALocalAudioIsChosen() throws Exception {
        AudioSelectActivity screen = Robolectric.buildActivity(AudioSelectActivity.class).setup().get();

        // Here m_right_tv is the button that opens AddMediaActivity; the screen must finish once
        // the chosen audio is posted.
        pick(screen, R.id.m_right_tv, wav);

        assertTrue(screen.isFinishing());
    }

    @Test
    public void removeHeadTailCutsTwoSecondsOffTheHead() throws Exception {
        // A 5000 ms clip minus the 2 s head gives 3 s.
        assertEquals(3.0, headCut("work", 5000), 0.15);
        // a clip shorter than the head and tail cuts together keeps what is left after the head
        assertEquals(0.5, headCut("short", 2500), 0.15);
    }

    /** Cuts the default two seconds off the head of a tone of that many ms; the output's length. */
    private double headCut(String name, int durationMs) throws Exception {
        // A work whose mixPcmFileName points at an MP3 tone. durationMs / 1000.0 gives the seconds
        // for ffmpeg, such as 5.0 for 5000 ms.
        TTSData work = new TTSData();
        work.mixPcmFileName = ffmpeg(new File(tmp.getRoot(), name + ".mp3"), "-f", "lavfi", "-i", "sine=f=440:d=" + durationMs / 1000.0).getPath();
        work.duration = durationMs;
        work.title = name;
        work.voiceName = "none";
        work.anchorid = "a1";
        RemoveHeadTailActivity tool = Robolectric.buildActivity(RemoveHeadTailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RemoveHeadTailActivity.class).putExtra("data", work))
                .setup().get();
        idle();

        // The play tap starts the cut; the loop below waits up to 60 s for audioReady.
        tool.findViewById(R.id.m_play_tv).performClick();

        long end = System.currentTimeMillis() + 60000;
        while (!tool.audioReady && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(tool.audioReady);
        return duration(tool.outputPath);
    }

    @Test
    public void removeHeadTailExportWithoutAudioDoesNotCrashForANonVip() throws Exception {
        VoiceSettingsStore.getInstance(RuntimeEnvironment.getApplication()).setVipStatus("0");
        // Built with no "data" extra, so the tool holds no audio.
        RemoveHeadTailActivity tool = Robolectric.buildActivity(RemoveHeadTailActivity.class).setup().get();
        idle();

        tool.findViewById(R.id.export).performClick();
        idle();

        // The export tap must leave the activity open and must not throw.
        assertFalse(tool.isFinishing());
    }

    @Test
    public void importOfAVideoPostsItAsTheChosenAudio() throws Exception {
        File video = video();
        AddMediaActivity screen = Robolectric.buildActivity(AddMediaActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddMediaActivity.class).putExtra("type", "audio"))
                .setup().get();
        // Registered on the process-wide RxBus and unregistered in the finally block, so a failed
        // wait leaves no subscriber to catch later tests' events.
        Receiver receiver = new Receiver();
        RxBus.get().register(receiver);
        try {
            pickVideo(screen, R.id.m_right_tv, video);
            long end = System.currentTimeMillis() + 60000;
            while (receiver.info == null && System.currentTimeMillis() < end) {
                idle();
                Thread.sleep(20);
            }
        } finally {
            RxBus.get().unregister(receiver);
        }
        assertNotNull(receiver.info);
        // The posted event must carry the video's own path, and a temp.mp3 of the same length must
        // have been written from it.
        assertEquals(video.getPath(), receiver.info.getUrl());
        assertTrue(screen.isFinishing());
        assertEquals(duration(video.getPath()), duration(StoragePaths.getTmpDir() + "temp.mp3"), 0.15);
    }

    /** A media store that stores nothing. */
    public static class NoMediaStore extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Takes the "update_audio" event a chooser posts. */
    public static class Receiver {
        /**
         * Set on the main thread when the event arrives; it stays null until then, and the polling
         * loop waits on that.
         */
        Mp3Info info;

        @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("refresh")})
        public void onRefresh(RefreshEvent event) {
            // Other actions posted on the same "refresh" tag are ignored.
            if ("update_audio".equals(event.action)) {
                info = event.getMp3Info();
            }
        }
    }

    /** A 2 s video with sound. */
    private File video() throws Exception {
        // A 2 s 160×120 test pattern with a tone; -shortest keeps both streams at 2 s.
        return ffmpeg(new File(tmp.getRoot(), "v.mp4"), "-f", "lavfi", "-i", "testsrc=d=2:s=160x120", "-f", "lavfi", "-i",
                "sine=d=2", "-shortest", "-c:v", "mpeg4", "-c:a", "aac");
    }

    /** Taps the view that opens the media picker, then answers with the video as the picker does. */
    private static void pickVideo(Activity screen, int viewId, File video) {
        screen.findViewById(viewId).performClick();
        // The picker intent just started is answered with request code 1026 and a "select_result"
        // list holding one Media entry.
        Intent picker = shadowOf(screen).getNextStartedActivity();
        ArrayList<Media> picked = new ArrayList<>();
        picked.add(new Media(video.getPath(), video.getName(), video.length()));
        shadowOf(screen).receiveResult(picker, 1026, new Intent().putParcelableArrayListExtra("select_result", picked));
        // Idling lets the screen handle the result before the caller goes on.
        idle();
    }

    /** Opens ToolsFragment in a host and taps the grid item with the label; returns the tool. */
    private <T extends Activity> T openTool(String label, Class<T> cls) {
        // A bare host activity; commitNow adds the fragment at once, so its view and grids exist
        // on the next line.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ToolsFragment fragment = new ToolsFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Searches the audio grid first, then the video grid, and taps the first item whose title
        // equals the label.
        for (int gridId : new int[]{R.id.audio_gridview, R.id.video_gridview}) {
            GridView grid = fragment.getView().findViewById(gridId);
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                if (label.equals(((TextBean) grid.getAdapter().getItem(i)).title)) {
                    grid.performItemClick(null, i, i);
                    Intent intent = shadowOf(host).getNextStartedActivity();
                    // The started intent must name the expected class; the tool is then built from
                    // that intent, so it gets its extras.
                    assertEquals(cls.getName(), intent.getComponent().getClassName());
                    return Robolectric.buildActivity(cls, intent).setup().get();
                }
            }
        }
        // Reached when no item in either grid has the label.
        throw new AssertionError("no tool " + label);
    }

    /** Taps the view that opens the audio chooser, then answers as AddMediaActivity does. */
    private void pick(Activity tool, int viewId, File audio) {
        tool.findViewById(viewId).performClick();
        Intent chooser = shadowOf(tool).getNextStartedActivity();
        // Checks the tap opened AddMediaActivity before answering in its place.
        assertEquals(AddMediaActivity.class.getName(), chooser.getComponent().getClassName());
        post(audio);
    }

    private void post(File audio) {
        Mp3Info info = new Mp3Info();
        info.setUrl(audio.getPath());
        info.setTitle(audio.getName());
        // The event the chooser posts: action "update_audio", carrying the file's path and name;
        // its media type is set to "video".
        RefreshEvent event = new RefreshEvent("update_audio");
        event.setMediaInfo(info);
        event.setMediaType("video");
        RxBus.get().post("refresh", event);
        // Idling runs the main-thread subscribers, so the tool holds the file when this returns.
        idle();
    }

    /** Taps confirm and waits for the tool to report success. */
    private void assertDone(AudioBaseActivity tool) throws InterruptedException {
        tool.findViewById(R.id.confirm).performClick();
        String toast = awaitToast();
        assertTrue(toast, toast.startsWith("处理完成"));
        // audioReady must also be true, not only the toast shown.
        assertTrue(tool.audioReady);
    }

    /**
     * Polls for up to 60 s for a toast starting with done or failed. It returns "timeout"
     * otherwise, which then fails the caller's check.
     */
    private static String awaitToast() throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            idle();
            String text = ShadowToast.getTextOfLatestToast();
            if (text != null && (text.startsWith("处理完成") || text.startsWith("处理失败"))) {
                return text;
            }
            Thread.sleep(20);
        }
        return "timeout";
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Mean volume in dB, from ffmpeg's volumedetect. */
    private static double meanVolume(String path) throws Exception {
        // Merges stderr into stdout, where ffmpeg prints the volumedetect report.
        Process p = new ProcessBuilder("ffmpeg", "-i", path, "-af", "volumedetect", "-f", "null", "-")
                .redirectErrorStream(true).start();
        // The output is read fully before waitFor, so ffmpeg is not blocked on a full pipe.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        p.waitFor();
        int i = out.indexOf("mean_volume:");
        // Takes the text after the 12 characters of "mean_volume:" up to " dB". For example,
        // "mean_volume: -20.5 dB" gives −20.5.
        return Double.parseDouble(out.substring(i + 12, out.indexOf(" dB", i)).trim());
    }
}
