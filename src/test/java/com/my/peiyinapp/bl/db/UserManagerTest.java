/*
 * Saves a login through UserManager, then imitates an app restart by clearing its static instance.
 * It checks that the reloaded user is logged in, and then that an empty session logs them out.
 */
package com.my.peiyinapp.bl.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/** A saved login (user id plus session) survives a restart; without a session nobody is logged in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserManagerTest {

    private Context ctx;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        restart();
    }

    /**
     * Nulling the cached instance by reflection forces the next getInstance to build a new
     * manager. userId is a static field, so this does not clear it.
     */
    private static void restart() throws Exception {
        Field f = UserManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    @Test
    public void loginStateIsStoredAndCleared() throws Exception {
        assertFalse(UserManager.getInstance(ctx).isLogin());

        UserManager user = UserManager.getInstance(ctx);
        UserManager.userId = "42";
        user.sessionId = "sid-1";
        user.name = "Ann";
        user.save();

        restart();
        UserManager again = UserManager.getInstance(ctx);
        assertTrue(again.isLogin());
        assertTrue(again.isLoggedIn());
        assertEquals("42", UserManager.userId);
        assertEquals("sid-1", UserManager.getUserInfo().sessionId);
        assertEquals("Ann", again.name);

        // The session is saved as empty. The user returned after refreshUser must then not count
        // as logged in, even though userId is still 42.
        again.sessionId = "";
        again.save();
        UserManager.refreshUser();
        assertFalse(UserManager.getUser(ctx).isLogin());
    }
}
