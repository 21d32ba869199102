/*
 * Handles a finished Boolean task for the AI result screen. On success it picks a token string
 * from the helper, choosing the key by the app's name, and sends the request if a message is
 * already waiting. On failure it shows a long connection-error toast.
 */
package app.ui;

import android.widget.Toast;

import com.app.ai.essay.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.lib.chat.gpt.main.activity.AIResultActivity;

import remoteconfig.AnalyticsHelper;

public class AiResultLoadListener implements OnCompleteListener<Boolean> {
    public final AIResultActivity activity;
    public final AnalyticsHelper store;

    public AiResultLoadListener(AIResultActivity activity, AnalyticsHelper store) {
        this.activity = activity;
        this.store = store;
    }

    @Override
    public void onComplete(Task<Boolean> task) {
        if(task.isSuccessful()) {

            // Builds whose app name contains "AI Chat" read a different key.
            if(activity.getResources().getString(R.string.app_name).contains("AI Chat")){
                activity.token = store.getString("user_of_param_ai_chat");
            } else {
                activity.token = store.getString("use_of_params");
            }

            if (activity.message.length() > 0) activity.sendEmailRequest();

        }else {
            Toast.makeText(activity.activity, "Connection error. Please check your internet connection!", Toast.LENGTH_LONG).show();
        }
    }
}
