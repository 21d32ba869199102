/*
 * Handles a finished Boolean task on the splash screen by logging whether the fetch worked. On
 * success it reads a string from the helper under a key taken from resources and saves it to
 * preferences.
 */
package app.ui;

import analytics.Analytics;

import com.app.ai.essay.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.lib.chat.gpt.main.activity.SplashActivity;

import remoteconfig.AnalyticsHelper;

public class PlansOrderingListener implements OnCompleteListener<Boolean> {
    public final SplashActivity activity;
    public final AnalyticsHelper store;

    public PlansOrderingListener(SplashActivity activity, AnalyticsHelper store) {
        this.activity = activity;
        this.store = store;
    }

    @Override
    public void onComplete(Task<Boolean> task) {
        if(task.isSuccessful()) {
            Analytics.logEvent(0L, "", "", "event_app_sub_ordering_fetched");
            activity.configJson =  store.getString(activity.getResources().getString(R.string.sub_firebase_remote_config_key));
            // An empty result is not stored, so any earlier "plans_ordering" value in preferences
            // is kept, and commit writes it synchronously.
            if (activity.configJson.length() > 0) {
                activity.prefManager.editor.putString("plans_ordering", activity.configJson);
                activity.prefManager.editor.commit();
            }
        }else {
            Analytics.logEvent(0L, "", "", "event_app_sub_ordering_not_fetched");
        }
    }
}
