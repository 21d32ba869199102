/*
 * Hosts the main screen: a drawer-and-toolbar shell whose content area holds one fragment at a
 * time, chosen in onCreate by a resource flag and later by the drawer's home item. onCreate reads
 * the stored user details once into premiumStatus, hides the ad section for premium users and sets
 * up two banner paths, each gated by its own boolean resource. Each drawer selection logs an
 * event, may start another activity or swap currentFragment, and then re-runs showCurrentFragment
 * and closes the drawer. A successful result from the subscription screen restarts the app through
 * SplashActivity, and the activity stays registered with AppForegroundObserver from onCreate until
 * onDestroy.
 */
package com.lib.chat.gpt.main.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import ads.AdListenerHost;
import ads.BannerAdListener;

import com.app.ai.essay.R;
import com.billing.activity.SubscriptionActivity;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.google.android.material.navigation.NavigationBarView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import ads.AdManager;

import app.chat.ChatFragment;
import app.chat.ChatFragment2;
import app.chat.HomeFragment;
import app.chat.ChatFragment3;
import app.chat.ChatFragment4;

import androidx.appcompat.app.ActionBarDrawerToggle;

import g4.f_2;
import g4.g_2;
import g4.i_2;

import json.JsonParser;

import lifecycle.AppForegroundObserver;

import model.UserInfo;

import prefs.AppPreferences;

import logging.EventLogger;

import app.ui.BaseAppScreen;
import app.ui.ResetDashboardFlagTask;

import analytics.Analytics;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * One onNavigationItemSelected method serves both the NavigationView and NavigationBarView
 * listener interfaces, since both declare it; the ad callbacks at the end are empty, so ad events
 * change nothing here.
 */
public class DashboardActivity extends BaseAppScreen implements
        NavigationView.OnNavigationItemSelectedListener,
        NavigationBarView.OnItemSelectedListener, View.OnClickListener, AppForegroundObserver.Listener, AdManager.AdListener
{
    public ImageView crownImage;
    public NavigationView navigationView;
    public DrawerLayout drawerLayout;
    public LinearLayout adSection;

    //actionbar
    public Toolbar toolbar;
    public ActionBarDrawerToggle drawerToggle;
    /**
     * The fragment placed in fmContainer; showCurrentFragment does nothing while it is null, and
     * onCreate sets it before the first call.
     */
    public Fragment currentFragment;
    public Activity activity;
    /**
     * Set by the first back press; a back press while it is still true finishes the activity.
     */
    public boolean backPressedOnce = false;
    /**
     * Parsed from stored user details in onCreate only; when it is null the ad section stays
     * visible, as for a non-premium user.
     */
    public UserInfo premiumStatus;
    public AppPreferences prefManager;

    public final void showCurrentFragment()
    {
        if (currentFragment != null)
        {
            // The fragment's toString becomes the back-stack entry name, so each entry is named
            // after the instance being shown.
            String tag = currentFragment.toString();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.fmContainer, currentFragment);
            // Each call pushes a new back-stack entry, so repeated drawer selections add one entry
            // apiece.
            transaction.addToBackStack(tag);
            //fragment open transition
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.commit();
        }
    }

    @Override
    public void onBackPressed()
    {
        // An open drawer takes the back press first, so closing it never counts toward the
        // two-press exit.
        if (drawerLayout.isDrawerOpen(GravityCompat.START))
        {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
        else
        {
            if (backPressedOnce)
            {
                //logging
                Analytics.logEvent(0, "", "", "event_app_dashboard_back_button_pressed");
                // activity is cleared before finishing, so from here on the instanceof check in
                // showAppOpenAd fails.
                activity = null;
                finish();
                return;
            }
            backPressedOnce = true;
            Snackbar.make(drawerLayout, "Press BACK again to exit", Snackbar.LENGTH_LONG).show();
            // new Handler() binds to the main looper because onBackPressed runs there;
            // ResetDashboardFlagTask receives this activity and runs 2000 ms after the first
            // press.
            new Handler().postDelayed(new ResetDashboardFlagTask(this), 2000);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        activity = this;
        Analytics.logEvent(0, "", "", "event_app_dashboard_shown");
        prefManager = new AppPreferences(activity);
        // premiumStatus is not read again anywhere in this class; after a purchase the screen is
        // rebuilt through the restart in onActivityResult.
        premiumStatus = JsonParser.fromJson(prefManager.getUserDetails(), UserInfo.class);
        //actionbar
        toolbar = findViewById(R.id.toolbar);
        crownImage = findViewById(R.id.imvCrown);
        drawerLayout = findViewById(R.id.dlDashboard);
        navigationView = findViewById(R.id.nvDashboard);
        adSection = findViewById(R.id.llAdSection);
        crownImage.setOnClickListener(this);
        //add click listener
        navigationView.setNavigationItemSelectedListener(this);
        //listen for app foreground / background changes
        AppForegroundObserver.instance.listeners.add(this);
        //action bar
        setSupportActionBar(toolbar);
        //drawer toggle button
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // Registering the toggle as a drawer listener lets its indicator follow drawer movement;
        // syncState then matches it to the drawer's current state.
        drawerLayout.addDrawerListener(drawerToggle);
        //sync toggle indicator with drawer state
        drawerToggle.syncState();
        //hide ads for premium users
        if(premiumStatus!=null && premiumStatus.premium)
            adSection.setVisibility(View.GONE);
        //banner ad
        AdListenerHost adHost = AdListenerHost.getInstance();
        // The first banner path runs only when enable_ads is true: an i_2 view is sized, given
        // banner_ad_unit_id and added to adContainer before the premium check, so a premium user
        // gets the view hidden rather than absent.
        LinearLayout adContainer = findViewById(R.id.adContainer);
        g_2 bannerSize = g_2.a;
        EventLogger.getInstance().logEvent("event_ad_banner_load_start", null);
        if (activity.getResources().getBoolean(R.bool.enable_ads))
        {
            i_2 adView = new i_2(activity);
            adView.setAdSize(bannerSize);
            if (bannerSize == g_2.a)
            {
                adView.setAdUnitId(activity.getResources().getString(R.string.banner_ad_unit_id));
            }
            adContainer.addView(adView);
            // The shared AdListenerHost gets its own preferences and user details, read again from
            // storage, before BannerAdListener is attached with that host.
            adHost.preferences = new AppPreferences(activity);
            adHost.userInfo = JsonParser.fromJson(adHost.preferences.getUserDetails(), UserInfo.class);
            if (adHost.userInfo != null && adHost.userInfo.premium)
            {
                adView.setVisibility(View.GONE);
            }
            else
            {
                // The load and the listener are set only for non-premium users; a null userInfo
                // also lands here.
                adView.a(new f_2(new f_2.a_2()));
                adView.setAdListener(new BannerAdListener(adHost));
            }
        }

        // With enable_ui_v2 the first screen is HomeFragment, otherwise ChatFragment; either one
        // is pushed through showCurrentFragment.
        currentFragment = getResources().getBoolean(R.bool.enable_ui_v2) ? new HomeFragment() : new ChatFragment();
        showCurrentFragment();

        // The second banner path ignores both enable_ads and premium status: AdManager fills
        // banner_container with a 50-high banner whenever enable_fb_ads is true.
        if  (getResources().getBoolean(R.bool.enable_fb_ads)) {
            AdManager.getInstance().showBanner(activity, findViewById(R.id.banner_container), AdSize.BANNER_HEIGHT_50);
        }
    }

    /**
     * Returns true on every path, so the selected item is shown as selected.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item)
    {
        int id = item.getItemId();
        String title = item.getTitle().toString();
        title = title.toLowerCase();
        // Only nav_home changes currentFragment; every other item keeps the current one, yet
        // showCurrentFragment below still replaces it and pushes another entry.
        switch(id)
        {
            case R.id.nav_home:
                //logging
                Analytics.logEvent(0, "", "", "event_app_dashboard_side_menu_home_pressed");
                // Substrings of app_name are tested in this order and the first match wins; a name
                // such as "Essay Writer" matches "Essay" before "Writer", so ChatFragment is
                // chosen, and a name with none of the words also gets ChatFragment.
                if(getResources().getString(R.string.app_name).contains("Novel")) {
                    currentFragment = new ChatFragment2();
                }
                else if(getResources().getString(R.string.app_name).contains("Essay")) {
                    currentFragment = new ChatFragment();
                }
                else if(getResources().getString(R.string.app_name).contains("Email") || getResources().getString(R.string.app_name).contains("Writer")) {
                    currentFragment = new HomeFragment();
                }
                else if(getResources().getString(R.string.app_name).contains("Story")) {
                    currentFragment = new ChatFragment4();
                }
                else if(getResources().getString(R.string.app_name).contains("Paragraph")) {
                    currentFragment = new ChatFragment3();
                }
                else {
                    currentFragment = new ChatFragment();
                }
                break;
            // The history item only logs an event here.
            case R.id.nav_my_creation:
                //logging
                Analytics.logEvent(0, "", "", "event_app_dashboard_side_menu_history_pressed");
                break;
            case R.id.nav_buy_premium:
                //logging
                Analytics.logEvent(0, "", "", "event_app_dashboard_side_menu_premium_pressed");
                // With premium_available false the item only logs.
                if (getResources().getBoolean(R.bool.premium_available))
                {
                    //launch premium activity
                    Intent intent = new Intent(activity, SubscriptionActivity.class);
                    // Request code 100 is the one onActivityResult checks before restarting after
                    // a purchase.
                    startActivityForResult(intent, 100);
                }
                break;
            case R.id.nav_share:
                Analytics.logEvent(0, "", "", "event_app_dashboard_side_menu_share_pressed");
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Try this awesome " + getResources().getString(R.string.app_name) + " app");
                // The shared text is the app name, a newline and the store listing address built
                // from this build's package name.
                String storeUrl = "https://play.google.com/store/apps/details?id=";
                storeUrl = storeUrl + getPackageName();
                shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + "\n" + storeUrl);
                shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.app_name)));
                break;
            case R.id.nav_rate:
                //logging
                Analytics.logEvent(0, "", "", "event_app_dashboard_side_menu_rate_us_pressed");
                // The market scheme needs an installed store app; with none, the toast below is
                // shown and the drawer still closes.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try
                {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e)
                {
                    Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.nav_privacy:
                //logging
                Analytics.logEvent(0, "", "", "event_app_dashboard_side_menu_privacy_policy_pressed");
                Intent intentPrivacy = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.privacy_policy_url)));
                // The intent is bound to Chrome. If openWithFbAd throws, the intent is started
                // directly for any browser.
                intentPrivacy.setPackage("com.android.chrome");
                try
                {
                    Analytics.openWithFbAd(activity, intentPrivacy, false, true);
                } catch (Exception e)
                {
                    // An interstitial load starts only on this fallback path, with this activity
                    // as its listener.
                    AdManager.getInstance().loadInterstitial(this.activity, this);
                    intentPrivacy.setPackage(null);
                    startActivity(intentPrivacy);
                    e.printStackTrace();
                }
                break;
            // The debug item only logs an event.
            case R.id.nav_debug_activity:
                Analytics.logEvent(0, "", "", "event_app_dashboard_side_menu_monetization_debug_pressed");
                break;
        }
        //replace fragment
        showCurrentFragment();
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Called through AppForegroundObserver; once the two-press exit has cleared activity the check
     * fails, and otherwise launchActivity receives a null intent.
     */
    @Override
    public void showAppOpenAd()
    {
        //if app open ads is enabled & current foreground screen is Dashboard activity
        if (activity instanceof DashboardActivity && getResources().getBoolean(R.bool.show_app_open_dashboard_foreground)) {
            Analytics.launchActivity(activity, null);
        }
    }

    /**
     * Only logs; nothing is paused or saved when the app goes to the background.
     */
    @Override
    public void onAppBackgrounded()
    {
        Log.e("Foreground", "Go to background");
    }


    /**
     * The crown image is the only view given this listener, and with an empty body a tap on it
     * does nothing.
     */
    @Override
    public void onClick(View v)
    {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Analytics.logEvent(0, String.valueOf(resultCode), "", "event_app_dashboard_on_activity_result");
        // Any other request or result, including leaving the subscription screen without a
        // purchase, leaves the dashboard as it is.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            Analytics.logEvent(0, String.valueOf(resultCode), "", "event_app_dashboard_restarting_app");
            // CLEAR_TOP with NEW_TASK starts the splash again so it syncs purchases and reads user
            // details afresh; finish then removes this dashboard.
            Intent splash = new Intent(activity, SplashActivity.class);
            splash.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            splash.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(splash);
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Registered in onCreate; a destroyed dashboard takes no more foreground calls.
        AppForegroundObserver.instance.listeners.remove(this);
    }

    /**
     * These stay empty; this activity is the listener only for the interstitial loaded in the
     * privacy fallback.
     */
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

    }

    @Override
    public void onAdError(AdError error) {

    }
}
