/*
 * Runs at launch and decides where the user goes next: onboarding, the subscription paywall or the
 * dashboard. onCreate sets up ads, an interstitial load, a LoadUserTask and remote config with
 * defaults from a bundled JSON asset; onStart, when billing is connected, queries "inapp" products
 * and purchases. Found "inapp" products lead to a "subs" query, found "subs" products to
 * navigateNext, and purchase results are synced through PlanTask. navigateNext debounces on
 * handler with a 2000 ms delay and sets handler to null once a run gets past its first check, so
 * later calls are ignored; without premium_available the billing stages are not waited for.
 */
package com.lib.chat.gpt.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.widget.AppCompatTextView;

import ads.AdListenerHost;

import billing.BillingCallback;
import billing.BillingManager;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.app.ai.essay.R;
import com.billing.activity.SubscriptionActivity;
import com.facebook.ads.AdError;
import com.google.android.gms.tasks.Tasks;

import ads.AdManager;

import json.JsonParser;

import remoteconfig.AnalyticsHelper;
import remoteconfig.ApplySettingsCall;
import remoteconfig.RemoteConfig;

import model.PlanInfo;
import model.UserInfo;

import plans.PlanFetcher;
import plans.PlanTask;

import prefs.AppPreferences;

import billing.BaseBillingActivity;

import app.ui.PlansOrderingListener;

import analytics.Analytics;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

/**
 * The plan and ad callbacks here are empty; only product, purchase and user results move the flow
 * forward.
 */
public class SplashActivity extends BaseBillingActivity implements BillingCallback,
        PlanFetcher.PlanFetchListener, PlanTask.PlanListener, AdManager.AdListener
{
    public Activity activity;
    /**
     * Carries the delayed navigation; null means a run has gone past its first check or the
     * activity is destroyed, and navigateNext then returns at once.
     */
    public Handler handler;
    public AppCompatTextView versionText;

    //planInfo
    public UserInfo premiumStatus;
    public AppPreferences prefManager;
    public PlanFetcher dataLoader;
    public PlanTask billingHelper;

    /**
     * Last product type reported by onProductsFound; "subs" marks the final billing stage, which
     * lets onUserLoaded and a delayed run proceed.
     */
    public String productType = "";
    /**
     * Destination chosen by a delayed run; onUserLoaded schedules navigation only while it is
     * null.
     */
    public Intent nextIntent = null;
    public String configJson ="";

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        activity = this;
        // Reset so onUserLoaded may still trigger navigation. It navigates only while
        // nextIntent is null.
        nextIntent = null;

        // The shared ad host is initialised with this activity, and the interstitial load below
        // uses this activity as its listener, whose callbacks are empty.
        AdListenerHost.getInstance().init(activity);

        AdManager.getInstance().loadInterstitial(this.activity, this);

        Analytics.logEvent(0, "Premium Available :- " + getResources().getBoolean(R.bool.premium_available), "", "event_app_splash_shown");

        handler = new Handler();
        prefManager = new AppPreferences(activity);
        //fetch plans
        dataLoader = new PlanFetcher(activity, this);
        billingHelper = new PlanTask(activity, this);

        versionText = findViewById(R.id.txtVersion);
        versionText.setText("Version :- " + JsonParser.getAppVersion(activity));

        //data loader
        dataLoader.new LoadUserTask(false, false).execute();

        // The asset named by sub_firebase_remote_config_key plus ".json" is stored as
        // plans_ordering before remote config runs; the LoadUserTask started just above reports
        // through onUserLoaded.
        prefManager.editor.putString("plans_ordering", loadAssetJson(getResources().getString(R.string.sub_firebase_remote_config_key)));
        prefManager.editor.commit();

        AnalyticsHelper remoteConfig = AnalyticsHelper.getInstance();
        RemoteConfig.Builder builder = new RemoteConfig.Builder();
        // ApplySettingsCall applies these settings on remoteConfig.executor through Tasks.call.
        builder.setMinimumFetchInterval(0);
        RemoteConfig config = builder.build();
        Tasks.call(remoteConfig.executor, new ApplySettingsCall(remoteConfig, config));

        // The bundled JSON is registered as the default value under the same key that
        // plans_ordering was loaded from.
        HashMap<String, Object> defaultParameters = new HashMap();
        defaultParameters.put(getResources().getString(R.string.sub_firebase_remote_config_key), loadAssetJson(getResources().getString(R.string.sub_firebase_remote_config_key)));
        remoteConfig.setDefaults(defaultParameters);
        // The completion listener is bound to this activity's lifecycle and receives remoteConfig
        // once fetch and activate finish.
        remoteConfig.fetchAndActivate().addOnCompleteListener(activity, new PlansOrderingListener(this, remoteConfig));
        if (!getResources().getBoolean(R.bool.premium_available))
            navigateNext();
    }

    @Override
    public void onProductsFound(List<ProductDetails> products, String productType)
    {
        //logging
        Analytics.logEvent(products.size(), productType, "", "event_app_splash_product_found");
        // Stored before branching, so after the "subs" answer both onUserLoaded and a delayed run
        // see the final stage.
        this.productType = productType;
        // An "inapp" answer chains to the "subs" query; a "subs" answer schedules navigation.
        if (productType.equals("inapp"))
            BillingManager.getInstance().queryProducts(activity, this, "subs");
        else
            navigateNext();
    }

    @Override
    public void onPurchasesUpdated(List<Purchase> purchases, String productType)
    {
        //logging
        Analytics.logEvent(purchases.size(), productType, "", "event_app_splash_syncing_purchase_result");
        // The sync runs on the UI thread, and premiumStatus is filled from preferences first
        // because sync reads its userId.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (premiumStatus == null)
                    premiumStatus = JsonParser.fromJson(prefManager.getUserDetails(), UserInfo.class);
                sync(purchases, productType);
            }
        });
    }

    @Override
    public void onPlanLoaded(long requestId, PlanInfo plan)
    {
    }

    /**
     * Navigates only once the "subs" stage is reached, or without premium, and no destination has
     * been chosen yet.
     */
    @Override
    public void onUserLoaded(long requestId, UserInfo user)
    {
        // A loaded user replaces whatever premiumStatus held, including a value read from
        // preferences.
        premiumStatus = user;
        //navigate to dashboard
        if ((productType.equals("subs") || !getResources().getBoolean(R.bool.premium_available)) && nextIntent == null)
            navigateNext();
    }

    /**
     * premiumStatus must be non-null, because its userId is read on both paths. onPurchasesUpdated
     * loads it from preferences before calling here.
     */
    private void sync(List<Purchase> purchases, String productType)
    {
        // An empty "inapp" list resets the stored plan and then queries "subs" purchases; an empty
        // "subs" list only resets.
        if (purchases.size() == 0)
        {
            //reset user status
            billingHelper.new SyncPlanTask(true, 0, premiumStatus.userId, productType).execute();
            //check for subscription
            if (productType.equals("inapp"))
            {
                //logging
                Analytics.logEvent(0, "subs", "", "event_app_splash_syncing_purchase_start");
                BillingManager.getInstance().queryPurchases(activity, "subs", this, this);
            }
        } else
        {
            // Any purchases found are synced for the product type they came from, with no further
            // query.
            billingHelper.new SyncPurchasesTask(purchases, productType, premiumStatus.userId, false).execute();
        }
    }

    /**
     * Reads assets/<name>.json and decodes it as UTF-8; for the name "plans" the file read is
     * "plans.json", and an IOException yields null, which callers store as it is.
     */
    public String loadAssetJson(String fileNameWithOutExt)
    {
        String json = null;
        try
        {
            fileNameWithOutExt = fileNameWithOutExt + ".json";
            InputStream is = getAssets().open(fileNameWithOutExt);
            // The buffer is sized from available() and filled by a single read.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex)
        {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Ignored once handler is null, which happens after onDestroy or once a posted run has gone
     * on to navigate. Navigation happens 2000 ms after the last call.
     */
    public final void navigateNext()
    {
        if (handler == null)
            return;
        // Each call drops the pending run and posts a new one, so calls at 0 ms and 1500 ms lead
        // to one run at 3500 ms.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable()
        {
            // Returning here keeps handler set, so a later onUserLoaded or "subs" answer can
            // schedule again.
            public void run()
            {
                //if no active purchase signal, onUserLoaded calls again
                if (premiumStatus == null && !productType.equals("subs"))
                    return;
                //close handler
                handler = null;
                nextIntent = null;
                //if premium status is null
                if (premiumStatus == null)
                    premiumStatus = JsonParser.fromJson(prefManager.getUserDetails(), UserInfo.class);
                // Until OnBoardingActivity has set is_on_boarding_shown, every user goes to
                // onboarding, premium or not.
                if (prefManager.prefs.getBoolean("is_on_boarding_shown", false))
                {
                    //if premium subscription is active
                    if (getResources().getBoolean(R.bool.premium_available))
                    {
                        //premium status unknown
                        if (premiumStatus == null)
                            return;
                        //premium status is known
                        if (!premiumStatus.premium)
                        {
                            //logging
                            Analytics.logEvent(0, "", "", "event_app_splash_redirect_paywall");
                            // openDashboard is set only for this paywall route.
                            nextIntent = new Intent(activity, SubscriptionActivity.class);
                            //open dashboard after purchase
                            nextIntent.putExtra("openDashboard", true);
                        } else
                        {
                            //logging
                            Analytics.logEvent(0, "", "", "event_app_splash_redirect_dashboard");
                            nextIntent = new Intent(activity, DashboardActivity.class);
                        }
                    } else
                    {
                        //logging
                        Analytics.logEvent(0, "", "", "event_app_splash_redirect_dashboard");
                        nextIntent = new Intent(activity, DashboardActivity.class);
                    }
                } else
                {
                    //logging
                    Analytics.logEvent(0, "", "", "event_app_splash_redirect_on_boarding");
                    nextIntent = new Intent(activity, OnBoardingActivity.class);
                }
                // Launch goes through Analytics.launchActivity with the chosen intent.
                Analytics.launchActivity(activity, nextIntent);
            }
        }, 2000);
    }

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

    /**
     * Clearing handler makes any later navigateNext call return at once.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        handler = null;
    }

    /**
     * Without billing connected neither query runs, so with premium available onStart schedules no
     * navigation itself.
     */
    @Override
    public void onStart()
    {
        super.onStart();
        // Without premium nothing else schedules again the navigation that onStop removed.
        if (!getResources().getBoolean(R.bool.premium_available))
            navigateNext();
        // query Google Play for products and the user's purchases
        if(BillingManager.getInstance().isConnected())
        {
            //logging
            Analytics.logEvent(0, "inapp", "", "event_app_splash_fetching_products");
            // Both queries answer through onProductsFound and onPurchasesUpdated, which carry the
            // flow toward navigateNext.
            BillingManager.getInstance().queryProducts(activity, this, "inapp");
            //logging
            Analytics.logEvent(0, "inapp", "", "event_app_splash_syncing_purchase_start");
            BillingManager.getInstance().queryPurchases(activity, "inapp", this, this);
        }
    }

    /**
     * Removing pending runs keeps a stopped splash from launching the next screen; onStart
     * schedules again when it returns.
     */
    @Override
    public void onStop()
    {
        super.onStop();
        //stop
        if (handler != null) handler.removeCallbacksAndMessages(null);
    }

}
