/*
 * Stand-in for Facebook Audience Network's banner AdView (not served by any registry): an empty
 * view; with no fill, a load shows nothing.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
    public AdView(Context context, String placementId, AdSize size) {
        super(context);
    }

    public void loadAd() {
    }
}
