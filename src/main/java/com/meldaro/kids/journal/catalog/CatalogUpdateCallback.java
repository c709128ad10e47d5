/*
 * Reacts to a billing check for the TV browse screen. On success it queries the store inventory
 * for the activity's in-app and subscription ids and reapplies purchased, subscribed and installed
 * state to journals and packs. It then schedules message 1 and disposes the billing helper. On
 * failure it shows the result message, passing showError through to AppUtils.showError.
 */
package com.meldaro.kids.journal.catalog;

import com.meldaro.kids.journal.entity.Category;
import com.meldaro.kids.journal.entity.JournalInfo;
import com.meldaro.kids.journal.utils.AppUtils;
import com.meldaro.kids.journal.utils.Logger;

import java.util.ArrayList;

import lib.common.android.app.util.billing.BillingHelper;
import lib.common.android.app.util.billing.Inventory;
import lib.common.android.app.util.billing.BillingException;
import lib.common.android.app.util.billing.BillingResult;

class CatalogUpdateCallback implements BillingHelper.QueryListener {

    final TvBrowseActivity activity;
    final BillingHelper checker;
    final boolean showError;

    CatalogUpdateCallback(TvBrowseActivity activity, BillingHelper checker, boolean showError) {
        this.activity = activity;
        this.checker = checker;
        this.showError = showError;
    }

    @Override
    public void onPurchaseChecked(final BillingResult result) {

        if (result.isSuccess()) {

            try {
                // update purchase states for journals
                if (checker == null) {
                    return;
                }
                if (activity.scheme == null) {
                    return;
                }
                // The id sets are copied into new lists before the query.
                Inventory inventory = checker.queryInventory(true,
                        new ArrayList<>(activity.inappIds),
                        new ArrayList<>(activity.subsIds));
                for (final Category category : activity.scheme.categories) {
                    // The my_lib category is skipped. Packs inside categories are skipped too,
                    // because the subsAndPacks loop below handles them.
                    if ("my_lib".equals(category.id)) {
                        continue;
                    }

                    for (JournalInfo journalInfo : category.journalsInfo) {
                        if (journalInfo.isPackOrSubscription) {
                            continue;
                        }

                        activity.updatePurchaseState(inventory, journalInfo);
                        activity.updateInstalledState(journalInfo);
                    }
                }
                for (JournalInfo packInfo : activity.scheme.subsAndPacks) {
                    boolean purchased = activity.updatePurchaseState(inventory, packInfo);
                    activity.updateInstalledState(packInfo);
                    for (JournalInfo journalInfo : packInfo.journalsInfo) {
                        // The |= keeps a journal purchased once any pack grants it. subscribed, by
                        // contrast, is reassigned on every pass: it is true only for a non-pack
                        // member of a purchased subscription.
                        journalInfo.purchased |= purchased;
                        if (purchased && !journalInfo.isPackOrSubscription &&
                                packInfo.isSubscription == Boolean.TRUE) {
                            journalInfo.subscribed = true;
                        } else {
                            journalInfo.subscribed = false;
                        }
                        activity.updateInstalledState(journalInfo);
                    }
                }

                // Without subscription support, the scheme drops its subscriptions after the
                // states are set.
                if (!checker.isSubscriptionsSupported()) {
                    activity.scheme.removeSubscriptions();
                }
            } catch (BillingException e) {
                e.printStackTrace();
            }

            activity.scheduleMessage(1, 0);

            try {
                checker.dispose();
            } catch (Exception e) {
                Logger.log(e);
            }

        } else {
            AppUtils.showError(activity, result.getMessage(), showError);
        }
    }
}
