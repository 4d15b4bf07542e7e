package com.my.peiyinapp.ui.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.my.peiyinapp.AppDriver;
import com.my.peiyinapp.R;
import com.my.peiyinapp.ServerSetting;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.common.VoiceSettingsStore;
import com.my.peiyinapp.util.PrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Samples from the dubbing screen's "examples" link, against the stand-in server: a text sample is
 * made into a dubbing, a video sample's voice is taken over.
 */
@RunWith(RobolectricTestRunner.class)
public class SamplesJobsTest {
    final AppDriver app = new AppDriver();
    android.app.Activity home;

    /** Home, after consent was given at an earlier start, then the dubbing screen's examples link. */
    @Before
    public void openSamples() throws Exception {
        ServerSetting.connect();
        PrefUtil.save(ApplicationProvider.getApplicationContext(), "version", CommonUtils2.getFixedCode());
        app.launch();
        home = app.waitFor("HomeActivity", 15_000);
        app.tap("m_example_tv");
        app.waitFor("ExampleTxtActivity", 5_000);
    }

    @Test
    public void makingATextSampleLandsItsTextInTheDubbingScreen() {
        app.tap("文案配音");
        app.until(() -> app.texts().contains("超市促销"));
        app.tap("m_make_tv");
        assertSame("home is singleTask: the one below comes back", home, app.waitFor("HomeActivity", 5_000));
        String text = "本店周末大促销，全场商品八折起，欢迎选购！";
        assertEquals(text, ((EditText) app.find("m_input_et")).getText().toString());
    }

    @Test
    public void aVideoSampleGivesItsVoiceToTheDubbing() {
        app.until(() -> app.texts().contains("门店宣传"));
        app.tap("tv_same_voice");
        app.waitFor("HomeActivity", 5_000);
        assertEquals("晓晓", VoiceSettingsStore.getInstance(app.current()).getVoicePersonName());
        assertTrue(app.texts().contains("晓晓"));
    }
}
