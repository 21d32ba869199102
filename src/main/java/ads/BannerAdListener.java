package ads;

import analytics.Analytics;

/**
 * Logs the AdMob banner's load result (DashboardActivity logs the load start).
 */
public class BannerAdListener extends g4.AdListener {
    // The host is not needed to log.
    public BannerAdListener(AdListenerHost host) {
    }

    @Override
    public void onAdLoaded() {
        Analytics.logEvent(0L, "", "", "event_ad_banner_loaded");
    }

    @Override
    public void onAdFailedToLoad(String error) {
        Analytics.logEvent(0L, "", error, "event_ad_banner_load_failed");
    }
}
