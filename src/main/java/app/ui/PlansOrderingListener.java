package app.ui;

import analytics.Analytics;

import c6.i_2;

import com.app.ai.essay.R;
import com.lib.chat.gpt.main.activity.SplashActivity;

import i8.k_2;

public class PlansOrderingListener implements c6.d_2<Boolean> {
    public final SplashActivity activity;
    public final k_2 store;

    public PlansOrderingListener(SplashActivity activity, k_2 store) {
        this.activity = activity;
        this.store = store;
    }

    @Override
    public void a(i_2<Boolean> task) {
        if(task.o()) {
            Analytics.logEvent(0L, "", "", "event_app_sub_ordering_fetched");
            // The key name comes from a string resource, so each build can read a different entry.
            activity.configJson =  store.d(activity.getResources().getString(R.string.sub_firebase_remote_config_key));
            // An empty value leaves any previously saved plans_ordering untouched.
            if (activity.configJson.length() > 0) {
                activity.prefManager.editor.putString("plans_ordering", activity.configJson);
                activity.prefManager.editor.commit();
            }
        }else {
            Analytics.logEvent(0L, "", "", "event_app_sub_ordering_not_fetched");
        }
    }
}
