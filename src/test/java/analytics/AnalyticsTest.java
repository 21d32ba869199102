package analytics;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import logging.EventLogger;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // MyApplication is not in the build yet
public class AnalyticsTest {
    @Test
    public void eventReachesTheAnalyticsStandIn() {
        EventLogger.getInstance().firebaseAnalytics = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication());
        Analytics.logEvent(3L, "info", "", "event_app_test");
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.contains("event_app_test")));
    }
}
