package com.my.peiyinapp.ui.ai;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.my.peiyinapp.AppDriver;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.ServerSetting;
import com.my.peiyinapp.bl.db.WriteDataDao;
import com.my.peiyinapp.util.PrefUtil;
import com.my.peiyinapp.ui.main.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * AI writing through the screens, against the stand-in server, from the dubbing screen's "AI文案".
 */
@RunWith(RobolectricTestRunner.class)
public class AiWritingJobsTest {
    Context context;
    AppDriver app;

    @Before
    public void pointAtServer() throws Exception {
        context = ApplicationProvider.getApplicationContext();
        ServerSetting.connect();
        app = new AppDriver();
    }

    /** Taps a view of one of the screen's two pages (both pages hold m_input_et and m_create_tv). */
    private void tapOnPage(AICreateActivity screen, int page, int id) {
        screen.fragments.get(page).getView().findViewById(id).performClick();
        app.settle();
    }

    private void typeOnPage(AICreateActivity screen, int page, String text) {
        ((android.widget.EditText) screen.fragments.get(page).getView().findViewById(R.id.m_input_et)).setText(text);
        app.settle();
    }

    /** From the app's start: log in, then "AI文案" on the dubbing screen opens the writer. */
    private AICreateActivity openWriter(String phone) throws Exception {
        PrefUtil.save(context, "version", CommonUtils2.getFixedCode());
        app.launch();
        app.waitFor("HomeActivity", 15_000);
        app.loginBySms(phone, null);
        app.tap("AI文案");
        return (AICreateActivity) app.waitFor("AICreateActivity", 5_000);
    }

    @Test
    public void writeSaveFindInHistoryAndSendToDubbing() throws Exception {
        AICreateActivity screen = openWriter("13800000601");
        // The writer (page 0): a chat request (14005) opens the result screen.
        typeOnPage(screen, 0, "写一段新店开业的促销文案");
        tapOnPage(screen, 0, R.id.m_create_tv);
        app.waitFor("ResultActivity", 20_000);
        // Counted against the daily limit for a non-VIP.
        assertEquals(1, PrefUtil.getInt(context, "ai_limit", 0));
        // The save asks for all-files access first; the test grants it.
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("sdcard");
        shadowOf((android.app.AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                android.app.AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, android.os.Process.myUid(),
                context.getPackageName(), android.app.AppOpsManager.MODE_ALLOWED);
        app.tap("m_right_tv");
        app.type("m_input_et", "开业文案");
        app.tap("m_sure_ll");
        assertEquals(app.describe(), 1, WriteDataDao.getInstance().queryWriteInfosByType("1").size());
        app.back();

        // The history lists the saved text; a row opens it again; m_peiyin_ll sends it to dubbing.
        app.waitFor("AICreateActivity", 5_000);
        tapOnPage(screen, 0, R.id.m_history_tv);
        app.waitFor("AIWorksActivity", 5_000);
        app.tap("开业文案");                        // the row shows the title typed on saving
        app.waitFor("ResultActivity", 5_000);
        app.tap("m_peiyin_ll");
        assertTrue(String.valueOf(PrefUtil.get(context, "cache", "")).length() > 0);
    }

    @Test
    public void aShortRewriteIsForVipsOnly() throws Exception {
        AICreateActivity screen = openWriter("13800000602");
        app.tap("m_original_tv");
        typeOnPage(screen, 1, "太短的文案。");
        tapOnPage(screen, 1, R.id.m_create_tv);
        app.tap("改写文案");
        app.tap("开通");                             // the VIP tip: a short rewrite is for VIPs only
        app.waitFor("ChargeActivity", 5_000);
    }

    @Test
    public void aRewriteUsesTheStyleShownAlsoAfterRewritingAgain() throws Exception {
        AICreateActivity screen = openWriter("13800000603");
        app.tap("m_original_tv");
        OriginalFragment page = (OriginalFragment) screen.fragments.get(1);
        // the style a rewrite sends is the tag shown chosen, from the start ...
        assertEquals(String.valueOf(page.tagAdapter.selectedIndex + 1), page.changeType);
        page.onClose(2);                             // the tag 创新 tapped
        typeOnPage(screen, 1, "今天天气很好。我们去公园散步。公园里有很多花。孩子们在草地上玩耍。老人们在树下下棋。大家都很开心。傍晚我们回家了。");
        tapOnPage(screen, 1, R.id.m_create_tv);
        app.waitFor("ResultActivity", 20_000);
        app.tap("m_create_ll");                      // rewrite the result again: back on the page, its tags reset
        app.waitFor("AICreateActivity", 5_000);
        // ... and after the page is reset for rewriting again
        assertEquals(String.valueOf(page.tagAdapter.selectedIndex + 1), page.changeType);
    }
}
