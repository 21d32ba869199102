/*
 * Drives the billing manager singleton under Robolectric, with the billing client reset before
 * each test. The test activity records the product types and purchase lists its callbacks receive.
 * Each step idles the main looper so that posted callbacks have run before the checks. The weekly
 * helper loads the subscription products first, so a purchase launch has product details to buy.
 */
package billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {
    /**
     * Subclass of the base billing activity that keeps what its callbacks receive.
     * onPurchasesUpdated still calls the superclass, so the base handling runs as it would in a
     * real screen.
     */
    public static class Screen extends BaseBillingActivity {
        final List<String> productTypes = new ArrayList<>();
        List<Purchase> purchases;

        @Override
        public void onProductsFound(List<ProductDetails> products, String productType) {
            productTypes.add(productType);
        }

        @Override
        public void onPurchasesUpdated(List<Purchase> purchases, String productType) {
            super.onPurchasesUpdated(purchases, productType);
            this.purchases = purchases;
        }
    }

    private final BillingManager billing = BillingManager.getInstance();
    private Screen screen;

    @Before
    public void setUp() {
        // Resets the billing client's test state before the screen is built, so each test starts
        // from that state.
        BillingClient.resetForTest();
        screen = Robolectric.buildActivity(Screen.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ProductDetails weekly() {
        billing.queryProducts(screen, screen, "subs");
        idle();
        // Index 2 is the weekly plan in the loaded subscription list, whose first entry is the
        // annual plan checked in the test below.
        return billing.subscriptionProducts.get(2);
    }

    @Test
    public void productsOfBothTypesAreLoadedAndCached() {
        assertTrue(billing.isConnected());
        billing.queryProducts(screen, screen, "inapp");
        billing.queryProducts(screen, screen, "subs");
        idle();
        assertEquals(List.of("inapp", "subs"), screen.productTypes);
        assertEquals("annual_subscription", billing.subscriptionProducts.get(0).productId);
        assertEquals(2, billing.subscriptionProducts.get(0).offerDetails.size());
        assertEquals(3, billing.subscriptionProducts.size());
        assertEquals(49990000L, billing.inAppProducts.get(0).getOneTimeOffer().priceAmount);
    }

    @Test
    public void purchasesGoToTheSecondCallbackWhenTheFirstIsNull() {
        // The first callback is null, so the result goes to the second, which is the same screen.
        // An empty list with the screen still open shows that nothing was owned.
        billing.queryPurchases(screen, "subs", null, screen);
        idle();
        assertEquals(0, screen.purchases.size());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void grantedPurchaseIsOwnedAndEndsTheScreenWithResultOk() {
        BillingClient.grantPurchaseForTest("weekly_subscription");
        billing.launchPurchase(screen, weekly());
        idle();
        assertEquals(List.of("weekly_subscription"), screen.purchases.get(0).getProducts());
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // A later query still finds the granted purchase, so the purchase is kept as owned and not
        // only reported once.
        billing.queryPurchases(screen, "subs", screen, screen);
        idle();
        assertEquals(1, screen.purchases.size());
    }
}
