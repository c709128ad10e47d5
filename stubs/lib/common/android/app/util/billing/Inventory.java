/*
 * Stand-in for the store's billing library: what a query found, bought skus and their store prices.
 */
package lib.common.android.app.util.billing;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Inventory {

    final Set<String> purchased = new HashSet<>();
    final Map<String, SkuDetails> details = new HashMap<>();

    public boolean hasDetails(String sku) {
        return details.containsKey(sku);
    }

    public SkuDetails getSkuDetails(String sku) {
        return details.get(sku);
    }

    public boolean isPurchased(String sku) {
        return purchased.contains(sku);
    }
}
