package app.ui;

import android.widget.Toast;

import c6.i_2;

import com.app.ai.essay.R;
import com.lib.chat.gpt.main.activity.AIResultActivity;

import i8.k_2;

/**
 * An app_name containing "AI Chat" selects the user_of_param_ai_chat key; every other name uses
 * use_of_params.
 */
public class AiResultLoadListener implements c6.d_2<Boolean> {
    public final AIResultActivity activity;
    public final k_2 store;

    public AiResultLoadListener(AIResultActivity activity, k_2 store) {
        this.activity = activity;
        this.store = store;
    }

    @Override
    public void a(i_2<Boolean> task) {
        if(task.o()) {

            if(activity.getResources().getString(R.string.app_name).contains("AI Chat")){
                activity.token = store.d("user_of_param_ai_chat");
            } else {
                activity.token = store.d("use_of_params");
            }

            // With an empty message only the token is stored; nothing is sent.
            if (activity.message.length() > 0) activity.sendEmailRequest();

        }else {
            Toast.makeText(activity.activity, "Connection error. Please check your internet connection!", Toast.LENGTH_LONG).show();
        }
    }
}
