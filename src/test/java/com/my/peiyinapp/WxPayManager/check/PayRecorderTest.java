/*
 * Checks PayRecorder's version guard on a bare Robolectric activity: checkVersion passes for a
 * fresh install and still passes after startCheck, and it fails once the stored highest version
 * seen is above the running build.
 */
package com.my.peiyinapp.WxPayManager.check;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The version guard passes the running build and refuses one older than a build seen before. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PayRecorderTest {

    @Test
    public void refusesADowngrade() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        PayRecorder checker = new PayRecorder(activity);
        assertTrue(checker.checkVersion());
        checker.startCheck(1);
        assertTrue(checker.checkVersion());

        // Writing maxVersion 1000 into the version_check preferences acts as if a newer build had
        // run before. The test relies on the running build's version being below 1000.
        activity.getSharedPreferences("version_check", Context.MODE_PRIVATE).edit().putLong("maxVersion", 1000).commit();
        assertFalse(checker.checkVersion());
    }
}
