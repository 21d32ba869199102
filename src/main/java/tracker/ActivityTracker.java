/*
 * Counts activities between onActivityStarted and onActivityStopped in the shared startedCount, so
 * the app's first start and last stop stand apart from moves between its screens. A step from 0 to
 * 1 calls showAppOpenAd on each listener in AppForegroundObserver.instance.listeners, a step from
 * 1 to 0 calls onAppBackgrounded on each, and the other callbacks do nothing.
 */
package tracker;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import lifecycle.AppForegroundObserver;

/**
 * Counts started activities: the first start tells every AppForegroundObserver listener
 * showAppOpenAd, the last stop onAppBackgrounded. MyApplication registers the instance.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    public static final ActivityTracker instance = new ActivityTracker();
    public int startedCount;

    @Override
    public void onActivityStarted(Activity activity) {
        // Post-increment tests the old value, so only the start that lifts the count from 0 fires.
        if (startedCount++ == 0) {
            for (AppForegroundObserver.Listener listener : AppForegroundObserver.instance.listeners) {
                listener.showAppOpenAd();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Pre-decrement tests the new value, so only the stop that brings the count back to 0
        // fires.
        if (--startedCount == 0) {
            for (AppForegroundObserver.Listener listener : AppForegroundObserver.instance.listeners) {
                listener.onAppBackgrounded();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
