/*
 * Stand-in for the store's billing library, a service that can't be had here. It answers unpaid:
 * nothing is bought and no store price is known, unless a test's own call to markBought or setPrice
 * says otherwise.
 */
package lib.common.android.app.util.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BillingHelper {

    public interface QueryListener {
        void onPurchaseChecked(BillingResult result);
    }

    public interface PurchaseListener {
        void onPurchaseFinished(BillingResult result, String sku);
    }

    private static final Set<String> bought = new HashSet<>();
    private static final Map<String, String> prices = new HashMap<>();
    private static boolean subscriptionsSupported = true;

    /** For tests only. */
    public static void markBought(String sku) {
        bought.add(sku);
    }

    /** For tests only. */
    public static void setPrice(String sku, String price) {
        prices.put(sku, price);
    }

    /** For tests only. */
    public static void setSubscriptionsSupported(boolean supported) {
        subscriptionsSupported = supported;
    }

    /** For tests only: back to unpaid. */
    public static void reset() {
        bought.clear();
        prices.clear();
        subscriptionsSupported = true;
    }

    private boolean disposed;

    public BillingHelper(Context context, String base64PublicKey) {
    }

    /** Connects to the store; the stand-in is always reachable. */
    public void start(QueryListener listener) {
        listener.onPurchaseChecked(new BillingResult(!disposed, disposed ? "disposed" : "OK"));
    }

    public Inventory queryInventory(boolean withDetails, List<String> inappSkus, List<String> subsSkus) throws BillingException {
        if (disposed) throw new BillingException("disposed");
        Inventory inventory = new Inventory();
        for (String sku : bought) inventory.purchased.add(sku);
        if (withDetails) {
            for (Map.Entry<String, String> e : prices.entrySet()) inventory.details.put(e.getKey(), new SkuDetails(e.getValue()));
        }
        return inventory;
    }

    public boolean isSubscriptionsSupported() {
        return subscriptionsSupported;
    }

    /** Asks the store to sell the sku and answers the listener at once: bought only when marked so. */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, PurchaseListener listener) {
        boolean paid = bought.contains(sku);
        listener.onPurchaseFinished(new BillingResult(paid, paid ? "OK" : "unpaid"), sku);
    }

    /** The stand-in starts no store screen, so no activity result is its own. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        disposed = true;
    }
}
