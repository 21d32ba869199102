/*
 * Stand-in for AdMob's banner AdView (obfuscated g4.i_2; not served by any registry): an empty
 * view with no fill, so each load ends in onAdFailedToLoad, posted to the main thread.
 */
package g4;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class i_2 extends FrameLayout {
    private AdListener listener;

    public i_2(Context context) {
        super(context);
    }

    public void setAdSize(g_2 size) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** loadAd. */
    public void a(f_2 request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdFailedToLoad("No fill");
            }
        });
    }
}
