package com.meldaro.kids.journal.billing;

import com.meldaro.kids.journal.JournalApplication;
import com.meldaro.kids.journal.entity.JournalInfo;
import com.meldaro.kids.journal.helper.ActivityResultHandler;
import com.meldaro.kids.journal.utils.AppUtils;
import com.meldaro.kids.journal.utils.Logger;

import lib.common.android.app.util.billing.BillingHelper;
import lib.common.android.app.util.billing.BillingResult;

/**
 * Buys a journal, pack or subscription. Only when billing says it is bought is it marked purchased
 * and onPurchased run.
 */
public class DownloadTask implements BillingHelper.PurchaseListener {

    private final ActivityResultHandler handler;
    private final JournalInfo journal;
    private Runnable onPurchased;

    public DownloadTask(ActivityResultHandler handler, JournalInfo journal) {
        this.handler = handler;
        this.journal = journal;
    }

    public void start(Runnable onPurchased) {
        this.onPurchased = onPurchased;
        handler.purchase(journal.id, this);
    }

    @Override
    public void onPurchaseFinished(BillingResult result, String sku) {
        if (!result.isSuccess()) {
            Logger.log("purchase of " + sku + " not made: " + result.getMessage());
            return;
        }
        AppUtils.markPurchased(journal, JournalApplication.getContext());
        onPurchased.run();
    }
}
