/*
 * Stand-in for Facebook Audience Network's AudienceNetworkAds (not served by any registry):
 * initialisation completes at once, with no network.
 */
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
