/*
 * Stand-in for Facebook Audience Network's banner AdView (not served by any registry): an empty
 * layout that stays empty (no fill), so it takes no room.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout implements Ad {
    public AdView(Context context, String placementId, AdSize size) {
        super(context);
    }

    public void loadAd() {
    }
}
