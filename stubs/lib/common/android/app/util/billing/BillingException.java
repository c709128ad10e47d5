/*
 * Stand-in for the store's billing library: a failed query.
 */
package lib.common.android.app.util.billing;

public class BillingException extends Exception {

    public BillingException(String message) {
        super(message);
    }
}
