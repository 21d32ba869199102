/*
 * Stand-in for Google Play Billing's BillingClient (not served by any registry): the calls
 * billing.BillingManager makes. It connects at once and sells the products of the catalogue file
 * billing_catalogue.json (stubs/resources). It owns no purchases and every purchase flow ends
 * unpaid (user cancelled), unless a test grants one with grantPurchaseForTest.
 */
package com.android.billingclient.api;

import android.app.Activity;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BillingClient {
    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    // Product ids whose next purchase flow completes paid; only tests add to it.
    private static final Set<String> granted = new HashSet<>();
    // Owned purchases by product type.
    private static final Map<String, List<Purchase>> owned = new HashMap<>();

    private ProductDetails[] catalogue;

    /**
     * The next purchase flow for productId completes paid and the purchase is owned afterwards.
     * For tests only.
     */
    public static void grantPurchaseForTest(String productId) {
        granted.add(productId);
    }

    // Drops test grants and owned purchases.
    public static void resetForTest() {
        granted.clear();
        owned.clear();
    }

    // Connects at once.
    public void startConnection() {
        catalogue = new Gson().fromJson(new InputStreamReader(
                BillingClient.class.getResourceAsStream("/billing_catalogue.json"), StandardCharsets.UTF_8),
                ProductDetails[].class);
    }

    public boolean isReady() {
        return catalogue != null;
    }

    // The catalogue's products of a type.
    public List<ProductDetails> queryProductDetails(String productType) {
        List<ProductDetails> products = new ArrayList<>();
        for (ProductDetails product : catalogue) {
            if (product.productType.equals(productType)) {
                products.add(product);
            }
        }
        return products;
    }

    // Owned purchases of a type.
    public List<Purchase> queryPurchases(String productType) {
        return new ArrayList<>(owned.getOrDefault(productType, new ArrayList<>()));
    }

    /**
     * Runs the purchase flow: returns the new purchase when the product was granted by a test,
     * else null (user cancelled).
     */
    public Purchase launchBillingFlow(Activity activity, ProductDetails product) {
        if (!granted.remove(product.productId)) {
            return null;
        }
        long time = System.currentTimeMillis();
        Purchase purchase = new Purchase(List.of(product.productId), time, product.productId + "-" + time);
        owned.computeIfAbsent(product.productType, type -> new ArrayList<>()).add(purchase);
        return purchase;
    }
}
