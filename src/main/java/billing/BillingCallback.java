package billing;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Answers of BillingManager, on the main thread, with non-null lists.
 */
public interface BillingCallback {
    void onProductsFound(List<ProductDetails> products, String productType);

    void onPurchasesUpdated(List<Purchase> purchases, String productType);
}
