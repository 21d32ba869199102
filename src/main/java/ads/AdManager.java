package ads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.app.ai.essay.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import model.UserInfo;
import prefs.AppPreferences;

/**
 * Facebook Audience Network ads: one interstitial and banners. Nothing loads or shows for a
 * premium user (userInfo, set by MyApplication) or when enable_fb_ads is false.
 */
public class AdManager {
    private static AdManager instance;
    public AppPreferences preferences;
    public UserInfo userInfo;
    public InterstitialAd interstitialAd;
    // Gets the callbacks of the current load or show; dropped after the one that ends it.
    public AdListener listener;

    public interface AdListener {
        void onAdLoaded();

        void onAdShown();

        void onAdClicked();

        void onAdDismissed();

        void onAdError(AdError error);
    }

    // Forwards the interstitial's events to listener.
    private final InterstitialAdListener events = new InterstitialAdListener() {
        @Override
        public void onAdLoaded(Ad ad) {
            if (listener != null) listener.onAdLoaded();
        }

        @Override
        public void onError(Ad ad, AdError error) {
            interstitialAd = null;
            AdListener ended = takeListener();
            if (ended != null) ended.onAdError(error);
        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {
            if (listener != null) listener.onAdShown();
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            interstitialAd = null;
            AdListener ended = takeListener();
            if (ended != null) ended.onAdDismissed();
        }

        @Override
        public void onAdClicked(Ad ad) {
            if (listener != null) listener.onAdClicked();
        }
    };

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    private boolean adsOff(Context context) {
        return (userInfo != null && userInfo.premium) || !context.getResources().getBoolean(R.bool.enable_fb_ads);
    }

    private AdListener takeListener() {
        AdListener ended = listener;
        listener = null;
        return ended;
    }

    public void loadInterstitial(Activity activity, AdListener listener) {
        if (adsOff(activity)) {
            return;
        }
        this.listener = listener;
        interstitialAd = new InterstitialAd(activity, activity.getString(R.string.fb_interstitial_placement_id));
        interstitialAd.setAdListener(events);
        interstitialAd.loadAd();
    }

    /**
     * Shows the loaded interstitial. The listener then gets exactly one of onAdDismissed (closed)
     * or onAdError; with nothing loaded, onAdError comes at once.
     */
    public void showInterstitial(Activity activity, AdListener listener) {
        if (adsOff(activity) || interstitialAd == null || !interstitialAd.isAdLoaded()) {
            listener.onAdError(AdError.NO_FILL);
            return;
        }
        this.listener = listener;
        interstitialAd.show();
    }

    public void showBanner(Activity activity, ViewGroup container, AdSize size) {
        if (adsOff(activity)) {
            return;
        }
        AdView adView = new AdView(activity, activity.getString(R.string.fb_banner_placement_id), size);
        container.addView(adView);
        adView.loadAd();
    }
}
