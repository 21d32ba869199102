/*
 * Robolectric tests of Analytics: logEvent must reach the FirebaseAnalytics instance held by
 * EventLogger, as seen in the log under that tag, and openWithFbAd must start the given intent and
 * finish the calling activity only when its last argument is true.
 */
package analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import logging.EventLogger;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    public static class Screen extends Activity {
    }

    @Test
    public void eventReachesTheAnalyticsStandIn() {
        // The logger's FirebaseAnalytics is set before logging; the check then reads ShadowLog
        // entries tagged FirebaseAnalytics for the event name.
        EventLogger.getInstance().firebaseAnalytics = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication());
        Analytics.logEvent(3L, "info", "", "event_app_test");
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.contains("event_app_test")));
    }

    @Test
    public void openWithFbAdStartsTheIntentAndFinishesOnlyWhenAsked() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        Intent next = new Intent(screen, Screen.class);

        // With the third argument true the intent is started for result with request code 1001,
        // and the screen keeps running.
        Analytics.openWithFbAd(screen, next, true, false);
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(1001, started.requestCode);
        assertTrue(next.filterEquals(started.intent));
        assertFalse(screen.isFinishing());

        // With the flags swapped the same intent is started plainly and the screen is finishing.
        Analytics.openWithFbAd(screen, next, false, true);
        assertTrue(next.filterEquals(shadowOf(screen).getNextStartedActivity()));
        assertTrue(screen.isFinishing());
    }
}
