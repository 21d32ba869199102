package billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's one link to Play Billing. Queries answer on the main thread; loaded products stay
 * cached here for the paywall.
 */
public class BillingManager {
    private static BillingManager instance;

    // null until products of that type were loaded.
    public List<ProductDetails> subscriptionProducts;
    public List<ProductDetails> inAppProducts;
    private BillingClient client;

    public static synchronized BillingManager getInstance() {
        if (instance == null) {
            instance = new BillingManager();
        }
        return instance;
    }

    // Connects once; BaseBillingActivity calls it in onCreate.
    public void connect() {
        if (client == null) {
            client = new BillingClient();
            client.startConnection();
        }
    }

    public boolean isConnected() {
        return client != null && client.isReady();
    }

    /**
     * Loads the products of a type ("subs" or "inapp"), caches them and reports them to callback.
     * The activity argument is not used.
     */
    public void queryProducts(Activity activity, BillingCallback callback, String productType) {
        List<ProductDetails> products = new ArrayList<>(client.queryProductDetails(productType));
        onMainThread(() -> {
            if (productType.equals(BillingClient.SkuType.SUBS)) {
                subscriptionProducts = products;
            } else {
                inAppProducts = products;
            }
            callback.onProductsFound(products, productType);
        });
    }

    /**
     * Reports the owned purchases of a type to first, or to second when first is null. The
     * activity argument is not used.
     */
    public void queryPurchases(Activity activity, String productType, BillingCallback first, BillingCallback second) {
        List<Purchase> purchases = new ArrayList<>(client.queryPurchases(productType));
        BillingCallback callback = first != null ? first : second;
        onMainThread(() -> callback.onPurchasesUpdated(purchases, productType));
    }

    /**
     * Runs the purchase flow for a product. A paid purchase reaches activity.onPurchasesUpdated,
     * which then ends the screen with RESULT_OK; a cancelled one reports nothing.
     */
    public void launchPurchase(BaseBillingActivity activity, ProductDetails product) {
        Purchase purchase = client.launchBillingFlow(activity, product);
        if (purchase == null) {
            return;
        }
        List<Purchase> purchases = new ArrayList<>();
        purchases.add(purchase);
        onMainThread(() -> activity.onPurchaseCompleted(purchases, product.productType));
    }

    private static void onMainThread(Runnable report) {
        new Handler(Looper.getMainLooper()).post(report);
    }
}
