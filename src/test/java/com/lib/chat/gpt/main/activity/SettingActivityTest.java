/*
 * Builds the settings screen and clicks the rate and privacy rows, checking the intent each one
 * starts. Rate starts a market view intent for the app's package, and privacy sends the privacy
 * URL to a named browser package. By the end the screen is finishing.
 */
package com.lib.chat.gpt.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.app.ai.essay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Settings rows start their intents. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    @Test
    public void rateAndPrivacyRowsStartTheirIntents() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Idling runs any work posted during setup, so the rows are ready before they are clicked.
        shadowOf(Looper.getMainLooper()).idle();

        settings.findViewById(R.id.llRateApp).performClick();
        Intent rate = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.app.ai.essay", rate.getDataString());

        settings.findViewById(R.id.llPrivacyPolicy).performClick();
        // getNextStartedActivity takes the oldest started intent off the queue, so each read pairs
        // with the click just before it.
        Intent privacy = shadowOf(settings).getNextStartedActivity();
        assertEquals(settings.getString(R.string.privacy_policy_url), privacy.getDataString());
        assertEquals("com.android.chrome", privacy.getPackage());
        assertTrue(settings.isFinishing());
    }
}
