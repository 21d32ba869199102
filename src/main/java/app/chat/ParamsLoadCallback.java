package app.chat;

import android.widget.Toast;

import com.app.ai.essay.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import remoteconfig.AnalyticsHelper;

/**
 * Sets ChatFragment2's apiToken from paramStore when the parameter load finishes.
 */
public class ParamsLoadCallback implements OnCompleteListener<Boolean> {

    public final AnalyticsHelper paramStore;
    public final ChatFragment2 homeFragment;

    public ParamsLoadCallback(ChatFragment2 homeFragment, AnalyticsHelper paramStore) {
        this.homeFragment = homeFragment;
        this.paramStore = paramStore;
    }

    @Override
    public void onComplete(Task<Boolean> task) {
        // On failure, a toast is shown and apiToken keeps its previous value.
        if (task.isSuccessful()) {
            if(homeFragment.getResources().getString(R.string.app_name).contains("AI Chat"))
                homeFragment.apiToken = paramStore.getString("user_of_param_ai_chat");
            else
                homeFragment.apiToken = paramStore.getString("use_of_params");
        }
        else
            Toast.makeText(homeFragment.getActivity(), "Connection error. Please check your internet connection!", Toast.LENGTH_LONG).show();
    }
}
