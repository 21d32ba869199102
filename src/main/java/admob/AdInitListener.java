package admob;

import ads.AdListenerHost;

import logging.EventLogger;

import m4.InitializationStatus;
import m4.OnInitializationCompleteListener;

/**
 * AdMob's init-complete callback (a = onInitializationComplete): logs that the SDK is ready.
 */
public class AdInitListener implements OnInitializationCompleteListener {
    // The host is not needed to log.
    public AdInitListener(AdListenerHost host) {
    }

    @Override
    public void a(InitializationStatus status) {
        EventLogger.getInstance().logEvent("event_ad_sdk_initialized", null);
    }
}
