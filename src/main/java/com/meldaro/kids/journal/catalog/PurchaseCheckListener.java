/*
 * Applies billing results to the activity's scheme once the billing connection reports back. On
 * success it queries the inventory for all known in-app and subscription ids. It updates price,
 * purchased and installed state for plain journals, then for packs and subscriptions, passing each
 * pack's purchase on to its contents. Afterwards it schedules message 1 and disposes the billing
 * client. On failure it passes the message and showErrors to the error display.
 */
package com.meldaro.kids.journal.catalog;

import com.meldaro.kids.journal.entity.Category;
import com.meldaro.kids.journal.entity.JournalInfo;
import com.meldaro.kids.journal.utils.AppUtils;
import com.meldaro.kids.journal.utils.Logger;

import java.util.ArrayList;

import lib.common.android.app.util.billing.BillingException;
import lib.common.android.app.util.billing.BillingHelper;
import lib.common.android.app.util.billing.BillingResult;
import lib.common.android.app.util.billing.Inventory;

class PurchaseCheckListener implements BillingHelper.QueryListener {

  final StructuredCatalogActivity activity;
  final BillingHelper billingClient;

  final boolean showErrors;

  PurchaseCheckListener(StructuredCatalogActivity activity, BillingHelper billingClient, boolean showErrors) {
    this.activity = activity;
    this.billingClient = billingClient;
    this.showErrors = showErrors;
  }

  @Override
  public void onPurchaseChecked(BillingResult billingResult) {
    if (billingResult.isSuccess()) {
      try {
        // Returning here also skips the scheduled message and the disposal below.
        if (billingClient == null || activity.scheme == null) {
          return;
        }

        Inventory inv = billingClient.queryInventory(true, new ArrayList<>(activity.nonSubscriptionIds), new ArrayList<>(activity.subscriptionIds));

        for (Category category : activity.scheme.categories) {
          // The my_lib category is skipped, and packs are left for the pack loop below.
          if ("my_lib".equals(category.id)) {
            continue;
          }

          for(JournalInfo info : category.journalsInfo) {
            if (info.isPackOrSubscription) {
              continue;
            }

            activity.updatePurchaseState(inv, info);
            activity.updateInstalledState(info);
          }
        }

        for (JournalInfo packInfo : activity.scheme.subsAndPacks) {
          boolean packPurchased = activity.updatePurchaseState(inv, packInfo);

          activity.updateInstalledState(packInfo);

          for (JournalInfo ji : packInfo.journalsInfo) {
            ji.purchased |= packPurchased;

            // subscribed is recomputed on every pass. It is true only for a plain journal inside a
            // purchased subscription, so a subscription no longer purchased clears it.
            if (packPurchased && !ji.isPackOrSubscription && packInfo.isSubscription == Boolean.TRUE) {
              ji.subscribed = true;
            } else {
              ji.subscribed = false;
            }

            activity.updateInstalledState(ji);
          }
        }

        if (!billingClient.isSubscriptionsSupported()) {
          activity.scheme.removeSubscriptions();
        }
      } catch (BillingException e) {
        e.printStackTrace();
      }

      activity.scheduleMessage(1, 0);
      try {
        billingClient.dispose();
      } catch (Exception e) {
        Logger.log(e);
      }
    } else {
      AppUtils.showError(activity, billingResult.getMessage(), showErrors);
    }
  }
}
