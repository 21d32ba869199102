/*
 * Stores two values in the app's private SharedPreferences file, which is named after the app_name
 * string. One is a message count that falls back to the default_free_msg_count integer resource
 * when unset. The other is a user-details JSON string that reads as null when unset. Each setter
 * writes through the one shared editor and commits synchronously.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.ai.essay.R;

public class AppPreferences {
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;
    public Context context;

    public AppPreferences(Context context) {
        prefs = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        editor = prefs.edit();
        this.context = context;
    }

    public void setDefaultMsgCount(int msgCount) {
        editor.putInt("default_msg_count", msgCount);
        editor.commit();
    }

    public int getDefaultMsgCount() {
        return prefs.getInt("default_msg_count", context.getResources().getInteger(R.integer.default_free_msg_count));
    }

    public String getUserDetails() {
        return prefs.getString("user_details", null);
    }

    public void setUserDetails(String json) {
        editor.putString("user_details", json);
        editor.commit();
    }

}
