package com.my.peiyinapp.ui.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.my.peiyinapp.AppDriver;
import com.my.peiyinapp.R;
import com.my.peiyinapp.ServerSetting;
import com.my.peiyinapp.TestMedia;
import com.my.peiyinapp.base.download.DownloadManage;
import com.my.peiyinapp.base.download.DownloadTask;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.common.StoragePaths;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.bl.tts.VoicePerson;
import com.my.peiyinapp.ui.adapter.ChatMessageAdapter;
import com.my.peiyinapp.ui.fragment.MultiDubbingFragment;
import com.my.peiyinapp.util.PrefUtil;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/**
 * Dialogue dubbing from the tools tab, against the stand-in server: two voices, a one-second pause
 * and a sound effect downloaded into the library; each line synthesized, all played, the whole
 * exported to the editor. The background music library takes a song from the device, and refuses
 * one whose file is gone with the app's message.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiDubbingJobsTest {
    final AppDriver app = new AppDriver();
    Context context;
    StubServer server;

    @Before
    public void openDialogue() throws Exception {
        server = ServerSetting.connect();
        // every audio prepares at once and plays for 300 ms
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        context = ApplicationProvider.getApplicationContext();
        PrefUtil.save(context, "version", CommonUtils2.getFixedCode());
        app.launch();
        app.waitFor("HomeActivity", 15_000);
        app.loginBySms("13800000801", null);
        app.tap("m_tool_ll");
        go("m_chat_iv", "MultiDubbingActivity");
    }

    /** Taps and waits for the screen the tap opens (or returns to). */
    private void go(String idOrText, String screen) {
        app.tap(idOrText);
        app.waitFor(screen, 20_000);
    }

    /** The "+" cell after the voices opens the voice list; the voice found by name is taken. */
    private void chooseVoice(String name) {
        GridView grid = (GridView) app.find("anchor_gv");
        int plus = grid.getAdapter().getCount() - 1;
        grid.performItemClick(null, plus, plus);
        app.waitFor("AnchorActivity", 5_000);
        app.until(() -> app.current().findViewById(R.id.m_anchor_lv) != null);
        app.type("m_input_et", name);
        go("anchor", "MultiDubbingActivity");
    }

    /** Drags the pause slider to the given tenths of a second; returns the label shown while dragging. */
    private String slidePause(int tenths) {
        View slider = app.find("pause");
        float r = 10 * slider.getResources().getDisplayMetrics().density;
        float x = r + (slider.getWidth() - 2 * r) * tenths / 100f;
        long now = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        String label = ((TextView) app.find("m_progress_tv")).getText().toString();
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0));
        app.settle();
        return label;
    }

    private List<VoicePerson> lines() {
        RecyclerView list = (RecyclerView) app.find("msg_rv");
        return ((ChatMessageAdapter) list.getAdapter()).getItems();
    }

    /** Scrolls the dialogue to the line and taps its sound icon. */
    private void tapSoundOfLine(int position) {
        RecyclerView list = (RecyclerView) app.find("msg_rv");
        list.scrollToPosition(position);
        app.settle();
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.msg_sound_iv).performClick();
        app.settle();
    }

    /** The finished download of this name (the download records outlive a test in this JVM). */
    private DownloadTask finished(String name) {
        return DownloadManage.getInstance(context).getFinishedTasks().stream()
                .filter(t -> name.equals(t.name)).findFirst().orElseThrow(() -> new AssertionError("no " + name));
    }

    @Test
    public void writesSynthesizesPlaysAndExportsADialogue() throws Exception {
        chooseVoice("晓晓");
        EditText input = (EditText) app.find("input_et");
        input.setText("你好，欢迎光临。");
        input.setSelection(3);
        assertEquals("停顿1.0秒", slidePause(10));
        app.tap("m_insert_tv");
        app.tap("send_tv");

        app.tap("right_tv");
        chooseVoice("思佳");
        app.type("input_et", "谢谢，再见。");
        app.tap("send_tv");

        go("sound_effect_tv", "SoundEffectActivity");
        app.tap("动物");
        go("狗叫", "MultiDubbingActivity");
        DownloadTask effect = finished("狗叫");
        assertEquals(StoragePaths.getMusicDirPath() + "狗叫.mp3", effect.localPath);
        assertTrue(new File(effect.localPath).length() > 0);

        List<VoicePerson> lines = lines();
        assertEquals(3, lines.size());
        assertEquals("你好，[1秒]欢迎光临。", lines.get(0).input);
        assertEquals("晓晓", lines.get(0).name);
        assertEquals(0, lines.get(0).type);
        assertEquals("思佳", lines.get(1).name);
        assertEquals(1, lines.get(1).type);
        assertEquals(2, lines.get(2).type);
        assertEquals(effect.localPath, lines.get(2).getPath());

        // each line synthesized on its own
        tapSoundOfLine(0);
        app.until(() -> lines.get(0).isSynthesized());
        tapSoundOfLine(1);
        app.until(() -> lines.get(1).isSynthesized());
        // each from its own text and voice: line 2 does not get line 1's audio
        assertFalse(Arrays.equals(Files.readAllBytes(new File(lines.get(0).getPath()).toPath()),
                Files.readAllBytes(new File(lines.get(1).getPath()).toPath())));

        // play all: line after line, up to the sound effect
        app.tap("play_tv");
        app.until(() -> "播放".contentEquals(((TextView) app.find("play_tv")).getText()));
        Field playIndex = MultiDubbingFragment.class.getDeclaredField("playIndex");
        playIndex.setAccessible(true);
        assertEquals(2, playIndex.get(((FragmentActivity) app.current()).getSupportFragmentManager()
                .findFragmentByTag("MultiDubbingFragment")));

        go("export_tv", "TTsSettingsActivity2");
        TTSData data = (TTSData) app.current().getIntent().getSerializableExtra("key_tts_data");
        assertTrue(data.text, data.text.startsWith("你好，[1秒]欢迎光临。") && data.text.contains("|&|谢谢，再见。"));
        assertTrue(new File(data.rawPcmFileName).length() > 0);
        assertEquals(1, data.type);   // a dubbed work, the type whose share the player after 保存 goes on with
    }

    @Test
    public void aSongIsTakenIntoTheMusicLibraryAndAVanishedOneRefused() throws Exception {
        File song = new File(context.getExternalFilesDir(null), "海边.mp3");
        song.getParentFile().mkdirs();
        try (InputStream in = new URL(server.url() + "/assets/voice/music/haibian.mp3").openStream()) {
            Files.copy(in, song.toPath());
        }
        TestMedia.onTheDevice(song, "海边", 1000L);

        go("background_sound_tv", "SelectMusicActivity");
        go("m_right_tv", "LocalMusicActivity");
        go("海边", "SelectMusicActivity");
        app.tap("m_use_tv");

        DownloadTask task = finished("海边");
        assertEquals(DownloadTask.TaskFrom.Local, task.taskFrom);
        assertEquals(StoragePaths.getMusicDirPath() + "海边.mp3", task.localPath);
        assertEquals(song.length(), new File(task.localPath).length());

        // the song is gone from the device: taking it again is refused
        app.back();
        assertTrue(song.delete());
        app.tap("m_use_tv");
        assertEquals("文件不存在", ShadowToast.getTextOfLatestToast());
    }
}
