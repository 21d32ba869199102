/*
 * When a Task<Boolean> completes, stores a token from paramStore in the fragment's apiToken field,
 * or shows a long connection-error toast on failure.
 */
package app.chat;

import android.widget.Toast;

import com.app.ai.essay.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import remoteconfig.AnalyticsHelper;

public class ParamsLoadCallback implements OnCompleteListener<Boolean> {

    public final AnalyticsHelper paramStore;
    public final ChatFragment2 fragment;

    public ParamsLoadCallback(ChatFragment2 fragment, AnalyticsHelper paramStore) {
        this.fragment = fragment;
        this.paramStore = paramStore;
    }

    @Override
    public void onComplete(Task<Boolean> task) {
        if (task.isSuccessful()) {
            // If app_name contains "AI Chat", the value is read from the "user_of_param_ai_chat"
            // key, otherwise from "use_of_params".
            if(fragment.getResources().getString(R.string.app_name).contains("AI Chat"))
                fragment.apiToken = paramStore.getString("user_of_param_ai_chat");
            else
                fragment.apiToken = paramStore.getString("use_of_params");
        }
        else
            Toast.makeText(fragment.getActivity(), "Connection error. Please check your internet connection!", Toast.LENGTH_LONG).show();
    }
}
