/*
 * Converts between objects and JSON with one shared Gson instance, returning null and logging when
 * parsing fails, and reads the app's versionName from the package manager.
 */
package json;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class JsonParser {
    public static final String TAG = "JsonParser";
    private static final Gson GSON = new Gson();

    /**
     * Returns null for null, empty or invalid JSON.
     */
    public static <T> T fromJson(String json, Class<T> type) {
        try {
            // JsonSyntaxException, Gson's error for malformed text, extends JsonParseException, so
            // it reaches the catch below.
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            Log.e(TAG, "invalid JSON for " + type.getSimpleName() + ": " + e.getMessage());
            return null;
        }
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }

    /**
     * The versionName of the manifest, or "" if the package can't be read.
     */
    public static String getAppVersion(Context context) {
        try {
            // Flag 0 asks for no extra package details.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
