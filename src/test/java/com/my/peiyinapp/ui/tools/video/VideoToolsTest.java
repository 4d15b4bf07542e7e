/*
 * Runs each video tool reachable from ToolsFragment's video grid on Robolectric, processing short
 * test videos that ffmpeg makes for each test. setUp grants storage, signs in a VIP user with a
 * tool-use count of zero, empties the works directory and installs a media store that takes no
 * files. A test opens its tool through the grid, answers the media picker, presses the action
 * button and then checks the toast and the file the tool wrote to works, probed through TestMedia.
 * Because the processing runs off the main thread, the paused main looper is advanced in 20 ms
 * steps while waitUntil and awaitToast poll in real time. Only the join test connects to the
 * server.
 */
package com.my.peiyinapp.ui.tools.video;

import static com.my.peiyinapp.TestMedia.duration;
import static com.my.peiyinapp.TestMedia.probe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dmcbig.mediapicker.entity.Media;
import com.mingyang.common.utils.SpUtils;
import com.my.peiyinapp.DeviceMedia;
import com.my.peiyinapp.R;
import com.my.peiyinapp.ServerSetting;
import com.my.peiyinapp.bl.bizinterface.model.TextBean;
import com.my.peiyinapp.bl.common.StoragePaths;
import com.my.peiyinapp.bl.common.VoiceSettingsStore;
import com.my.peiyinapp.bl.db.UserManager;
import com.my.peiyinapp.ui.fragment.ToolsFragment;
import com.my.peiyinapp.ui.tools.AudioToolsTest;
import com.my.peiyinapp.ui.usercenter.ChargeActivity;
import com.my.widget.WaveCutView2;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Store;
import server.StubServer;

/**
 * The video tools of the tools tab, opened from ToolsFragment's video grid, run by Debian's ffmpeg
 * on videos the test makes; the join goes through the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceMedia.Retriever.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class VideoToolsTest {

    /**
     * Source videos live here, outside the works directory, so they are never taken for a tool's
     * output.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set only by the join test; the other tests run with no server.
     */
    private StubServer server;

    @Before
    public void setUp() {
        // Storage access as granted: Environment.isExternalStorageManager reads the first external dir.
        ShadowEnvironment.addExternalDir("external");
        UserManager.getInstance(RuntimeEnvironment.getApplication());
        UserManager.userId = "u1";
        UserManager.getInstance().sessionId = "s1";
        // VIP status "1" lets the tools run; nonVipMeetsTheChargePage sets "0" to reach the charge
        // page instead.
        VoiceSettingsStore.getInstance(RuntimeEnvironment.getApplication()).setVipStatus("1");
        // The daily count starts at 0; vipPastTheDailyLimitMeetsTheMessage sets 20 to hit the
        // limit.
        SpUtils.put("TOOLS_RESTRICT", 0);
        File works = new File(StoragePaths.getWorksDir());
        works.mkdirs();
        // Emptied so that newOutputOrNull can only find a file the current test's tool wrote.
        for (File f : works.listFiles()) {
            f.delete();
        }
        // The temporary directory also receives the join result.
        new File(StoragePaths.getTmpDir()).mkdirs();
        // A video is no picture to the device's bitmap reader.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // The album copy is left out: a media store that takes no files.
        Robolectric.setupContentProvider(AudioToolsTest.NoMediaStore.class, MediaStore.AUTHORITY);
    }

    @Test
    public void timeCutKeepsTheChosenRange() throws Exception {
        File video = video("v.mp4", 6, "320x240");
        Activity tool = openTool("视频剪辑", VideoTailorActivity.class);
        answerPicker(tool, video);
        ((WaveCutView2) tool.findViewById(R.id.local_thumb_view)).setRange(1000, 5000);

        // With the range set to 1000–5000 ms, 4 s are kept, so the output must last 4.0 s within
        // 0.2 s.
        tool.findViewById(R.id.video_tv).performClick();

        assertTrue(awaitToast("裁剪成功", "裁剪失败").startsWith("裁剪成功"));
        assertEquals(4.0, duration(newOutput()), 0.2);
    }

    @Test
    public void timeCutUnderFourSecondsMeetsTheMinimum() throws Exception {
        File video = video("v.mp4", 6, "320x240");
        Activity tool = openTool("视频剪辑", VideoTailorActivity.class);
        answerPicker(tool, video);
        ((WaveCutView2) tool.findViewById(R.id.local_thumb_view)).setRange(1000, 4000);

        tool.findViewById(R.id.video_tv).performClick();
        // One idle is enough here, because the refusal is expected as a toast with no file
        // written.
        idle();

        assertEquals("裁剪时间至少要4s", ShadowToast.getTextOfLatestToast());
        assertNull(newOutputOrNull());
    }

    @Test
    public void frameCropToOneToOneGivesASquare() throws Exception {
        File video = video("v.mp4", 2, "320x240");
        Activity tool = openTool("尺寸裁剪", VideoCutActivity.class);
        answerPicker(tool, video);
        RecyclerView ratios = tool.findViewById(R.id.recycler_view);
        View frame = tool.findViewById(R.id.cut_view);
        // The frame view takes the video's 4:3 shape once the video's size is known.
        waitUntil(() -> ratios.findViewHolderForAdapterPosition(3) != null && frame.getWidth() > 0
                && Math.abs(frame.getWidth() * 3 - frame.getHeight() * 4) <= 4);
        // The ratio item at position 3 can be clicked only once it has been laid out. The wait
        // above also requires the frame to match the video's 4:3 shape first, within 4 px: for
        // example, width 320 × 3 and height 240 × 4 are both 960.
        ratios.findViewHolderForAdapterPosition(3).itemView.performClick();
        idle();

        tool.findViewById(R.id.video_tv).performClick();

        assertTrue(awaitToast("裁剪成功", "裁剪失败").startsWith("裁剪成功"));
        // probe prints width and height on separate lines; splitting on whitespace gives the two
        // numbers.
        String[] size = probe(newOutput(), "stream=width,height", "-select_streams", "v:0").split("\\s+");
        // A square cut from 320×240 is limited by the height, so it should be about 240 on a side,
        // give or take 2 px of encoder rounding.
        assertEquals(240, Integer.parseInt(size[0]), 2);
        assertEquals(Integer.parseInt(size[0]), Integer.parseInt(size[1]));
    }

    @Test
    public void frameCropOfAVideoInTheWorksFolderKeepsTheVideo() throws Exception {
        File video = video("v.mp4", 2, "320x240");
        // The source is placed inside the works directory after setUp has emptied it.
        File kept = new File(StoragePaths.getWorksDir(), "v.mp4");
        Files.copy(video.toPath(), kept.toPath());
        Activity tool = openTool("尺寸裁剪", VideoCutActivity.class);
        answerPicker(tool, kept);
        View frame = tool.findViewById(R.id.cut_view);
        waitUntil(() -> frame.getWidth() > 0 && Math.abs(frame.getWidth() * 3 - frame.getHeight() * 4) <= 4);

        tool.findViewById(R.id.video_tv).performClick();

        assertTrue(awaitToast("裁剪成功", "裁剪失败").startsWith("裁剪成功"));
        // An unchanged length shows the crop did not write over the source video it was given.
        assertEquals(video.length(), kept.length());
    }

    @Test
    public void speedTwiceHalvesTheLength() throws Exception {
        File video = video("v.mp4", 4, "320x240");
        Activity tool = openTool("视频变速", VideoSpeedActivity.class);
        answerPicker(tool, video);
        ((SeekBar) tool.findViewById(R.id.sb_speed)).setProgress(100);

        // Slider progress 100 is expected to mean double speed, so the 4 s video becomes 2.0 s
        // within 0.2 s.
        tool.findViewById(R.id.video_tv).performClick();

        assertTrue(awaitToast("视频变速成功", "视频变速失败").startsWith("视频变速成功"));
        assertEquals(2.0, duration(newOutput()), 0.2);
    }

    @Test
    public void speedSliderLeavesTheMusicVolume() throws Exception {
        VoiceSettingsStore store = VoiceSettingsStore.getInstance(RuntimeEnvironment.getApplication());
        store.setBackgroundMusicVolume(0.6f);
        Activity tool = openTool("视频变速", VideoSpeedActivity.class);
        SeekBar speed = tool.findViewById(R.id.sb_speed);
        speed.setProgress(100);
        // setProgress does not call onStopTrackingTouch, so the listener is called through the
        // shadow to mimic releasing the slider.
        shadowOf(speed).getOnSeekBarChangeListener().onStopTrackingTouch(speed);

        // Moving the speed slider must leave the stored music volume at 0.6.
        assertEquals(0.6f, store.getBackgroundMusicVolume(), 0.001f);
    }

    @Test
    public void compressionScalesToFourFifths() throws Exception {
        File video = video("v.mp4", 2, "320x240");
        Activity tool = openTool("视频压缩", VideoCompressionActivity.class);
        answerPicker(tool, video);

        tool.findViewById(R.id.video_tv).performClick();

        assertTrue(awaitToast("视频压缩", "压缩失败").startsWith("视频压缩"));
        // Four fifths of 320×240 is 256×192; probe returns the two values separated by a newline.
        assertEquals("256\n192", probe(newOutput(), "stream=width,height", "-select_streams", "v:0"));
    }

    @Test
    public void resolutionLowersTo480p() throws Exception {
        // A 720-line video is expected to come out with a height of exactly 480.
        File video = video("v.mp4", 1, "1280x720");
        Activity tool = openTool("降低分辨率", VideoResolutionActivity.class);
        answerPicker(tool, video);

        tool.findViewById(R.id.video_tv).performClick();

        assertTrue(awaitToast("分辨率压缩成功", "分辨率压缩失败").startsWith("分辨率压缩成功"));
        assertEquals("480", probe(newOutput(), "stream=height", "-select_streams", "v:0"));
    }

    @Test
    public void joinOfTwoClipsOnTheServerIsExported() throws Exception {
        server = ServerSetting.connect();
        // newUser is reached by reflection; its user id and session replace the "u1"/"s1" set in
        // setUp.
        Store.User user = (Store.User) call(server.store(), "newUser");
        UserManager.userId = user.userid;
        UserManager.getInstance().sessionId = user.sid;
        File a = video("a.mp4", 2, "320x240");
        File b = video("b.mp4", 3, "320x240");
        Activity tool = openTool("视频拼接", VideoStitchActivity.class);
        // The add button opens the picker, which is answered with both clips in the order given.
        tool.findViewById(R.id.add_video_tv).performClick();
        answerPicker(tool, a, b);

        tool.findViewById(R.id.export_tv).performClick();
        // A one-element array lets the lambda hand the started intent out of waitUntil.
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(tool).getNextStartedActivity()) != null);
        assertEquals(VideoExportActivity.class.getName(), next[0].getComponent().getClassName());
        // Robolectric does not start the next activity on its own, so the export screen is built
        // from the captured intent.
        Activity export = Robolectric.buildActivity(VideoExportActivity.class, next[0]).setup().get();
        // The result path is built by plain concatenation of the temporary directory and the user
        // id.
        File result = new File(StoragePaths.getTmpDir() + UserManager.userId + ".mp4");
        export.findViewById(R.id.tv_video).performClick();
        // The result grows while it is written, so the wait lasts until it reads past 4.7 s; the 2
        // s and 3 s clips should join to 5.0 s within 0.3 s.
        waitUntil(() -> lengthOf(result) > 4.7);

        assertEquals(5.0, duration(result.getPath()), 0.3);
    }

    @Test
    public void nonVipMeetsTheChargePage() throws Exception {
        VoiceSettingsStore.getInstance(RuntimeEnvironment.getApplication()).setVipStatus("0");
        File video = video("v.mp4", 2, "320x240");
        Activity tool = openTool("视频压缩", VideoCompressionActivity.class);
        answerPicker(tool, video);

        tool.findViewById(R.id.video_tv).performClick();
        idle();

        // For a non-VIP user the action starts ChargeActivity instead of processing the video.
        assertEquals(ChargeActivity.class.getName(), shadowOf(tool).getNextStartedActivity().getComponent().getClassName());
        assertNull(newOutputOrNull());
    }

    @Test
    public void vipPastTheDailyLimitMeetsTheMessage() throws Exception {
        // A count of 20 is enough for the tool to refuse with the daily-limit toast.
        SpUtils.put("TOOLS_RESTRICT", 20);
        File video = video("v.mp4", 4, "320x240");
        Activity tool = openTool("视频变速", VideoSpeedActivity.class);
        answerPicker(tool, video);

        tool.findViewById(R.id.video_tv).performClick();
        idle();

        assertEquals("今日次数已用尽", ShadowToast.getTextOfLatestToast());
        assertNull(newOutputOrNull());
    }

    /** Opens ToolsFragment in a host and taps the video grid item with the label; returns the tool. */
    private <T extends Activity> T openTool(String label, Class<T> cls) {
        // A bare FragmentActivity hosts the fragment, so the tool intents it starts are recorded
        // on this host.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ToolsFragment fragment = new ToolsFragment();
        // commitNow creates the fragment's view at once, so the grid can be read on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        GridView grid = fragment.getView().findViewById(R.id.video_gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // The grid item is matched by its TextBean title; the click passes no view and uses
            // the position as both position and id.
            if (label.equals(((TextBean) grid.getAdapter().getItem(i)).title)) {
                grid.performItemClick(null, i, i);
                // The started intent is checked for the expected tool and then used to build that
                // activity.
                Intent intent = shadowOf(host).getNextStartedActivity();
                assertEquals(cls.getName(), intent.getComponent().getClassName());
                T tool = Robolectric.buildActivity(cls, intent).setup().get();
                idle();
                return tool;
            }
        }
        // Reached only when no grid item carries the label.
        throw new AssertionError("no tool " + label);
    }

    /** Answers the media picker the screen has opened with the videos, as the picker does. */
    private static void answerPicker(Activity screen, File... videos) {
        // Takes the picker intent the screen started, which removes it from the queue so later
        // checks see only newer intents.
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertNotNull("picker", picker);
        ArrayList<Media> picked = new ArrayList<>();
        for (File v : videos) {
            // Each Media gets the file's path, name and byte length.
            picked.add(new Media(v.getPath(), v.getName(), v.length()));
        }
        // The list is delivered under "select_result" with result code 1026, as a reply to the
        // captured picker intent, then the looper is idled so the screen handles it.
        shadowOf(screen).receiveResult(picker, 1026, new Intent().putParcelableArrayListExtra("select_result", picked));
        idle();
    }

    /** A video with sound. */
    private File video(String name, int seconds, String size) throws Exception {
        File out = new File(tmp.getRoot(), name);
        // Builds a test pattern and a sine tone of the same length, encoded as mpeg4 with aac and
        // written over any old file. Exit code 0 is asserted, and inheritIO shows any ffmpeg
        // errors in the test log.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i",
                "testsrc=d=" + seconds + ":s=" + size, "-f", "lavfi", "-i", "sine=d=" + seconds,
                "-shortest", "-c:v", "mpeg4", "-c:a", "aac", "-y", out.getPath()).inheritIO().start().waitFor());
        return out;
    }

    /** The file the tool wrote to the (emptied) works directory. */
    private static String newOutput() {
        String path = newOutputOrNull();
        // Fails with the works path in the message when the tool wrote nothing.
        assertNotNull("no output in " + StoragePaths.getWorksDir(), path);
        return path;
    }

    private static String newOutputOrNull() {
        // Returns the first non-empty regular file; empty files are skipped as not yet written.
        // With the directory emptied in setUp, this is the tool's output.
        File[] files = new File(StoragePaths.getWorksDir()).listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile() && f.length() > 0) {
                    return f.getPath();
                }
            }
        }
        return null;
    }

    private static String awaitToast(String success, String failure) throws InterruptedException {
        // Polls for up to 60 s and returns "timeout" instead of throwing, so the caller's
        // startsWith assertion is what fails.
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            idle();
            String text = ShadowToast.getTextOfLatestToast();
            // A failure toast also ends the wait at once, so a failed job fails the test right
            // away instead of running into the timeout.
            if (text != null && (text.startsWith(success) || text.startsWith(failure))) {
                return text;
            }
            Thread.sleep(20);
        }
        return "timeout";
    }

    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 90 s, then throws AssertionError.
        long end = System.currentTimeMillis() + 90000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timeout");
    }

    private static void idle() {
        // Runs the main-looper messages that fall due within the next 20 ms of the paused clock;
        // callers pair it with 20 ms of real sleep.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
    }

    private static Object call(Object target, String method) throws Exception {
        // getDeclaredMethod finds only methods declared on the target's own class, including
        // private ones, but not inherited ones.
        Method m = target.getClass().getDeclaredMethod(method);
        m.setAccessible(true);
        return m.invoke(target);
    }

    /** Seconds of a file still being written, 0 while it can't be read. */
    private static double lengthOf(File f) {
        try {
            return duration(f.getPath());
        } catch (Exception | AssertionError e) {
            return 0;
        }
    }

}
