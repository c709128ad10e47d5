package com.meldaro.kids.journal.helper;

import android.app.Activity;
import android.content.Intent;

import com.meldaro.tales.R;

import lib.common.android.app.util.billing.BillingHelper;

/**
 * Owns an activity's purchase flow through the store's billing, and the activity results that
 * flow gets back.
 */
public class ActivityResultHandler {

    private static final int REQUEST_PURCHASE = 1001;

    private final Activity activity;
    private BillingHelper billingHelper;

    public ActivityResultHandler(Activity activity) {
        this.activity = activity;
    }

    /** Asks the store to sell the sku; the listener hears whether billing says it is bought. */
    public void purchase(String sku, BillingHelper.PurchaseListener listener) {
        if (billingHelper == null) {
            billingHelper = new BillingHelper(activity, activity.getString(R.string.base64code));
        }
        billingHelper.launchPurchaseFlow(activity, sku, REQUEST_PURCHASE, listener);
    }

    /** True when the result belongs to the purchase flow. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return requestCode == REQUEST_PURCHASE && billingHelper != null
                && billingHelper.handleActivityResult(requestCode, resultCode, data);
    }

    public void release() {
        if (billingHelper != null) billingHelper.dispose();
        billingHelper = null;
    }
}
