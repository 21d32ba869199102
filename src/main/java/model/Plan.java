package model;

import com.android.billingclient.api.ProductDetails;

/**
 * One paywall row, built from a store product.
 */
public class Plan {
    public String productId;
    public ProductDetails productDetails;
    public boolean hasFreeTrial;
    public String formattedPrice;
    public long priceAmountMicros;
    public String currencyCode;
    public int defaultOrder;
    // Sort key; plans_ordering may override it.
    public int order;
    public boolean isDefault;
    public boolean isSelected;
    public String title;
    public String description;
    public boolean isCurrentPlan;
    public boolean isExpired;
    public boolean isMostPopular;
}
