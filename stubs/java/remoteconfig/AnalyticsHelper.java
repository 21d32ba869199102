/*
 * Stand-in for Firebase Remote Config (FirebaseRemoteConfig; not served by any registry): no
 * server, the active values are the defaults the app sets, and every fetch succeeds at once.
 */
package remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

public class AnalyticsHelper {
    private static AnalyticsHelper instance;

    // Runs the settings call (ApplySettingsCall) at once on the calling thread.
    public final Executor executor = Runnable::run;
    public RemoteConfig settings;
    private final Map<String, Object> values = new HashMap<>();

    public static synchronized AnalyticsHelper getInstance() {
        if (instance == null) instance = new AnalyticsHelper();
        return instance;
    }

    public synchronized void setDefaults(Map<String, Object> defaults) {
        values.putAll(defaults);
    }

    public Task<Boolean> fetchAndActivate() {
        return Tasks.forResult(true);
    }

    public synchronized String getString(String key) {
        Object value = values.get(key);
        return value == null ? "" : String.valueOf(value);
    }
}
