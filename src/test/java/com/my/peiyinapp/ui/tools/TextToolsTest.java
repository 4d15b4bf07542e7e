/*
 * Robolectric tests that drive the app's text tools, watermark removal and three-panel cover
 * screens end to end. Each test opens a screen the way the tools tab does: a host activity holding
 * ToolsFragment is tapped, the started intent is read, and that activity is started with it. Input
 * then arrives through the channels the real flows use: activity results for pickers, RxBus
 * "refresh" events for the media chooser, files on external storage, or an HTTP server. Background
 * work finishes off the main thread, so waitUntil pumps the looper and sleeps until the expected
 * text, toast or dialog appears. Every started screen is recorded in `started` and torn down in
 * reverse order after the test.
 */
package com.my.peiyinapp.ui.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.hwangjr.rxbus.RxBus;
import com.my.ocr.ui.crop.FrameOverlayView;
import com.my.peiyinapp.DeviceMedia;
import com.my.peiyinapp.R;
import com.my.peiyinapp.ServerSetting;
import com.my.peiyinapp.TestMedia;
import com.my.peiyinapp.bl.bizinterface.model.Mp3Info;
import com.my.peiyinapp.bl.bizinterface.model.TextBean;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.common.StoragePaths;
import com.my.peiyinapp.bl.common.VoiceSettingsStore;
import com.my.peiyinapp.bl.db.UserManager;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.peiyinapp.dialog.ModeChoiceDialog;
import com.my.peiyinapp.dialog.VipPayDialog;
import com.my.peiyinapp.payment.analytics.RemoteConfig;
import com.my.peiyinapp.ui.fragment.ExtractCopyLinkFragment;
import com.my.peiyinapp.ui.fragment.ExtractCopyTxtFragment;
import com.my.peiyinapp.ui.fragment.ExtractCopyVideoFragment;
import com.my.peiyinapp.ui.fragment.ToolsFragment;
import com.my.peiyinapp.ui.fragment.TtsFragment;
import com.my.peiyinapp.ui.main.HomeActivity;
import com.my.peiyinapp.ui.usercenter.ChargeActivity;
import com.my.peiyinapp.util.PrefUtil;
import com.mingyang.common.utils.SpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Store;
import server.StubServer;

/**
 * The text tools of the tools tab (copy extraction, audio/video/recording/picture to text), watermark
 * removal and the three-panel cover, opened as ToolsFragment opens them; the server work goes
 * through the stand-in server, the picture text through Debian's tesseract.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextToolsTest {

    /**
     * Per-test folder for the generated videos and pictures, removed after each test; Gallery's
     * files come from File.createTempFile instead and do not live here.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set only by loginOnServer, so any test that calls upload must call loginOnServer first or
     * server.url() fails on null.
     */
    private StubServer server;
    private Context app;
    /** Screens this test started; closed after it, so none of them hears the next test's events. */
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    /**
     * Runs before every test: the default user is a VIP with TOOLS_RESTRICT 0, so tools open
     * without gates; vipGatesStay later sets the status to "0" to reach them.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Storage access as granted: Environment.isExternalStorageManager reads the first external dir.
        ShadowEnvironment.addExternalDir("external");
        // The context-taking getInstance runs before the no-argument one on the next lines sets
        // the session id.
        UserManager.getInstance(app);
        // userId is static and outlives a test; loginOnServer replaces it and the session id with
        // the server's own user.
        UserManager.userId = "u1";
        UserManager.getInstance().sessionId = "s1";
        VoiceSettingsStore.getInstance(app).setVipStatus("1");
        SpUtils.put("TOOLS_RESTRICT", 0);
        // HomeActivity makes the app folders at start.
        CommonUtils2.createDirectories();
        CommonUtils2.createAppFolders();
    }

    /**
     * Writes one .txt and one .docx into the external Documents folder, where TextWordActivity
     * lists them, picks each in turn, then hands the result to the dubbing screen.
     */
    @Test
    public void txtAndDocxBecomeTextThatReachesTheDubbingScreen() throws Exception {
        File docs = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOCUMENTS);
        docs.mkdirs();
        // The txt content is compared exactly, newline included. The docx is only checked by
        // containment, because how its two paragraphs are joined is not asserted.
        Files.write(new File(docs, "notes.txt").toPath(), "今天天气很好\n适合配音".getBytes("UTF-8"));
        try (XWPFDocument doc = new XWPFDocument(); FileOutputStream out = new FileOutputStream(new File(docs, "script.docx"))) {
            doc.createParagraph().createRun().setText("第一段文案");
            doc.createParagraph().createRun().setText("第二段文案");
            doc.write(out);
        }
        Activity screen = openExtractCopy();
        View page = page(screen, ExtractCopyTxtFragment.class);

        EditText result = page.findViewById(R.id.m_result_et);
        chooseDocument(screen, page, "notes.txt");
        waitUntil(() -> result.getText().toString().equals("今天天气很好\n适合配音"));
        chooseDocument(screen, page, "script.docx");
        waitUntil(() -> result.getText().toString().contains("第一段文案"));
        assertTrue(result.getText().toString().contains("第二段文案"));

        // The dubbing screen (home tab 0) is up when the text is handed over.
        FragmentActivity home = start(FragmentActivity.class);
        TtsFragment tts = new TtsFragment();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tts).commitNow();
        page.findViewById(R.id.m_sure_tv).performClick();
        idle();

        String text = result.getText().toString();
        // One confirm tap is checked for three effects: HomeActivity is started, the text is
        // stored in PrefUtil under "cache", and the TtsFragment input shows the same text.
        assertEquals(HomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(text, PrefUtil.get(app, "cache", ""));
        assertEquals(text, ((EditText) tts.getView().findViewById(R.id.m_input_et)).getText().toString());
    }

    /**
     * Covers both server paths. A link page gets shared text with a 3 s video's address buried
     * between words, and a video page gets a local 2 s file. Each result must read as that
     * duration plus a pitch in the 400s; ffmpeg's sine source defaults to 440 Hz.
     */
    @Test
    public void shareLinkAndLocalVideoGiveTextThroughTheServer() throws Exception {
        loginOnServer();
        File video = video("clip.mp4", 2);
        // The address sits inside surrounding words, so extraction must find the URL within pasted
        // share text rather than expect a bare link.
        String link = "看看这个视频 " + upload(video("linked.mp4", 3)) + " 复制此链接";
        Activity screen = openExtractCopy();

        View linkPage = page(screen, ExtractCopyLinkFragment.class);
        ((EditText) linkPage.findViewById(R.id.m_link_et)).setText(link);
        linkPage.findViewById(R.id.m_extract_tv).performClick();
        EditText linkResult = linkPage.findViewById(R.id.m_result_et);
        waitUntil(() -> linkResult.getText().length() > 0);
        assertTrue(linkResult.getText().toString(), linkResult.getText().toString().matches("3\\.\\d秒的声音，音高约4\\d\\d赫兹"));
        // LINK_DATA is a JSON array; entry 0 must hold the whole pasted text as "link" and the
        // shown result as "content".
        String history = (String) PrefUtil.get(app, "LINK_DATA", "[]");
        assertEquals(link, new org.json.JSONArray(history).getJSONObject(0).getString("link"));
        assertEquals(linkResult.getText().toString(), new org.json.JSONArray(history).getJSONObject(0).getString("content"));

        View videoPage = page(screen, ExtractCopyVideoFragment.class);
        // The add tap is only checked for starting AddMediaActivity with type "video"; that
        // activity is not run, and postChosen sends the event it would post instead.
        videoPage.findViewById(R.id.m_add_ll).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddMediaActivity.class.getName(), chooser.getComponent().getClassName());
        assertEquals("video", chooser.getStringExtra("type"));
        postChosen(video, "video");
        EditText videoResult = videoPage.findViewById(R.id.m_result_et);
        waitUntil(() -> videoResult.getText().length() > 0);
        assertTrue(videoResult.getText().toString(), videoResult.getText().toString().matches("2\\.\\d秒的声音，音高约4\\d\\d赫兹"));
        assertTrue(((String) PrefUtil.get(app, "audioLinkData", "[]")).contains(video.getName()));
    }

    /**
     * Fills audioLinkData with exactly getRecognizerNumbers entries, the first pointing at a real
     * file. For example, with 5 entries, index 0 is oldest.mp4 and 1–4 are
     * "/none/1.mp4".."/none/4.mp4". A new result must still enter the full history, and the file
     * behind the first entry must stay on disk.
     */
    @Test
    public void aFullVideoHistoryTakesTheNewTextAndKeepsTheChosenFiles() throws Exception {
        loginOnServer();
        org.json.JSONArray full = new org.json.JSONArray();
        File oldest = tmp.newFile("oldest.mp4");
        for (int i = 0; i < RemoteConfig.getInstance().getRecognizerNumbers(); i++) {
            full.put(new JSONObject().put("link", i == 0 ? oldest.getPath() : "/none/" + i + ".mp4").put("content", "旧文案" + i));
        }
        PrefUtil.put(app, "audioLinkData", full.toString());
        File video = video("fresh.mp4", 2);
        Activity screen = openExtractCopy();
        View videoPage = page(screen, ExtractCopyVideoFragment.class);

        postChosen(video, "video");
        EditText videoResult = videoPage.findViewById(R.id.m_result_et);
        waitUntil(() -> videoResult.getText().length() > 0);

        String history = (String) PrefUtil.get(app, "audioLinkData", "[]");
        assertTrue(history, history.contains(video.getName()));
        assertTrue(oldest.exists());
    }

    /**
     * Draws "HELLO 2026" in black at 96 px on a white 900x240 canvas with its baseline at y=160,
     * saves it as PNG and expects recognition to return it. Spaces are stripped before the check,
     * so split or merged words do not matter.
     */
    @Test
    public void pictureWithPrintedTextGivesThatText() throws Exception {
        File picture = new File(tmp.getRoot(), "words.png");
        Bitmap bitmap = Bitmap.createBitmap(900, 240, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(96);
        canvas.drawText("HELLO 2026", 40, 160, paint);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // HomeActivity readies the OCR at start.
        CommonUtils2.initOcr();
        Activity screen = openTool(R.id.m_change_gv, "图片转文字");
        assertEquals(PicToTxtActivity.class.getName(), screen.getClass().getName());
        // After the picked picture comes back, the crop panel must be showing before any
        // recognition starts; the confirm tap then starts it.
        answerPicker(screen, picture);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.crop_container).getVisibility());

        screen.findViewById(R.id.confirm_button).performClick();
        EditText result = screen.findViewById(R.id.m_input_et);
        // The result field is only checked once it turns visible, which marks the end of
        // recognition.
        waitUntil(() -> result.getVisibility() == View.VISIBLE);

        assertTrue(result.getText().toString(), result.getText().toString().replace(" ", "").contains("HELLO2026"));
    }

    /**
     * Drags the crop frame's top-left corner in 40 moves of 0.5 px each, 40 × 0.5 = 20 px in
     * total. The frame must end exactly 20 px in on left and top with right and bottom unchanged,
     * so sub-pixel steps have to add up rather than be dropped one move at a time. Event times run
     * 0..41 ms.
     */
    @Test
    public void cropCornerFollowsASlowDrag() throws Exception {
        File picture = new File(tmp.getRoot(), "page.png");
        Bitmap bitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CommonUtils2.initOcr();
        Activity screen = openTool(R.id.m_change_gv, "图片转文字");
        answerPicker(screen, picture);
        FrameOverlayView overlay = screen.findViewById(R.id.overlay_view);
        Rect whole = overlay.getFrameRect();
        // the top-left corner dragged by half a pixel a move, 40 moves
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, whole.left, whole.top, 0));
        for (int i = 1; i <= 40; i++) {
            overlay.dispatchTouchEvent(MotionEvent.obtain(0, i, MotionEvent.ACTION_MOVE, whole.left + i * 0.5f, whole.top + i * 0.5f, 0));
        }
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 41, MotionEvent.ACTION_UP, whole.left + 20, whole.top + 20, 0));
        assertEquals(new Rect(whole.left + 20, whole.top + 20, whole.right, whole.bottom), overlay.getFrameRect());
    }

    @Test
    public void coverOfThreePanelsWithLabelsIsSaved() throws Exception {
        // Registers Gallery as the MediaStore authority so inserted images land in Gallery.saved.
        // The list is static, so it is cleared first to drop earlier tests' files.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        Gallery.saved.clear();
        File picture = sky();
        Activity screen = openTool(R.id.video_gridview, "三联封面");
        assertEquals(AudioFaceActivity.class.getName(), screen.getClass().getName());

        screen.findViewById(R.id.m_choice_ll).performClick();
        Dialog modes = ShadowDialog.getLatestDialog();
        assertTrue(modes instanceof ModeChoiceDialog);
        // Picking the row mode in ModeChoiceDialog must start PictureSelectorActivity, which the
        // test then runs with that same intent.
        modes.findViewById(R.id.m_mode_row_tv).performClick();
        idle();
        Intent selectorIntent = shadowOf(screen).getNextStartedActivity();
        assertEquals(PictureSelectorActivity.class.getName(), selectorIntent.getComponent().getClassName());
        Activity selector = start(PictureSelectorActivity.class, selectorIntent);
        answerPicker(selector, picture);
        // The selector finishes with code 1008. That code is handed back to the cover screen with
        // null data, so the screen must move on to its settings panel from the code alone.
        assertTrue(selector.isFinishing());
        assertEquals(1008, shadowOf(selector).getResultCode());
        shadowOf(screen).receiveResult(selectorIntent, 1008, null);
        idle();

        assertEquals(View.VISIBLE, screen.findViewById(R.id.m_set_ll).getVisibility());
        ((EditText) screen.findViewById(R.id.m_left_et)).setText("第1期");
        screen.findViewById(R.id.m_left_use_tv).performClick();
        idle();
        screen.findViewById(R.id.m_save_tv).performClick();
        idle();

        // A 600x300 picture cut into three panels gives 600 / 3 = 200 px wide by 300 px high
        // pieces. Each piece must hold more than 5 non-blue pixels, which shows the label was
        // drawn on all three.
        assertEquals(3, Gallery.saved.size());
        for (File piece : Gallery.saved) {
            Bitmap saved = BitmapFactory.decodeFile(piece.getPath());
            assertEquals(200, saved.getWidth());
            assertEquals(300, saved.getHeight());
            assertTrue("label drawn on " + piece, notBlue(saved) > 5);
        }
    }

    /**
     * Saves, taps m_sequ_tv, and saves again. The second save must write a full new set, 3 + 3 = 6
     * inserts, each piece still 200x300.
     */
    @Test
    public void coverIsSavedAgainAfterItsLabelsChange() throws Exception {
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        Gallery.saved.clear();
        File picture = sky();
        Activity screen = openTool(R.id.video_gridview, "三联封面");
        screen.findViewById(R.id.m_choice_ll).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.m_mode_row_tv).performClick();
        idle();
        Intent selectorIntent = shadowOf(screen).getNextStartedActivity();
        answerPicker(start(PictureSelectorActivity.class, selectorIntent), picture);
        shadowOf(screen).receiveResult(selectorIntent, 1008, null);
        idle();

        screen.findViewById(R.id.m_save_tv).performClick();
        idle();
        screen.findViewById(R.id.m_sequ_tv).performClick();
        idle();
        screen.findViewById(R.id.m_save_tv).performClick();
        idle();

        assertEquals(6, Gallery.saved.size());
        for (File piece : Gallery.saved) {
            Bitmap saved = BitmapFactory.decodeFile(piece.getPath());
            assertEquals(200, saved.getWidth());
            assertEquals(300, saved.getHeight());
        }
    }

    /**
     * Runs the watermark flow. An empty request only toasts; a clipboard link is pasted and
     * downloaded to a mark_*.mp4 the same size as the uploaded video. The naming dialog then leads
     * to ExportActivity, where MP4 copies the video under its title and MP3 extracts its sound.
     */
    @Test
    public void watermarkLinkIsDownloadedAndOfferedForRenaming() throws Exception {
        loginOnServer();
        File video = video("mark.mp4", 2);
        // The clipboard notice was agreed to before.
        PrefUtil.putBoolean(app, "first_request_clipboard", false);
        Activity screen = start(RemoveWatermarkActivity.class,
                new Intent(app, RemoveWatermarkActivity.class));
        // Nothing pasted and an empty clipboard: no request goes out.
        screen.findViewById(R.id.play_layout).performClick();
        idle();
        assertEquals("请先设置视频地址", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("link", "去水印 " + upload(video)));

        // Downloads already in the tmp folder from earlier tests are counted first, so exactly one
        // new mark_ file is expected.
        int downloads = markedFiles();
        screen.findViewById(R.id.tv_copy_url).performClick();
        idle();
        // The pasted text shown must contain "/files/", the path in the address the upload
        // returned, so the copy button read the clipboard.
        assertTrue(((TextView) screen.findViewById(R.id.tv_copy_url)).getText().toString().contains("/files/"));
        screen.findViewById(R.id.play_layout).performClick();
        waitUntil(() -> "去水印成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        File[] marked = new File(StoragePaths.getTmpDir()).listFiles((d, n) -> n.startsWith("mark_") && n.endsWith(".mp4"));
        assertEquals(downloads + 1, marked.length);
        assertTrue(java.util.Arrays.stream(marked).anyMatch(f -> f.length() == video.length()));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Named, it is exported with MP4 chosen: the video itself under its title; MP3 is its sound.
        ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
        Intent named = shadowOf(screen).getNextStartedActivity();
        // The export path is the works folder plus the TTSData title carried in the "data" extra;
        // ".mp4" and ".mp3" are appended to it below.
        String title = StoragePaths.getWorksDir() + ((com.my.peiyinapp.bl.db.TTSData) named.getSerializableExtra("data")).title;
        Activity export = start(com.my.peiyinapp.ui.exportshare.ExportActivity.class, named);
        assertTrue(((android.widget.RadioButton) export.findViewById(R.id.mp4_tv)).isChecked());
        export.findViewById(R.id.m_export_tv).performClick();
        // MP4 export is checked at once, with no waiting, and must match the source byte count.
        // MP3 export is only waited for through the path text ending in ".mp3".
        assertEquals(video.length(), new File(title + ".mp4").length());
        export.findViewById(R.id.mp3_tv).performClick();
        export.findViewById(R.id.m_export_tv).performClick();
        waitUntil(() -> ((TextView) export.findViewById(R.id.m_path_tv)).getText().toString().endsWith(".mp3"));
        assertEquals("audio", TestMedia.probe(title + ".mp3", "stream=codec_type"));
    }

    /**
     * Opens the recording screen with the token expiry at 0 and waits until a token and app key
     * are stored from the server. It then records twice, 1 s and then 2 s, against a paced tone
     * and expects one recognised sentence per recording.
     */
    @Test
    public void recordingGetsTheTokenAndShowsTheRecognizerAnswer() throws Exception {
        loginOnServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        PrefUtil.put(app, "ali_expireTime", 0L);
        Activity screen = openTool(R.id.m_change_gv, "录音转文字");
        assertEquals(RttActivity.class.getName(), screen.getClass().getName());
        waitUntil(() -> !"".equals(PrefUtil.get(app, "ali_token", "")));
        assertEquals("stub-appkey", PrefUtil.get(app, "ali_appKey", ""));
        // The recognizer starts its worker right after caching the token.
        Thread.sleep(300);

        // The device's microphone hears a tone at the pace of a real one; two recordings of other lengths give two lines.
        ShadowAudioRecord.setSourceProvider(DeviceMedia::microphone);
        TextView speech = screen.findViewById(R.id.m_speak_tv);
        for (int seconds = 1; seconds <= 2; seconds++) {
            // a tap records (the recognizer starts 1 s later), the next tap pauses: the recognizer stops
            screen.findViewById(R.id.m_record_iv).performClick();
            // Advances the looper clock 1100 ms, just past the recognizer's 1 s delayed start. The
            // real sleep that follows lets the microphone source, paced in real time, deliver that
            // many seconds of sound.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
            Thread.sleep(seconds * 1000L);
            screen.findViewById(R.id.m_record_iv).performClick();
            int lines = seconds;
            // Each recording ends one sentence with "。", so after the nth pause exactly n of them
            // must be shown; `lines` copies the loop variable because a lambda needs an
            // effectively final value.
            waitUntil(() -> speech.getText().toString().chars().filter(c -> c == '。').count() == lines);
        }
        java.util.regex.Matcher heard = java.util.regex.Pattern.compile("录音([\\d.]+)秒，音量-24分贝。录音([\\d.]+)秒，音量-24分贝。")
                .matcher(speech.getText().toString());
        assertTrue(speech.getText().toString(), heard.matches());
        // The two recordings differ by 1 s, so a gap above 0.5 s shows the reported lengths follow
        // the real recording time.
        assertTrue(speech.getText().toString(), Double.parseDouble(heard.group(2)) - Double.parseDouble(heard.group(1)) > 0.5);
        screen.onBackPressed();
        idle();
        // Leaving either closes the screen or shows a dialog first; both outcomes are accepted.
        assertTrue(screen.isFinishing() || ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Checks the app's own messages: extracting with an empty link, and choosing a file one byte
     * over the remote size limit.
     */
    @Test
    public void emptyLinkAndOversizedFileMeetTheAppsMessages() throws Exception {
        Activity screen = openExtractCopy();
        page(screen, ExtractCopyLinkFragment.class).findViewById(R.id.m_extract_tv).performClick();
        idle();
        assertEquals("请粘贴视频分享链接", ShadowToast.getTextOfLatestToast());
        // Back to the tools tab: the copy screen no longer hears what the chooser posts.
        closeScreens();

        File big = new File(tmp.getRoot(), "long.mp3");
        try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
            // setLength makes the file limit + 1 bytes without writing content. The expected
            // message divides the limit by 1024 twice; for example, 52428800 bytes gives
            // "文件不能超过50M".
            f.setLength(RemoteConfig.getInstance().getExtractCopyFileSize() + 1);
        }
        Activity audio = openTool(R.id.m_change_gv, "音频转文字");
        audio.findViewById(R.id.m_add_ll).performClick();
        assertEquals(AddMediaActivity.class.getName(), shadowOf(audio).getNextStartedActivity().getComponent().getClassName());
        postChosen(big, "video");
        assertEquals("文件不能超过" + RemoteConfig.getInstance().getExtractCopyFileSize() / 1024 / 1024 + "M", ShadowToast.getTextOfLatestToast());
    }

    /**
     * With VIP status "0", each gated entry must stop before doing work. Link extraction shows
     * VipPayDialog and leaves LINK_DATA as "[]". Recording and video-to-text open ChargeActivity.
     * Watermark removal shows a dialog and adds no mark_ file. The picture-to-text grid item opens
     * ChargeActivity straight from the tools tab.
     */
    @Test
    public void vipGatesStay() throws Exception {
        VoiceSettingsStore.getInstance(app).setVipStatus("0");
        Activity screen = openExtractCopy();
        View linkPage = page(screen, ExtractCopyLinkFragment.class);
        ((EditText) linkPage.findViewById(R.id.m_link_et)).setText("https://v.example/abc");
        linkPage.findViewById(R.id.m_extract_tv).performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof VipPayDialog);
        assertEquals("[]", PrefUtil.get(app, "LINK_DATA", "[]"));

        Activity rtt = openTool(R.id.m_change_gv, "录音转文字");
        rtt.findViewById(R.id.m_record_iv).performClick();
        assertEquals(ChargeActivity.class.getName(), shadowOf(rtt).getNextStartedActivity().getComponent().getClassName());

        Activity audio = openTool(R.id.m_change_gv, "视频转文字");
        audio.findViewById(R.id.m_add_ll).performClick();
        assertEquals(ChargeActivity.class.getName(), shadowOf(audio).getNextStartedActivity().getComponent().getClassName());

        Activity marks = start(RemoveWatermarkActivity.class,
                new Intent(app, RemoveWatermarkActivity.class));
        ((TextView) marks.findViewById(R.id.tv_copy_url)).setText("https://v.example/abc");
        int downloads = markedFiles();
        marks.findViewById(R.id.play_layout).performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(downloads, markedFiles());

        FragmentActivity host = start(FragmentActivity.class);
        ToolsFragment tools = new ToolsFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tools).commitNow();
        CommonUtils2.initOcr();
        tapGridItem(tools, R.id.m_change_gv, "图片转文字");
        assertEquals(ChargeActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @After
    public void closeScreens() {
        // Walks backwards so screens started last are closed first.
        for (int i = started.size() - 1; i >= 0; i--) {
            try {
                // pause/stop/destroy throws for a screen that already finished itself, such as a
                // chooser that called finish; that case is skipped.
                started.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished
            }
        }
        started.clear();
    }

    // ---- helpers ----

    private <T extends Activity> T start(Class<T> cls) {
        // setup() drives the activity through create, start and resume and makes it visible. track
        // records the controller, so every screen started here is closed after the test.
        return track(Robolectric.buildActivity(cls).setup());
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        return track(Robolectric.buildActivity(cls, intent).setup());
    }

    private <T extends Activity> T track(ActivityController<T> controller) {
        started.add(controller);
        return controller.get();
    }

    /**
     * Opens the HTTP server, creates a user through Store's private newUser method by reflection,
     * and grants that user rights. The static user id and session id are then switched to this
     * user, so the app's requests go out as that user.
     */
    private void loginOnServer() throws Exception {
        server = ServerSetting.connect();
        Method newUser = Store.class.getDeclaredMethod("newUser");
        newUser.setAccessible(true);
        Store.User user = (Store.User) newUser.invoke(server.store());
        server.store().setRights(user.userid, true, 0, 0);
        UserManager.userId = user.userid;
        UserManager.getInstance().sessionId = user.sid;
    }

    /** Opens ExtractCopyActivity as the tools tab's "文案提取" image does. */
    private Activity openExtractCopy() {
        // The host activity is recorded like any other screen. The target is asserted before
        // starting it with the captured intent, so the extras the tools tab put on it are kept.
        FragmentActivity host = start(FragmentActivity.class);
        ToolsFragment tools = new ToolsFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tools).commitNow();
        tools.getView().findViewById(R.id.m_extract_iv).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(ExtractCopyActivity.class.getName(), intent.getComponent().getClassName());
        Activity screen = start(ExtractCopyActivity.class, intent);
        // Idling lets ExtractCopyActivity attach its page fragments before page() looks them up.
        idle();
        return screen;
    }

    private static View page(Activity screen, Class<? extends Fragment> type) {
        // Returns the view of the first attached fragment of the given type; if none is attached,
        // it fails the test with the page's name.
        for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /** Opens the grid tool with the label as ToolsFragment does and starts it. */
    private Activity openTool(int gridId, String label) throws Exception {
        FragmentActivity host = start(FragmentActivity.class);
        ToolsFragment tools = new ToolsFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tools).commitNow();
        tapGridItem(tools, gridId, label);
        Intent intent = shadowOf(host).getNextStartedActivity();
        // The screen class is read from the started intent, so each test gets whatever activity
        // the grid item actually starts; asSubclass fails at once if that class is not an
        // Activity.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = start(cls, intent);
        idle();
        return screen;
    }

    private static void tapGridItem(ToolsFragment tools, int gridId, String label) {
        GridView grid = tools.getView().findViewById(gridId);
        // Finds the first item whose TextBean title equals the label and clicks it, passing the
        // position as both position and id; if no title matches, the test fails.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (label.equals(((TextBean) grid.getAdapter().getItem(i)).title)) {
                grid.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no tool " + label);
    }

    /** Taps the add area, then picks the named document in TextWordActivity and confirms. */
    private void chooseDocument(Activity screen, View page, String name) throws Exception {
        // Taps m_add_ll when it is visible, otherwise m_choice_ll. The second document in the
        // txt/docx test is chosen after the first result is already on the page.
        View add = page.findViewById(R.id.m_add_ll).getVisibility() == View.VISIBLE
                ? page.findViewById(R.id.m_add_ll) : page.findViewById(R.id.m_choice_ll);
        add.performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(TextWordActivity.class.getName(), intent.getComponent().getClassName());
        Activity chooser = start(TextWordActivity.class, intent);
        ListView list = chooser.findViewById(R.id.m_word_lv);
        // The list is waited for until it holds at least the two documents the test wrote. Every
        // entry with the matching file name is clicked, as the loop does not stop at the first.
        waitUntil(() -> list.getAdapter().getCount() >= 2);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((Mp3Info) list.getAdapter().getItem(i)).getFileName())) {
                shadowOf(list).performItemClick(i);
            }
        }
        chooser.findViewById(R.id.m_next_tv).performClick();
        assertTrue(chooser.isFinishing());
        idle();
    }

    /** Posts what AddMediaActivity posts for the chosen file. */
    private static void postChosen(File file, String type) {
        // Builds the "update_audio" event on the "refresh" tag with a fixed 2000 duration whatever
        // the file's length. Only screens still alive and subscribed receive it; idling runs their
        // handlers on the main thread.
        Mp3Info info = new Mp3Info();
        info.setUrl(file.getPath());
        info.setTitle(file.getName());
        info.setDuration(2000);
        RefreshEvent event = new RefreshEvent("update_audio");
        event.setMediaInfo(info);
        event.setMediaType(type);
        RxBus.get().post("refresh", event);
        idle();
    }

    /** Answers the media picker the screen started with the file, as the picker does. */
    private static void answerPicker(Activity screen, File file) {
        // Hands back one Media for the file under "select_result" with request code 1026,
        // delivered through receiveResult to the screen that started PickerActivity.
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(PickerActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<Media> picked = new ArrayList<>();
        picked.add(new Media(file.getPath(), file.getName(), file.length()));
        shadowOf(screen).receiveResult(picker, 1026, new Intent().putParcelableArrayListExtra("select_result", picked));
        idle();
    }

    /** Uploads a file to the stand-in server; its address. */
    private String upload(File file) throws Exception {
        // POSTs the raw bytes as video/mp4 to /upload with the name in the query string,
        // unencoded, which suits the plain ASCII names used here. The "url" field of the JSON
        // reply is returned.
        Request request = new Request.Builder().url(server.url() + "/upload?name=" + file.getName())
                .post(RequestBody.create(Files.readAllBytes(file.toPath()), MediaType.parse("video/mp4"))).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JSONObject(response.body().string()).getString("url");
        }
    }

    /** A video with sound of that many seconds. */
    private File video(String name, int seconds) throws Exception {
        // Uses ffmpeg's lavfi sources: a 160x120 test pattern and a sine tone of the same length,
        // cut to the shorter stream and encoded as mpeg4 video with aac audio. A non-zero exit
        // code fails the test.
        File out = new File(tmp.getRoot(), name);
        Process p = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "testsrc=d=" + seconds + ":s=160x120",
                "-f", "lavfi", "-i", "sine=d=" + seconds, "-shortest", "-c:v", "mpeg4", "-c:a", "aac", out.getPath())
                .redirectErrorStream(true).start();
        assertEquals(0, p.waitFor());
        return out;
    }

    /** A blue 600x300 PNG. */
    private File sky() throws Exception {
        // At 600 px wide, the three cover panels come out 200 px each.
        File picture = new File(tmp.getRoot(), "sky.png");
        Bitmap bitmap = Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return picture;
    }

    private static int markedFiles() {
        File[] marked = new File(StoragePaths.getTmpDir()).listFiles((d, n) -> n.startsWith("mark_") && n.endsWith(".mp4"));
        // listFiles returns null when the folder does not exist; that is counted as zero
        // downloads.
        return marked == null ? 0 : marked.length;
    }

    private static int notBlue(Bitmap bitmap) {
        int n = 0;
        // Counts pixels that are not close to pure blue: blue below 200 or red above 60. Pure blue
        // (0,0,255) fails both tests and is never counted, while a white label pixel (255,255,255)
        // is counted through its red value.
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int c = bitmap.getPixel(x, y);
                if (Color.blue(c) < 200 || Color.red(c) > 60) {
                    n++;
                }
            }
        }
        return n;
    }

    private static void idle() {
        // Runs only the main-looper tasks due now and does not move the clock; delayed tasks need
        // idleFor, as waitUntil does.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (and lets time pass) until the condition holds, at most 60 s. */
    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        // The deadline is wall-clock time, because the awaited work runs on real threads. Each
        // round runs due tasks, checks the condition, moves the looper clock 100 ms and sleeps 20
        // ms of real time. A last check after the deadline fails with the latest toast in the
        // message.
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.call()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("timed out; last toast: " + ShadowToast.getTextOfLatestToast(), condition.call());
    }

    /** A media store that keeps each inserted picture in a file of its own. */
    public static class Gallery extends ContentProvider {
        /**
         * Static so the tests can read what the cover screen saved; each cover test clears it
         * before use.
         */
        static final List<File> saved = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            try {
                // Each insert creates a fresh temp file and returns the insert URI with that
                // file's list index appended; the first insert gives ".../0".
                saved.add(File.createTempFile("gallery", ".jpg"));
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            return Uri.withAppendedPath(uri, String.valueOf(saved.size() - 1));
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) {
            try {
                // The last path segment is parsed back into the list index, so only URIs returned
                // by insert can be opened.
                return ParcelFileDescriptor.open(saved.get(Integer.parseInt(uri.getLastPathSegment())),
                        ParcelFileDescriptor.parseMode(mode));
            } catch (java.io.FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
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
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
