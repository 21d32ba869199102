/*
 * Stand-in for AdMob's InterstitialAd with its load and full-screen callbacks (not served by any
 * registry; the code does not name it, so it has its plain name here). No fill: every load
 * reports onAdFailedToLoad, so no instance is ever made.
 */
package g4;

import android.app.Activity;
import android.content.Context;

public class InterstitialAd {
    public interface LoadCallback {
        void onAdLoaded(InterstitialAd ad);

        void onAdFailedToLoad(String error);
    }

    public interface ShowCallback {
        void onAdShowed();

        void onAdImpression();

        void onAdDismissed();

        void onAdFailedToShow(String error);
    }

    private InterstitialAd() {
    }

    public static void load(Context context, String adUnitId, f_2 request, LoadCallback callback) {
        callback.onAdFailedToLoad("No fill");
    }

    public void show(Activity activity, ShowCallback callback) {
    }
}
