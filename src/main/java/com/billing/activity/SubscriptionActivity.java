/*
 * Shows a subscription screen. On creation it reads the stored user details and builds a feature
 * list chosen by words in the app name. It also turns the billing manager's cached subscription
 * and one-time products into Plan rows, selecting the annual plan by default, then queries
 * existing one-time purchases. onPurchasesUpdated either hands the sorted purchases to a PlanTask
 * sync or, after an empty one-time result, queries subscriptions next. onPlanLoaded marks the
 * matching plan as current and selected, and updatePlans reorders the rows by an ordering stored
 * in preferences before refreshing the list. The shared fields planItem, planItems, selectedPlan
 * and buttonLabel carry state between these steps.
 */
package com.billing.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.app.ai.essay.R;
import com.facebook.ads.AdError;
import com.model.response.PlanOrdering;

import json.JsonParser;
import analytics.Analytics;
import billing.BaseBillingActivity;
import billing.BillingManager;
import billing.PurchaseComparator;
import prefs.AppPreferences;
import subscription.FeatureAdapter;
import subscription.SubscriptionPlanAdapter;
import model.Feature;
import model.Plan;
import ads.AdManager;
import plans.PlanFetcher;
import plans.PlanTask;
import model.PlanInfo;
import model.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SubscriptionActivity extends BaseBillingActivity implements View.OnClickListener, PlanFetcher.PlanFetchListener, PlanTask.PlanListener, AdManager.AdListener {
    public AppPreferences prefs;
    public AppCompatImageView closeButton;
    public AppCompatTextView headingText;
    public RecyclerView featuresList;
    public LinearLayoutManager featuresLayoutManager;
    public RecyclerView plansList;
    public SubscriptionPlanAdapter plansAdapter;
    public LinearLayoutManager plansLayoutManager;
    public AppCompatButton subscribeButton;
    public AppCompatTextView infoText;
    public Activity activity;
    public ArrayList<Feature> featureItems;
    public ArrayList<Plan> planItems;
    public PlanInfo planInfo;
    /**
     * Scratch Feature reused while onCreate builds featureItems; each new Feature is assigned here
     * and then added to the list.
     */
    public Feature featureItem;
    public FeatureAdapter featuresAdapter;
    public PlanFetcher productLoader;
    public PlanTask purchaseSyncer;
    /**
     * Scratch Plan for the product currently being built in onCreate; applyPricing writes prices
     * into whatever this field holds, so it must be assigned before that call.
     */
    public Plan planItem;
    /**
     * The plan the subscribe button buys. It is set by selectDefaultPlan(false) to the first
     * isDefault plan, or by onPlanLoaded to the plan matching the user's current product.
     */
    public Plan selectedPlan;
    /**
     * Read from the intent extras; when true, the close button opens the class named by a string
     * resource.
     */
    public boolean openDashboard = false;
    /**
     * Read from the intent extras; when true, the close path starts the next screen with
     * startActivityForResult and request code 1001.
     */
    public boolean startAsResult = false;
    public UserInfo subscription = null;
    public PlanOrdering planOrdering;
    /**
     * Set only while building the annual plan, so it stays empty and the subscribe button shows no
     * text when no annual product exists.
     */
    public String buttonLabel = "";
    /**
     * Handed to SubscriptionPlanAdapter when the plan list adapter is first created in
     * updatePlans.
     */
    public SubscriptionPlanAdapter.OnSubscriptionClickListener planClickListener = new PlanClickCallback(this);

    /**
     * The plan rows' listener: PlanClickListener reaches this screen through activity.
     */
    public static class PlanClickCallback implements SubscriptionPlanAdapter.OnSubscriptionClickListener {
        public final SubscriptionActivity activity;

        public PlanClickCallback(SubscriptionActivity activity) {
            this.activity = activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);
        activity = this;
        Analytics.logEvent(0, "","", "event_app_sub_shown");
        prefs = new AppPreferences(activity);
        String userData = prefs.getUserDetails();
        subscription = (UserInfo) JsonParser.fromJson(userData, UserInfo.class);
        productLoader = new PlanFetcher(activity, this);
        purchaseSyncer = new PlanTask(activity, this);
        // Written on every creation of this screen; commit writes the flag synchronously before
        // the rest of onCreate runs.
        prefs.editor.putBoolean("is_free_trial_shown_at_start_up", true);
        prefs.editor.commit();

        closeButton = findViewById(R.id.imvClose);
        headingText = findViewById(R.id.txtHeading);
        featuresList = findViewById(R.id.rvFeatures);
        plansList = findViewById(R.id.rvSubscriptionPlans);
        subscribeButton = findViewById(R.id.btnSubscribe);
        infoText = findViewById(R.id.txtInfo);

        closeButton.setOnClickListener(this);
        subscribeButton.setOnClickListener(this);
        infoText.setOnClickListener(this);
        // Both extras are optional, and a missing key leaves the false default in place.
        if(getIntent().getExtras() != null) {
            if(getIntent().getExtras().containsKey("openDashboard")) {
                openDashboard = getIntent().getExtras().getBoolean("openDashboard");
            }
            if(getIntent().getExtras().containsKey("startAsResult")) {
                startAsResult = getIntent().getExtras().getBoolean("startAsResult");
            }
        }
        featuresLayoutManager = new LinearLayoutManager(activity);
        featuresList.setLayoutManager(featuresLayoutManager);

        // The feature set depends on words in the app name. The first group hides the heading, the
        // second shows it. An app name matching neither group leaves featureItems null, and
        // updateFeatures is never called from here.
        if(getResources().getString(R.string.app_name).contains("Chat") || getResources().getString(R.string.app_name).contains("GPT") || getResources().getString(R.string.app_name).contains("Email")) {
            headingText.setVisibility(View.GONE);
            Analytics.logEvent(0, "","", "event_app_sub_showing_features_list");
            featureItems = new ArrayList<Feature>();
            featureItem = new Feature();
            featureItem.title = getResources().getString(R.string.label_unlimited_questions);
            featureItems.add(featureItem);
            featureItem = new Feature();
            featureItem.title = getResources().getString(R.string.label_powered_by_chat_gpt);
            featureItems.add(featureItem);
            featureItem = new Feature();
            featureItem.title = getResources().getString(R.string.label_dialogs_ai);
            featureItems.add(featureItem);
            featureItem = new Feature();
            featureItem.title = getResources().getString(R.string.label_higher_word_limit);
            featureItems.add(featureItem);
            featureItem = new Feature();
            featureItem.title = getResources().getString(R.string.label_no_annoying_ads);
            featureItems.add(featureItem);
            updateFeatures();
        } else {
            if(getResources().getString(R.string.app_name).contains("ART") || getResources().getString(R.string.app_name).contains("Artify")) {
                headingText.setVisibility(View.VISIBLE);
                Analytics.logEvent(0, "","", "event_app_sub_showing_features_list");
                featureItems = new ArrayList<Feature>();
                featureItem = new Feature();
                featureItem.title = getResources().getString(R.string.label_ready_to_user);
                featureItems.add(featureItem);
                featureItem = new Feature();
                featureItem.title = getResources().getString(R.string.label_high_resolution);
                featureItems.add(featureItem);
                featureItem = new Feature();
                featureItem.title = getResources().getString(R.string.label_endless);
                featureItems.add(featureItem);
                featureItem = new Feature();
                featureItem.title = getResources().getString(R.string.label_no_ads);
                featureItems.add(featureItem);
                updateFeatures();
            }
        }


        // Plans are built only from products the billing manager has already cached. If no
        // subscription products are cached, the subscribe button is hidden, the user sees a toast,
        // and no purchase query starts.
        if(BillingManager.getInstance().subscriptionProducts != null) {
            final List<ProductDetails> subProducts = BillingManager.getInstance().subscriptionProducts;
            Analytics.logEvent(BillingManager.getInstance().subscriptionProducts.size(), "","", "event_app_sub_handling_sub_products");
            if(planItems == null) {
                planItems = new ArrayList<Plan>();
            }
            for(int y = 0;y < subProducts.size();y++) {
                planItem = new Plan();
                planItem.productId = subProducts.get(y).productId;
                planItem.productDetails = subProducts.get(y);
                // Two offers means the product has a trial, so pricing comes from the second
                // offer; with one offer, the first is used. Any other count leaves the price
                // fields and hasFreeTrial unset.
                if(subProducts.get(y).offerDetails.size() == 2) {
                    planItem.hasFreeTrial = true;
                    ProductDetails.PricingOffer offer = (ProductDetails.PricingOffer) subProducts.get(y).offerDetails.get(1);
                    applyPricing(offer);
                } else if(subProducts.get(y).offerDetails.size() == 1) {
                    planItem.hasFreeTrial = false;
                    ProductDetails.PricingOffer offer = (ProductDetails.PricingOffer) subProducts.get(y).offerDetails.get(0);
                    applyPricing(offer);
                }
                // Fixed default orders are annual 1, monthly 2, weekly 3 and lifetime 4, and
                // updatePlans may override them. Only the annual plan sets isDefault true, which
                // makes it the plan that selectDefaultPlan picks.
                if(planItem.productId.equals("annual_subscription")) {
                    planItem.defaultOrder = 1;
                    planItem.order = 1;
                    planItem.isDefault = true;
                    if(planItem.hasFreeTrial) {
                        planItem.title = getResources().getString(R.string.label_3_days_free_trial) + " than";
                        buttonLabel = getResources().getString(R.string.label_3_days_free_trial_button);
                    } else {
                        planItem.title = getResources().getString(R.string.label_yearly);
                        buttonLabel = getResources().getString(R.string.label_continue);
                    }
                    planItem.description = getResources().getString(R.string.label_yearly) + " - " + planItem.formattedPrice + "/" + getResources().getString(R.string.label_per_year).toLowerCase();
                } else if(planItem.productId.equals("monthly_subscription")) {
                    planItem.defaultOrder = 2;
                    planItem.order = 2;
                    planItem.isSelected = false;
                    if(planItem.hasFreeTrial) {
                        planItem.title = getResources().getString(R.string.label_3_days_free_trial);
                    } else {
                        planItem.title = getResources().getString(R.string.label_monthly);
                    }
                    planItem.description = getResources().getString(R.string.label_monthly) + " - " + planItem.formattedPrice + "/" + getResources().getString(R.string.label_per_month).toLowerCase();
                } else if(planItem.productId.equals("weekly_subscription")) {
                    planItem.defaultOrder = 3;
                    planItem.order = 3;
                    planItem.isSelected = false;
                    planItem.isDefault = false;
                    if(planItem.hasFreeTrial) {
                        planItem.title = getResources().getString(R.string.label_3_days_free_trial);
                    } else {
                        planItem.title = getResources().getString(R.string.label_weekly);
                    }
                    planItem.description = getResources().getString(R.string.label_weekly) + " - " + planItem.formattedPrice + "/" + getResources().getString(R.string.label_per_week).toLowerCase();
                }
                // The monthly product is built and priced but never added, so it never appears as
                // a row.
                if(!planItem.productId.equals("monthly_subscription")) {
                    planItems.add(planItem);
                }
            }
            // One-time products are checked only inside the subscription branch, so a lifetime
            // plan needs both lists cached.
            if(BillingManager.getInstance().inAppProducts != null) {
                final List<ProductDetails> inAppProducts = BillingManager.getInstance().inAppProducts;
                Analytics.logEvent(BillingManager.getInstance().inAppProducts.size(), "","", "event_app_sub_handling_in_app_products");
                if(planItems == null) {
                    planItems = new ArrayList<Plan>();
                }
                if(inAppProducts != null && inAppProducts.size() > 0) {
                    for(int y = 0;y < inAppProducts.size();y++) {
                        // Only the first product with the lifetime id becomes a plan. If it has no
                        // one-time offer, its price fields stay unset.
                        if(inAppProducts.get(y).productId.equals("lifetime_subscription")) {
                            Plan lifetimePlanData = new Plan();
                            lifetimePlanData.productId = inAppProducts.get(y).productId;
                            lifetimePlanData.productDetails = inAppProducts.get(y);
                            if(inAppProducts.get(y).getOneTimeOffer() != null) {
                                lifetimePlanData.formattedPrice = inAppProducts.get(y).getOneTimeOffer().formattedPrice;
                                lifetimePlanData.priceAmountMicros = inAppProducts.get(y).getOneTimeOffer().priceAmount;
                                lifetimePlanData.currencyCode = inAppProducts.get(y).getOneTimeOffer().currencyCode;
                            }
                            lifetimePlanData.defaultOrder = 4;
                            lifetimePlanData.order = 4;
                            lifetimePlanData.title = getResources().getString(R.string.label_lifetime);
                            lifetimePlanData.description = getResources().getString(R.string.label_purchase_lifetime) + " - " + lifetimePlanData.formattedPrice;
                            lifetimePlanData.isDefault = false;
                            planItems.add(lifetimePlanData);
                            break;
                        }
                    }
                }
                // Both branches run selectDefaultPlan(false), so the annual plan is selected and
                // the list is drawn whether or not one-time products exist.
                selectDefaultPlan(false);
            } else {
                Analytics.logEvent(0, BillingClient.SkuType.INAPP, "","event_app_sub_products_not_found");
                selectDefaultPlan(false);
            }
            Analytics.logEvent(0, BillingClient.SkuType.INAPP, "", "event_app_sub_sync_purchase_start");
            // Starts the purchase sync chain with one-time purchases; results come back through
            // onPurchasesUpdated with the type INAPP.
            BillingManager.getInstance().queryPurchases(activity, BillingClient.SkuType.INAPP, this, this);
        } else {
            subscribeButton.setVisibility(View.GONE);
            Analytics.logEvent(0, BillingClient.SkuType.SUBS, "","event_app_sub_products_not_found");
            Toast.makeText(activity, "Unable to fetch plans right now, please try again", Toast.LENGTH_SHORT).show();
        }
        //Fetch user details when none are stored
        if(subscription == null) {
            // Runs only when no user details were stored. The result arrives in
            // onUserLoaded.
            PlanFetcher.LoadUserTask dataSyncer = productLoader.new LoadUserTask();
            dataSyncer.execute();
        }
    }

    @Override
    public void onPurchasesUpdated(List<Purchase> purchases, final String purchaseType) {
        super.onPurchasesUpdated(purchases, purchaseType);
        // When called off the main thread, runOnUiThread only posts the Runnable, so exceptions
        // thrown later inside run are not caught by this block.
        try {
            final List<Purchase> planPurchases = purchases;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Analytics.logEvent(planPurchases != null ? planPurchases.size(): 0, purchaseType, "", "event_app_sub_sync_purchase_result");
                    // Picks up user details stored since onCreate when none were parsed then.
                    // userId is read from subscription in both branches below.
                    if(subscription == null && prefs.getUserDetails().length() > 0) {
                        subscription = (UserInfo) JsonParser.fromJson(prefs.getUserDetails(), UserInfo.class);
                    }
                    if(planPurchases != null && planPurchases.size() > 0) {
                        // PurchaseComparator fixes the order of the purchases before they are
                        // handed to the sync task.
                        Collections.sort(planPurchases, new PurchaseComparator(SubscriptionActivity.this));
                        //Save subscriptions
                        PlanTask.SyncPurchasesTask dataSyncer = purchaseSyncer.new SyncPurchasesTask(planPurchases, purchaseType, subscription.userId, false);
                        dataSyncer.execute();
                    } else {
                        // The plan sync with an empty purchase list runs only for app names
                        // containing this word.
                        if(getResources().getString(R.string.app_name).contains("Chat")) {
                            PlanTask.SyncPlanTask dataSyncer = purchaseSyncer.new SyncPlanTask(true, 0, subscription.userId, purchaseType);
                            dataSyncer.execute();
                        }
                        // Only an empty one-time result leads on to the subscription query; an
                        // empty SUBS result ends the chain here.
                        if(purchaseType.equals(BillingClient.SkuType.INAPP)) {
                            Analytics.logEvent(0, BillingClient.SkuType.SUBS, "", "event_app_sub_sync_purchase_start");
                            BillingManager.getInstance().queryPurchases(activity, BillingClient.SkuType.SUBS, null, SubscriptionActivity.this);
                        }

                    }
                }
            });
        }
        catch (Exception e) {
            Analytics.logEvent(0, "", e.getMessage(),"event_app_sub_sync_purchase_failed");
        }
    }

    @Override
    public void onUserLoaded(long responseCode, UserInfo usr) {
        subscription = usr;
    }

    @Override
    public void onPlanLoaded(long responseCode, PlanInfo status) {
        planInfo = status;
        if(planInfo != null) {
            Plan planData = null;
            String planId = planInfo.productId;
            String purchaseType = planInfo.purchaseType;
            int expired = planInfo.activeStatus;
            boolean planDetermined = false;
            // Because of the break, plans after the match keep their previous isCurrentPlan value.
            // Only earlier ones are cleared.
            for(int r = 0;r < planItems.size();r++) {
                if(planItems.get(r).productId.equals(planId)) {
                    planItems.get(r).isCurrentPlan = true;
                    planItems.get(r).isSelected = true;
                    if(expired > 0) {
                        if(planItems.get(r).hasFreeTrial) {
                            planData = planItems.get(r);
                            planData.isExpired = false;
                            Analytics.logEvent(0, planItems.get(r).productId.toLowerCase(), "", "event_app_sub_plan_activated");
                        } else {
                            planData = planItems.get(r);
                            planData.isExpired = false;
                            Analytics.logEvent(0, planItems.get(r).productId.toLowerCase(), "", "event_app_sub_plan_activated");
                        }
                    } else {
                        planData = planItems.get(r);
                        planData.isExpired = true;
                        Analytics.logEvent(0, "", planItems.get(r).productId.toLowerCase(), "event_app_sub_plan_expired");
                    }
                    if(planData != null) {
                        selectedPlan = planData;
                        planDetermined = true;
                    }
                    break;
                } else {
                    planItems.get(r).isCurrentPlan = false;
                }
            }
            // A match keeps selectedPlan as set above, so selectDefaultPlan(true) only redraws the
            // list.
            if(planDetermined) {
                selectDefaultPlan(planDetermined);
            } else {
                // With no matching row after a one-time sync, subscriptions are queried next,
                // passing this for both listeners.
                if(purchaseType.equals(BillingClient.SkuType.INAPP)) {
                    Analytics.logEvent(0, "", "", "event_app_sub_sync_purchase_start");
                    BillingManager.getInstance().queryPurchases(activity, BillingClient.SkuType.SUBS, this, this);
                }
            }

        }
    }

    /**
     * Copies price, amount and currency from each pricing phase into planItem, so the last phase
     * wins. For an offer with a trial phase and then a paid phase, the paid phase's values are
     * what remain. A null pricingPhases leaves planItem's prices unchanged.
     */
    public final void applyPricing(ProductDetails.PricingOffer offer) {
        if(offer.pricingPhases != null) {
            List<ProductDetails.PricingPhase> phases = offer.pricingPhases.phaseList;
            for(int r = 0;r < phases.size();r++) {
                planItem.formattedPrice = phases.get(r).formattedPrice;
                planItem.priceAmountMicros = phases.get(r).priceAmount;
                planItem.currencyCode = phases.get(r).currencyCode;
            }
        }
    }

    /**
     * With planFixed false, selects the first plan flagged isDefault, which is only the annual
     * plan. With true, it keeps the current selectedPlan. Either way the list is then refreshed.
     */
    public final void selectDefaultPlan(boolean planFixed) {
        Plan planData = null;
        if(!planFixed) {
            for(int r = 0;r < planItems.size();r++) {
                if(planItems.get(r).isDefault) {
                    planData = planItems.get(r);
                    planData.isSelected = true;
                    selectedPlan = planData;
                    break;
                }
            }
        }
        updatePlans();
    }

    public final void updatePlans() {
        if(planItems != null && planItems.size() > 0) {
            // Reads the ordering JSON from preferences; when it parses with a non-null list, its
            // entries override each plan's order.
            if(prefs.prefs.getString("plans_ordering", null).length() > 0) {
                planOrdering = JsonParser.fromJson(prefs.prefs.getString("plans_ordering", null), PlanOrdering.class);
            }
            if(planOrdering != null && planOrdering.planOrdering != null) {
                for(int p = 0;p < planItems.size();p++) {
                    for(int r = 0;r < planOrdering.planOrdering.size();r++) {
                        // Maps each product id to the title used in the ordering list: annual to
                        // Yearly, monthly to Monthly, weekly to Weekly, lifetime to Lifetime. Any
                        // other id never matches and keeps its order. For example, an entry of
                        // Lifetime with order 0 moves the lifetime row ahead of annual, which has
                        // order 1.
                        if(planItems.get(p).productId.equals("annual_subscription") ? planOrdering.planOrdering.get(r).plan_title.equals("Yearly") : planItems.get(p).productId.equals("monthly_subscription") ? planOrdering.planOrdering.get(r).plan_title.equals("Monthly") : planItems.get(p).productId.equals("weekly_subscription") ? planOrdering.planOrdering.get(r).plan_title.equals("Weekly") : planItems.get(p).productId.equals("lifetime_subscription") && planOrdering.planOrdering.get(r).plan_title.equals("Lifetime")) {
                            planItems.get(p).order = planOrdering.planOrdering.get(r).plan_order;
                        }
                    }
                }
            }
            // Sorts rows by ascending order; Collections.sort is stable, so rows with equal orders
            // keep their previous relative positions.
            Collections.sort(planItems, new Comparator<Plan>() {
                @Override
                public int compare(Plan p1, Plan p2) {
                    return Integer.valueOf(p1.order).compareTo(p2.order);
                }
            });
            // The adapter is created once and holds the planItems list itself, so later calls only
            // notify it after the list has been re-sorted in place.
            if(plansAdapter == null) {
                plansAdapter = new SubscriptionPlanAdapter(activity, planItems, planClickListener);
                plansList.setAdapter(plansAdapter);
            } else {
                plansList.invalidate();
                plansAdapter.notifyDataSetChanged();
            }
        }
        // A new layout manager is installed on every call, even when there are no plans to show.
        plansLayoutManager = new LinearLayoutManager(activity);
        plansList.setLayoutManager(plansLayoutManager);
        // The empty-string prefix turns a null label into the text "null" instead of passing null
        // to setText.
        subscribeButton.setText("" + buttonLabel);
    }


    /**
     * Creates the feature adapter on first use and notifies it on later calls. An empty or null
     * list only logs an event.
     */
    public final void updateFeatures() {
        if(featureItems != null && featureItems.size() > 0) {
            if(featuresAdapter == null) {
                featuresAdapter = new FeatureAdapter(activity, featureItems);
                featuresList.setAdapter(featuresAdapter);
            } else {
                featuresList.invalidate();
                featuresAdapter.notifyDataSetChanged();
            }
        } else {
            Analytics.logEvent(0, "", "","event_app_sub_features_list_empty");
        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.imvClose) {
            Analytics.logEvent(0, "", "", "event_app_sub_close_button_pressed");
            Intent r = null;
            // Without openDashboard, the intent stays null and the close path only ends or leaves
            // this screen through the Analytics helpers.
            if(openDashboard) {
                try {
                    // The target class name comes from a resource; a name that cannot be loaded
                    // becomes an unchecked exception, so the close button would crash the screen.
                    r = new Intent(activity, Class.forName(getResources().getString(R.string.sub_close_redirection_class)));
                } catch (ClassNotFoundException e) {
                    throw new RuntimeException(e);
                }
            }
            if(getResources().getBoolean(R.bool.enable_fb_ads)) {
                try {
                    Analytics.openWithFbAd(activity, r, startAsResult, true);
                } catch (Exception e) {
                    // Fallback when the ad-backed close fails: it loads an interstitial with this
                    // screen as listener, starts the next screen directly if there is one, and
                    // finishes.
                    AdManager.getInstance().loadInterstitial(activity, this);
                    if (r != null) {
                        if(startAsResult) {
                            startActivityForResult(r, 1001);
                        } else {
                            startActivity(r);
                        }
                    }
                    finish();
                    e.printStackTrace();
                }
            } else {
                Analytics.openWithAd(activity, r, startAsResult, true);
            }
        } else if(view.getId() == R.id.btnSubscribe) {
            subscribe();
        } else if(view.getId() == R.id.txtInfo) {
            Analytics.logEvent(0, "", "", "event_app_sub_privacy_policy_pressed");
            Intent r = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(getResources().getString(R.string.privacy_policy_url)));
            // Tries the Chrome package first; the catch below clears the package so any browser
            // can handle the link.
            r.setPackage("com.android.chrome");
            try {
                startActivity(r);
            } catch (ActivityNotFoundException e) {
                // Chrome is not installed, let any browser open the link
                r.setPackage(null);
                startActivity(r);
            }
        }
    }

    @Override
    public void onBackPressed() {

    }

    /**
     * This screen is the interstitial listener in the close fallback; this and the other ad
     * callbacks ignore their events.
     */
    @Override
    public void onAdLoaded() {

    }

    @Override
    public void onAdError(AdError adError) {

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

    /**
     * Launches the purchase for selectedPlan through the billing manager. A missing plan or
     * missing product details shows the same toast, and only the logged reason differs.
     */
    public final void subscribe() {
        if(selectedPlan != null) {
            if(selectedPlan.productDetails != null) {
                Analytics.logEvent(0, selectedPlan.productDetails.productId.toLowerCase(), "", "event_app_sub_subscribe_button_pressed");
                BillingManager.getInstance().launchPurchase(this, selectedPlan.productDetails);
            } else {
                Analytics.logEvent(0, "", "null selected product data product details", "event_app_sub_subscribe_button_pressed_failed");
                Toast.makeText(activity, "Please check at least one plan to buy", Toast.LENGTH_SHORT).show();
            }
        } else {
            Analytics.logEvent(0, "", "null selected product data", "event_app_sub_subscribe_button_pressed_failed");
            Toast.makeText(activity, "Please check at least one plan to buy", Toast.LENGTH_SHORT).show();
        }
    }
}
