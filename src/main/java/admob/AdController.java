package admob;

import android.app.Application;

import lifecycle.AppForegroundObserver;

/**
 * App-open ads. MyApplication creates the instance and calls init once at start.
 */
public class AdController {
    public static final String TAG = "AdController";
    public static AdController instance;

    /**
     * Makes sure AppForegroundObserver exists before any activity registers with it;
     * tracker.ActivityTracker reports the app's starts and stops to its listeners.
     */
    public void init(Application application) {
        if (AppForegroundObserver.instance == null) {
            AppForegroundObserver.instance = new AppForegroundObserver();
        }
    }
}
