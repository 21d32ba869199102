/*
 * Hosts the AI writing form. It reads an optional topic from the launching intent and passes it to
 * a CreateAiFragment placed in the container. A Facebook banner is shown when the enable_fb_ads
 * resource is true, and a back press closes the whole screen.
 */
package com.lib.chat.gpt.main.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.app.ai.essay.R;
import com.facebook.ads.AdSize;

import ads.AdManager;
import app.chat.CreateAiFragment;
import app.ui.BaseAppScreen;

import androidx.fragment.app.FragmentTransaction;

public class AICreateActivity extends BaseAppScreen {
    /**
     * Stays empty when the intent has no extras or no topic key.
     */
    public String topic = "";
    public Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_email);
        activity = this;
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("topic")) {
                topic = getIntent().getExtras().getString("topic");
            }
        }
        Fragment fragment = new CreateAiFragment(topic);
        // The transaction is added to the back stack, yet back presses never pop it because
        // onBackPressed finishes the activity.
        getSupportFragmentManager().beginTransaction().replace(R.id.fmContainerCE, fragment)
                .addToBackStack(fragment.toString())
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
        if (getResources().getBoolean(R.bool.enable_fb_ads)) {
            AdManager.getInstance().showBanner(activity, (LinearLayout) findViewById(R.id.banner_container), AdSize.BANNER_HEIGHT_50);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
