/*
 * Saves one work whose audio is a three-second ffmpeg tone, opens ExportActivity with it in the
 * intent extras, picks MP3 or MP4 and taps export. Results are read from toasts, from files in the
 * StoragePaths works folder and from TestMedia's probe and duration helpers. A work without its
 * audio file must leave no MP3 and show a dialog while the screen stays open. The share dialog's
 * share_wx_tv button must end in a cancelled toast.
 */
package com.my.peiyinapp.ui.exportshare;

import static com.my.peiyinapp.TestMedia.duration;
import static com.my.peiyinapp.TestMedia.ffmpeg;
import static com.my.peiyinapp.TestMedia.probe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.common.StoragePaths;
import com.my.peiyinapp.bl.common.VoiceSettingsStore;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.bl.db.UserManager;
import com.my.peiyinapp.bl.db.TtsDbHelper;
import com.my.peiyinapp.dialog.ShareResultDialog;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Export of a saved work from ExportActivity (as the players open it): MP3 and MP4 land in the works
 * folder, a work without audio meets the app's message, and sharing answers cancelled.
 */
@RunWith(RobolectricTestRunner.class)
public class ExportWorkTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Rebuilt in setUp for every test; a test may change its fields before opening the screen,
     * which receives it through the intent.
     */
    private TTSData work;

    @Before
    public void setUp() throws Exception {
        // UserManager is set up with the application before its static userId is assigned.
        UserManager.getInstance(RuntimeEnvironment.getApplication());
        UserManager.userId = "u1";
        VoiceSettingsStore.getInstance(RuntimeEnvironment.getApplication()).setVipStatus("1");
        work = new TTSData();
        work.title = "测试作品";
        work.text = "测试作品的文本";
        work.filetime = "20260101120000";
        work.voiceName = "xiaoyan";
        // The ffmpeg helper writes a 3-second 440 Hz sine tone to raw.mp3 in the temporary folder.
        // The same path serves as both raw and mixed audio, which is what the three-second
        // duration checks rely on.
        work.rawPcmFileName = ffmpeg(new File(tmp.getRoot(), "raw.mp3"), "-f", "lavfi", "-i", "sine=f=440:d=3").getPath();
        work.mixPcmFileName = work.rawPcmFileName;
        TtsDbHelper.getInstance(RuntimeEnvironment.getApplication()).save(work);
    }

    @Test
    public void mp3LandsInTheWorksFolder() throws Exception {
        ExportActivity screen = open(ExportActivity.TYPE_MP3);
        screen.findViewById(R.id.m_export_tv).performClick();

        assertTrue(awaitToast().startsWith("已导出到"));
        // The output file name comes from the work's mp3worksName field.
        File out = new File(StoragePaths.getWorksDir() + work.mp3worksName);
        assertTrue(out.isFile());
        // The exported MP3 keeps the three-second length, within 0.2 s.
        assertEquals(3.0, duration(out.getPath()), 0.2);
    }

    @Test
    public void mp4IsThePictureWithTheAudio() throws Exception {
        ExportActivity screen = open(ExportActivity.TYPE_MP4);
        screen.findViewById(R.id.m_export_tv).performClick();

        assertTrue(awaitToast().startsWith("视频已保存到"));
        // The MP4 name is the title, an underscore, then filetime.
        File out = new File(StoragePaths.getWorksDir() + work.title + "_" + work.filetime + ".mp4");
        assertTrue(out.isFile());
        // The first stream reported must be video, and the duration follows the three-second audio
        // within 0.3 s.
        assertEquals("video", probe(out.getPath(), "stream=codec_type").split("\n")[0]);
        assertEquals(3.0, duration(out.getPath()), 0.3);
    }

    @Test
    public void missingAudioMeetsTheAppsMessage() throws Exception {
        // Points the raw audio at a file that was never created and empties the mix path, so the
        // export has no audio to read.
        work.rawPcmFileName = tmp.getRoot() + "/gone.mp3";
        work.mixPcmFileName = "";
        // Deleted first, so the existence check below sees only what this export writes.
        new File(StoragePaths.getWorksDir() + work.title + ".mp3").delete(); // a file left by an earlier test
        ExportActivity screen = open(ExportActivity.TYPE_MP3);
        screen.findViewById(R.id.m_export_tv).performClick();
        // Idling lets work posted to the main looper finish before the checks.
        idle();

        assertFalse(new File(StoragePaths.getWorksDir() + work.title + ".mp3").exists());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The app's message is a dialog, and the screen stays open behind it.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void shareAnswersCancelled() {
        work.shareUrl = "http://127.0.0.1/share/1";
        // ShareResultDialog needs a host activity, so one is built here with an MP3 intent.
        ShareResultDialog dialog = new ShareResultDialog(Robolectric.buildActivity(ExportActivity.class,
                intent(ExportActivity.TYPE_MP3)).setup().get());
        dialog.setData(work);
        dialog.show();
        dialog.findViewById(R.id.share_wx_tv).performClick();
        idle();

        assertEquals("分享已取消", ShadowToast.getTextOfLatestToast());
    }

    private Intent intent(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExportActivity.class);
        intent.putExtra("source", "tts");
        intent.putExtra("type", type);
        intent.putExtra("data", work);
        return intent;
    }

    private ExportActivity open(int type) {
        ExportActivity screen = Robolectric.buildActivity(ExportActivity.class, intent(type)).setup().get();
        // TYPE_MP4 picks mp4_tv and any other type picks mp3_tv; the click chooses the format
        // before export is tapped.
        screen.findViewById(type == ExportActivity.TYPE_MP4 ? R.id.mp4_tv : R.id.mp3_tv).performClick();
        return screen;
    }

    private static String awaitToast() throws InterruptedException {
        // Polls for up to 60 seconds, idling the main looper on each pass. On timeout it returns
        // "timeout" instead of throwing, so the caller's startsWith assertion is what fails.
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            idle();
            String text = ShadowToast.getTextOfLatestToast();
            if (text != null) {
                return text;
            }
            Thread.sleep(20);
        }
        return "timeout";
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

}
