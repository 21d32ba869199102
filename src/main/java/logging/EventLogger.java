package logging;

import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Sends events to Firebase Analytics. MyApplication sets firebaseAnalytics at start.
 */
public class EventLogger {
    public static final String TAG = "EventLogger";
    private static EventLogger instance;
    public FirebaseAnalytics firebaseAnalytics;

    public static synchronized EventLogger getInstance() {
        if (instance == null) {
            instance = new EventLogger();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        // Events before MyApplication has set the analytics instance only reach logcat.
        if (firebaseAnalytics == null) {
            Log.d(TAG, "no analytics instance yet: " + name);
            return;
        }
        firebaseAnalytics.logEvent(name, params);
    }
}
