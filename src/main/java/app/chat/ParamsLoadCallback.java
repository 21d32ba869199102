package app.chat;

import android.widget.Toast;

import com.app.ai.essay.R;

/**
 * Sets ChatFragment2's apiToken from paramStore when the parameter load finishes.
 */
public class ParamsLoadCallback implements c6.d_2<Boolean> {

    public final i8.k_2 paramStore;
    public final ChatFragment2 homeFragment;

    public ParamsLoadCallback(ChatFragment2 homeFragment, i8.k_2 paramStore) {
        this.homeFragment = homeFragment;
        this.paramStore = paramStore;
    }

    @Override
    public void a(c6.i_2<Boolean> task) {
        // On failure, a toast is shown and apiToken keeps its previous value.
        if (task.o()) {
            if(homeFragment.getResources().getString(R.string.app_name).contains("AI Chat"))
                homeFragment.apiToken = paramStore.d("user_of_param_ai_chat");
            else
                homeFragment.apiToken = paramStore.d("use_of_params");
        }
        else
            Toast.makeText(homeFragment.getActivity(), "Connection error. Please check your internet connection!", Toast.LENGTH_LONG).show();
    }
}
