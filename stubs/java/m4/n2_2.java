/*
 * Stand-in for AdMob's "initialise on a background thread" task (obfuscated m4.n2_2; not served
 * by any registry).
 */
package m4;

import android.content.Context;

public class n2_2 implements Runnable {
    private final r2_2 client;
    private final Context context;

    public n2_2(r2_2 client, Context context, OnInitializationCompleteListener listener) {
        this.client = client;
        this.context = context;
    }

    @Override
    public void run() {
        client.d(context);
    }
}
