/*
 * Stand-in for the store's billing library: a sku's store details.
 */
package lib.common.android.app.util.billing;

public class SkuDetails {

    private final String price;

    SkuDetails(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }
}
