/*
 * Chains two product queries through BillingManager. onCreate asks for in-app products, and that
 * answer in onProductsFound starts the subscription query. The subscription answer decides whether
 * to open SubscriptionActivity or show a toast, and the screen finishes either way.
 */
package com.billing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.app.ai.essay.R;

import java.util.List;

import analytics.Analytics;
import billing.BaseBillingActivity;
import billing.BillingManager;

/**
 * Shown while no products are cached: loads the in-app products, then the subscriptions, then
 * opens the paywall and closes.
 */
public class FetchPlansActivity extends BaseBillingActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fetch_plans);
        Analytics.logEvent(0, BillingClient.SkuType.INAPP, "", "event_app_fetch_plans_shown");
        BillingManager.getInstance().queryProducts(this, this, BillingClient.SkuType.INAPP);
    }

    @Override
    public void onProductsFound(List<ProductDetails> products, String productType) {
        // The in-app answer is only a step; BillingManager caches its list, but its contents are
        // not checked here.
        if (productType.equals(BillingClient.SkuType.INAPP)) {
            BillingManager.getInstance().queryProducts(this, this, BillingClient.SkuType.SUBS);
            return;
        }
        // The paywall builds its plans from the cached subscriptions.
        if (products.isEmpty()) {
            Toast.makeText(this, "Unable to fetch plans right now, please try again", Toast.LENGTH_SHORT).show();
        } else {
            startActivity(new Intent(this, SubscriptionActivity.class));
        }
        // Runs for both outcomes, so this screen never stays open after the subscription answer.
        finish();
    }
}
