/*
 * Checks startup and first-start behaviour. Robolectric builds the manifest's application, whose
 * start logs the ad SDK initialized event under the analytics tag. The foreground observer then
 * asks its listeners to show the app-open ad once, when the first activity starts from a started
 * count of zero.
 */
package com.lib.chat.gpt.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import lifecycle.AppForegroundObserver;
import tracker.ActivityTracker;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {
    public static class Screen extends Activity {
    }

    @Test
    public void startCallsTheAdMobInitListener() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.contains("event_ad_sdk_initialized")));
    }

    @Test
    public void firstActivityStartTellsListenersShowAppOpenAd() {
        // Activities of earlier tests in this JVM may still count as started.
        ActivityTracker.instance.startedCount = 0;
        int[] shown = {0};
        // The listener counts its calls, and the one-element array lets the anonymous class update
        // that count.
        AppForegroundObserver.instance.listeners.add(new AppForegroundObserver.Listener() {
            public void showAppOpenAd() { shown[0]++; }

            public void onAppBackgrounded() { }
        });
        Robolectric.buildActivity(Screen.class).create().start();
        // The second start finds the count above zero, so it adds no call and the total stays at
        // 1.
        Robolectric.buildActivity(Screen.class).create().start();
        assertEquals(1, shown[0]);
    }
}
