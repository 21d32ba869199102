package lifecycle;

import java.util.ArrayList;
import java.util.List;

/**
 * Listeners told when the app comes to the foreground or goes to the background. AdController.init
 * creates the instance; tracker.ActivityTracker calls the listeners.
 */
public class AppForegroundObserver {
    public static AppForegroundObserver instance;
    public final List<Listener> listeners = new ArrayList<>();

    public interface Listener {
        void showAppOpenAd();

        void onAppBackgrounded();
    }
}
