/*
 * Stand-in for AdMob's second "initialise on a background thread" task (obfuscated m4.o2_2; not
 * served by any registry).
 */
package m4;

import android.content.Context;

public class o2_2 implements Runnable {
    private final r2_2 client;
    private final Context context;

    public o2_2(r2_2 client, Context context, OnInitializationCompleteListener listener) {
        this.client = client;
        this.context = context;
    }

    @Override
    public void run() {
        client.d(context);
    }
}
