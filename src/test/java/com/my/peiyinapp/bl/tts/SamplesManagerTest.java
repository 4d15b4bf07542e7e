/*
 * Exercises SamplesManager's type list and per-type samples, both offline and against the local
 * server that ServerSetting.connect sets up. setUp wipes the cached sample files, zeroes the
 * stored sample version and nulls the SamplesManager and RemoteConfig singletons. Each test
 * therefore starts like a first launch. The listeners copy each answer into an AtomicReference,
 * which waitFor watches through AppDriver.
 */
package com.my.peiyinapp.bl.tts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.my.peiyinapp.AppDriver;
import com.my.peiyinapp.ServerSetting;
import com.my.peiyinapp.bl.bizinterface.model.TextSamples;
import com.my.peiyinapp.bl.bizinterface.model.TextSamplesType;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.common.DesCipher;
import com.my.peiyinapp.bl.common.FileUtils;
import com.my.peiyinapp.bl.common.StoragePaths;
import com.my.peiyinapp.bl.common.VoiceSettingsStore;
import com.my.peiyinapp.payment.analytics.RemoteConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

/** The text samples and their type list, as the examples screen asks for them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SamplesManagerTest {
    Context ctx;

    /** A fresh start: storage granted, no cached sample files, nothing saved or known of their version. */
    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        ShadowEnvironment.addExternalDir("external");
        CommonUtils2.createAppFolders();
        FileUtils.deleteFile(StoragePaths.getTextSamplesPath());
        FileUtils.deleteFile(StoragePaths.getTextSamplesTypePath());
        VoiceSettingsStore.getInstance(ctx).setTextSamplesVersion(0);
        // Both singletons are dropped so that neither keeps samples or a remote version from an
        // earlier test.
        restart(SamplesManager.class, "mSelf");
        restart(RemoteConfig.class, "instance");
    }

    private static void restart(Class<?> cls, String field) throws Exception {
        Field f = cls.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    @Test
    public void offlineWithoutACachedTypeFileTheTypeListAnswers() {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline, so the type list can only come from
        // a local copy.
        shadowOf(cm).setActiveNetworkInfo(null);
        AtomicReference<String> answer = new AtomicReference<>();
        // answer is read right after the call, so the failure has to be reported before
        // getTextSamplesType returns.
        SamplesManager.instance().getTextSamplesType(typeListener(answer));
        // this build ships no text_samples_type.data asset, so the answer is a failure
        assertEquals("fail", answer.get());
    }

    @Test
    public void samplesOfATypeAskedBeforeAnyAreCachedComeFiltered() throws Exception {
        // connect points ApiParams at the local server, sets up RxHttp with the app's OkHttp
        // client and base parameter, and collects the device info.
        ServerSetting.connect();
        AtomicReference<TextSamples> got = new AtomicReference<>();
        // Type "2" is asked for while nothing is cached. The server's samples must come back
        // filtered to that type, which leaves one item.
        SamplesManager.instance().getTextSamplesByType(samplesListener(got), "2");
        waitFor(got);
        assertEquals(1, got.get().getItems().size());
        assertEquals("睡前故事", got.get().getItems().get(0).getTitle());
    }

    @Test
    public void afterAVersionBumpTheTypeListFetchedFirstLeavesNoStaleSamples() throws Exception {
        ServerSetting.connect();
        // A remote textSampleVersion of 1 against the stored 0 marks the local samples as out of
        // date.
        ctx.getSharedPreferences("remote_config", Context.MODE_PRIVATE).edit().putString("textSampleVersion", "1").commit();
        // The cached file gets one encrypted line of type 1 titled 旧文案. This is the stale sample
        // that must not be served once the type list has been refreshed.
        FileUtils.writeToFile(StoragePaths.getTextSamplesPath(),
                DesCipher.encrypt("{\"id\":\"9\",\"type\":\"1\",\"title\":\"旧文案\"}", "YOUR_KEY") + "\n", false);
        AtomicReference<String> types = new AtomicReference<>();
        SamplesManager.instance().getTextSamplesType(typeListener(types));
        waitFor(types);
        assertEquals("ok", types.get());

        AtomicReference<TextSamples> got = new AtomicReference<>();
        SamplesManager.instance().getTextSamplesByType(samplesListener(got), "1");
        waitFor(got);
        // The first type-1 sample must be the server's 超市促销, not the stale line planted above.
        assertEquals("超市促销", got.get().getItems().get(0).getTitle());
    }

    private static SamplesManager.TextSamplesTypeListener typeListener(AtomicReference<String> answer) {
        return new SamplesManager.TextSamplesTypeListener() {
            @Override
            public void onSuccess(TextSamplesType samplesType) {
                answer.set("ok");
            }

            @Override
            public void onFail() {
                answer.set("fail");
            }
        };
    }

    private static SamplesManager.TextSamplesListener samplesListener(AtomicReference<TextSamples> got) {
        return new SamplesManager.TextSamplesListener() {
            @Override
            public void onSuccess(TextSamples textSamples) {
                got.set(textSamples);
            }

            // onFail leaves got untouched, so only a success fills it.
            @Override
            public void onFail() {
            }
        };
    }

    /** The server's replies come on other threads, some through the main looper. */
    private static void waitFor(AtomicReference<?> answer) {
        new AppDriver().until(() -> answer.get() != null);
    }
}
