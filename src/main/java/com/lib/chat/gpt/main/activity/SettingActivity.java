/*
 * Shows SettingsFragment in fmContainerSetting and, when enable_fb_ads is true, a 50-high banner
 * in banner_container.
 */
package com.lib.chat.gpt.main.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.app.ai.essay.R;
import com.facebook.ads.AdSize;

import ads.AdManager;

import app.chat.SettingsFragment;

import app.ui.BaseAppScreen;

import androidx.fragment.app.FragmentTransaction;

public class SettingActivity extends BaseAppScreen
{
    public Activity activity;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        activity =this;

        //create fragment
        Fragment firstFragment = new SettingsFragment();
        // The fragment's toString names the back-stack entry pushed below.
        String tag = firstFragment.toString();
        getSupportFragmentManager().beginTransaction().replace(R.id.fmContainerSetting, firstFragment)
                .addToBackStack(tag)
        //fragment open transition
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)

                .commit();

        // The banner does not depend on premium status, only on enable_fb_ads.
        if (getResources().getBoolean(R.bool.enable_fb_ads)) {
            LinearLayout mAdViewLayout = findViewById(R.id.banner_container);
            AdManager.getInstance().showBanner(activity, mAdViewLayout, AdSize.BANNER_HEIGHT_50);
        }
    }

    /**
     * Finishes without popping the back stack, so one back press closes the whole settings screen,
     * fragment included.
     */
    @Override
    public void onBackPressed() {
       finish();
    }
}
