package com.meldaro.kids.journal.billing.store;

import com.meldaro.kids.journal.JournalApplication;
import com.meldaro.tales.R;

/**
 * Purchases made outside the store's in-app billing.
 */
public class PurchaseManager {

    private static final PurchaseManager instance = new PurchaseManager();

    private Runnable callback;

    public static PurchaseManager getInstance() {
        return instance;
    }

    /** The store's public key; none is made for this app. */
    public static String getPublicKey() {
        return JournalApplication.getContext().getString(R.string.base64code);
    }

    /** Runs once the outside store reports the purchase. */
    public void setCallback(Runnable callback) {
        this.callback = callback;
    }
}
