/*
 * Stand-in for Google Play Billing's Purchase (not served by any registry): the members
 * plans.PlanTask.SyncPurchasesTask and billing.PurchaseComparator read, and a constructor the
 * billing stand-in (BillingClient) builds one with.
 */
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    private final List<String> products;
    private final long purchaseTime;
    private final String purchaseToken;

    public Purchase(List<String> products, long purchaseTime, String purchaseToken) {
        this.products = products;
        this.purchaseTime = purchaseTime;
        this.purchaseToken = purchaseToken;
    }

    public List<String> getProducts() {
        return products;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
