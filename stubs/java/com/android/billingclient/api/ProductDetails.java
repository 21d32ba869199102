/*
 * Stand-in for Google Play Billing's ProductDetails (not served by any registry): the members
 * SubscriptionActivity reads. The billing stand-in (BillingClient) fills them from its catalogue.
 */
package com.android.billingclient.api;

import java.util.List;

public class ProductDetails {
    public String productId;
    // BillingClient.SkuType.SUBS or INAPP.
    public String productType;
    // Subscription offers (null for in-app products); two mean a free-trial offer and a priced one.
    public List<PricingOffer> offerDetails;
    private OneTimeOffer oneTimeOffer;

    // The in-app price, or null for subscriptions.
    public OneTimeOffer getOneTimeOffer() {
        return oneTimeOffer;
    }

    public static class PricingOffer {
        public PricingPhases pricingPhases;
    }

    public static class PricingPhases {
        public List<PricingPhase> phaseList;
    }

    public static class PricingPhase {
        public String formattedPrice;
        // Micros of currencyCode.
        public long priceAmount;
        public String currencyCode;
    }

    public static class OneTimeOffer {
        public String formattedPrice;
        // Micros of currencyCode.
        public long priceAmount;
        public String currencyCode;
    }
}
