package app.chat;

import android.widget.Toast;

import com.app.ai.essay.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import remoteconfig.AnalyticsHelper;

/**
 * Sets ChatFragment's apiKey from the remote config once its fetch completes; on failure a toast
 * is shown and apiKey keeps its value.
 */
public class ConfigFetchListener implements OnCompleteListener<Boolean> {
    public final ChatFragment fragment;
    public final AnalyticsHelper config;

    public ConfigFetchListener(ChatFragment fragment, AnalyticsHelper config) {
        this.fragment = fragment;
        this.config = config;
    }

    @Override
    public void onComplete(Task<Boolean> task) {
        if (task.isSuccessful()) {
            if (fragment.getResources().getString(R.string.app_name).contains("AI Chat")) {
                fragment.apiKey = config.getString("user_of_param_ai_chat");
            } else {
                fragment.apiKey = config.getString("use_of_params");
            }
        } else {
            Toast.makeText(fragment.getActivity(), "Connection error. Please check your internet connection!", Toast.LENGTH_LONG).show();
        }
    }
}
