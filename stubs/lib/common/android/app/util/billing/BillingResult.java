/*
 * Stand-in for the store's billing library: the answer to a query or a purchase.
 */
package lib.common.android.app.util.billing;

public class BillingResult {

    private final boolean success;
    private final String message;

    public BillingResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
