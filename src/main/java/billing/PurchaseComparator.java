package billing;

import android.app.Activity;

import com.android.billingclient.api.Purchase;

import java.util.Comparator;

/**
 * Orders purchases newest first by purchase time.
 */
public class PurchaseComparator implements Comparator<Purchase> {
    // The paywall passes itself; not used.
    public final Activity activity;

    public PurchaseComparator(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(Purchase a, Purchase b) {
        return Long.compare(b.getPurchaseTime(), a.getPurchaseTime());
    }
}
