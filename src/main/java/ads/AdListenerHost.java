/*
 * Holds one AdMob interstitial in a lazily created singleton. init starts an asynchronous load
 * whose callback stores the ad in interstitialAd. showInterstitial takes that ad, clears the field
 * and forwards the show callbacks to the caller's AdListener. Each ad shows only once, so init
 * must run again to have another ready. userInfo is read on every call, so marking the user
 * premium stops later loads and shows.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.app.ai.essay.R;

import g4.InterstitialAd;
import g4.f_2;

import model.UserInfo;
import prefs.AppPreferences;
import reward.RewardItem;

/**
 * AdMob side: one interstitial, loaded by init and shown by Analytics' openWithAd and
 * launchActivity. Nothing loads or shows for a premium user (userInfo) or when enable_ads is
 * false.
 */
public class AdListenerHost {
    public static final String TAG = "AdListenerHost";
    private static AdListenerHost instance;
    public AppPreferences preferences;
    public UserInfo userInfo;
    public InterstitialAd interstitialAd;

    public interface AdListener {
        void onRewardEarned(RewardItem item);

        void onAdClosed();

        void onAdImpression();

        void onAdFailedToLoad();

        void onAdStarted();
    }

    /**
     * synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized AdListenerHost getInstance() {
        if (instance == null) {
            instance = new AdListenerHost();
        }
        return instance;
    }

    private boolean adsOff(Context context) {
        return (userInfo != null && userInfo.premium) || !context.getResources().getBoolean(R.bool.enable_ads);
    }

    public void init(Activity activity) {
        if (adsOff(activity)) {
            return;
        }
        InterstitialAd.load(activity, activity.getString(R.string.interstitial_ad_unit_id), new f_2(new f_2.a_2()), new InterstitialAd.LoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                // A failed load leaves this field as it was, so an earlier unshown ad stays
                // usable.
                interstitialAd = ad;
            }

            @Override
            public void onAdFailedToLoad(String error) {
                Log.d(TAG, "interstitial not loaded: " + error);
            }
        });
    }

    /**
     * Shows the loaded interstitial once. The listener then gets exactly one of onAdClosed or
     * onAdFailedToLoad; with nothing loaded, onAdFailedToLoad comes at once.
     */
    public void showInterstitial(Activity activity, AdListener listener) {
        // Read into a local so the field can be cleared before show while the callbacks still use
        // this ad.
        InterstitialAd ad = interstitialAd;
        if (adsOff(activity) || ad == null) {
            listener.onAdFailedToLoad();
            return;
        }
        // Clearing before show means a second call during or after this show finds nothing and
        // fails at once instead of showing the same ad again.
        interstitialAd = null;
        ad.show(activity, new InterstitialAd.ShowCallback() {
            @Override
            public void onAdShowed() {
                listener.onAdStarted();
            }

            @Override
            public void onAdImpression() {
                listener.onAdImpression();
            }

            @Override
            public void onAdDismissed() {
                listener.onAdClosed();
            }

            @Override
            public void onAdFailedToShow(String error) {
                // A failure to show is reported as onAdFailedToLoad, so callers handle both cases
                // with one callback.
                listener.onAdFailedToLoad();
            }
        });
    }
}
