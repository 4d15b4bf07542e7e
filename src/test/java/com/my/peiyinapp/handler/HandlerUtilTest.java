/*
 * Checks that callbacks posted through HandlerHost are tracked per host. One host's
 * removeAllCallbacks cancels both its immediate and its delayed posts, while a delayed post from
 * another host still runs when the main looper advances.
 */
package com.my.peiyinapp.handler;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Work posted through HandlerUtil is keyed by its host, so one host can drop only its own. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HandlerUtilTest {

    @Test
    public void removeAllCallbacksDropsOnlyThatHostsWork() {
        // Two anonymous hosts with no overrides; the only thing that separates their work is that
        // they are distinct instances.
        HandlerHost first = new HandlerHost() { };
        HandlerHost second = new HandlerHost() { };
        List<String> ran = new ArrayList<>();

        first.post(() -> ran.add("first"));
        first.postDelayed(() -> ran.add("first delayed"), 1000);
        second.postDelayedOnMain(() -> ran.add("second delayed"), 1000);
        // Runs before the looper is idled, so even the undelayed post from first is still queued
        // and must be dropped.
        first.removeAllCallbacks();
        // Advancing two seconds passes the one-second delays, so any post left in the queue would
        // have run by now.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);

        assertEquals(List.of("second delayed"), ran);
    }
}
