package com.my.peiyinapp.bl.tts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.my.peiyinapp.bl.bizinterface.model.TextSamplesType;
import com.my.peiyinapp.bl.common.CommonUtils2;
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

/** The text samples and their type list, as the examples screen asks for them. */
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
        shadowOf(cm).setActiveNetworkInfo(null);
        AtomicReference<String> answer = new AtomicReference<>();
        SamplesManager.instance().getTextSamplesType(typeListener(answer));
        // this build ships no text_samples_type.data asset, so the answer is a failure
        assertEquals("fail", answer.get());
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
}
