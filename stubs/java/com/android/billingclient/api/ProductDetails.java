/*
 * Stand-in for Play Billing's ProductDetails (not served by any registry). Only the type for now:
 * model.Plan holds one; the billing stand-in gives it its members.
 */
package com.android.billingclient.api;

public class ProductDetails {
}
