/*
 * Stand-in for AdMob's client logger (obfuscated p5.vf0; not served by any registry): logcat
 * under the tag "Ads".
 */
package p5;

import android.util.Log;

public class vf0 {
    public static void b(String message) {
        Log.i("Ads", message);
    }

    public static void h(String message, Throwable error) {
        Log.e("Ads", message, error);
    }
}
