package billing;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Base of the screens that talk to billing: connects BillingManager and ends with RESULT_OK once
 * a purchase it launched is paid.
 */
public class BaseBillingActivity extends AppCompatActivity implements BillingCallback {
    // Set while BillingManager reports a purchase this screen launched.
    private boolean purchaseCompleted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BillingManager.getInstance().connect();
    }

    @Override
    public void onProductsFound(List<ProductDetails> products, String productType) {
    }

    /**
     * Subclasses call this first. After a paid purchase from launchPurchase it sets RESULT_OK and
     * finishes; purchases from queryPurchases leave the screen open.
     */
    @Override
    public void onPurchasesUpdated(List<Purchase> purchases, String productType) {
        if (purchaseCompleted) {
            purchaseCompleted = false;
            setResult(RESULT_OK);
            finish();
        }
    }

    void onPurchaseCompleted(List<Purchase> purchases, String productType) {
        purchaseCompleted = true;
        onPurchasesUpdated(purchases, productType);
    }
}
