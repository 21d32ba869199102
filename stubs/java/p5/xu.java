/*
 * Stand-in for AdMob's flag registry (obfuscated p5.xu; not served by any registry): one flag
 * constant, and an init that has nothing to load.
 */
package p5;

import android.content.Context;

public class xu {
    public static final Object Y7 = new Object();

    public static void c(Context context) {
    }
}
