package analytics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.ads.AdError;

import ads.AdListenerHost;
import ads.AdManager;
import logging.EventLogger;
import reward.RewardItem;

public class Analytics {
    /**
     * Logs eventName with value, info and error as its parameters.
     */
    public static void logEvent(long value, String info, String error, String eventName) {
        Bundle params = new Bundle();
        params.putLong("value", value);
        params.putString("info", info);
        params.putString("error", error);
        EventLogger.getInstance().logEvent(eventName, params);
    }

    /**
     * openWithAd that finishes the caller only when there is an intent to start.
     */
    public static void launchActivity(Activity activity, Intent intent) {
        openWithAd(activity, intent, false, intent != null);
    }

    /**
     * Shows the Facebook interstitial when one is ready; when it closes, or at once when there is
     * none, goes on with open.
     */
    public static void openWithFbAd(Activity activity, Intent intent, boolean forResult, boolean finishAfter) {
        AdManager.getInstance().showInterstitial(activity, new AdManager.AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdShown() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdDismissed() {
                open(activity, intent, forResult, finishAfter);
            }

            @Override
            public void onAdError(AdError error) {
                open(activity, intent, forResult, finishAfter);
            }
        });
    }

    /**
     * Shows the AdMob interstitial when one is ready; when it closes, or at once when there is
     * none, goes on with open.
     */
    public static void openWithAd(Activity activity, Intent intent, boolean forResult, boolean finishAfter) {
        AdListenerHost.getInstance().showInterstitial(activity, new AdListenerHost.AdListener() {
            @Override
            public void onRewardEarned(RewardItem item) {
            }

            @Override
            public void onAdClosed() {
                open(activity, intent, forResult, finishAfter);
            }

            @Override
            public void onAdImpression() {
            }

            @Override
            public void onAdFailedToLoad() {
                open(activity, intent, forResult, finishAfter);
            }

            @Override
            public void onAdStarted() {
            }
        });
    }

    /**
     * Starts intent when not null (for result with request code 1001 when forResult), then
     * finishes activity when finishAfter.
     */
    private static void open(Activity activity, Intent intent, boolean forResult, boolean finishAfter) {
        if (intent != null) {
            if (forResult) {
                activity.startActivityForResult(intent, 1001);
            } else {
                activity.startActivity(intent);
            }
        }
        if (finishAfter) {
            activity.finish();
        }
    }
}
