/*
 * Completion callback for a Boolean task: on success it copies one string from the helper into the
 * fragment's apiKey field, choosing the key by whether the app name resource contains "AI Chat".
 * On failure it shows a long connection-error toast and leaves apiKey unchanged.
 */
package app.chat;

import android.widget.Toast;

import com.app.ai.essay.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import remoteconfig.AnalyticsHelper;

public class ParamsLoadListener implements OnCompleteListener<Boolean> {

  public final ChatFragment4 fragment;
  public final AnalyticsHelper repository;


  public ParamsLoadListener(ChatFragment4 fragment, AnalyticsHelper repository) {
    this.fragment = fragment;
    this.repository = repository;
  }

  @Override
  public void onComplete(Task<Boolean> task) {
    // The task's Boolean result is never read; only success or failure picks the branch.
    if (task.isSuccessful()) {
      if (fragment.getResources().getString(R.string.app_name).contains("AI Chat")) {
        fragment.apiKey = this.repository.getString("user_of_param_ai_chat");
      }else {
        fragment.apiKey = repository.getString("use_of_params");
      }
    } else {
      Toast.makeText(fragment.getActivity(), "Connection error. Please check your internet connection!", Toast.LENGTH_LONG).show();
    }
  }

}
