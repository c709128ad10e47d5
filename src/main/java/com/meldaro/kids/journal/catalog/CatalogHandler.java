/*
 * Runs the catalog screen's deferred work on the main thread, keyed by message code: showing the
 * browse fragment, clearing the pending-update flag, counting launches toward a rating dialog,
 * starting a weekly catalog check and switching to an empty catalog. Codes it does not handle go
 * to the standard Handler dispatch.
 */
package com.meldaro.kids.journal.catalog;

import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;

import com.meldaro.kids.journal.catalog.empty.CatalogEmptyFragment;
import com.meldaro.kids.journal.utils.AppUtils;
import com.meldaro.kids.journal.utils.DateHelper;
import com.meldaro.kids.journal.utils.Logger;
import com.meldaro.tales.R;

import java.util.Date;

class CatalogHandler extends Handler {

  final StructuredCatalogActivity activity;

  CatalogHandler(StructuredCatalogActivity activity) {
    this.activity = activity;
  }

  /**
   * With no stored date, now is saved and a check happens at once. Otherwise a check happens when
   * more than a week has passed.
   */
  private boolean shouldCheckForUpdate() {
    String lastUpdate = activity.preferences.getString(activity.getString(R.string.key_last_update), null);

    if (lastUpdate == null) {
      DateHelper.saveLastUpdate(activity);

      return true;
    }

    Date date = DateHelper.parseDate(activity, lastUpdate);

    Date now = new Date();

    long diff = now.getTime() - date.getTime();

    // Strictly greater: eight days since the stored date gives true, exactly seven gives false.
    return diff > DateUtils.WEEK_IN_MILLIS;
  }

  @Override
  public void dispatchMessage(Message msg) {
    switch (msg.what) {
      case 1:
        activity.showBrowseFragment();

        break;
      case 4:
        activity.pendingUpdate = false;

        break;
      case 5:
        int numberOfLaunches = activity.preferences.getInt(activity.getString(R.string.key_rate_number_of_launches), 0);

        // The count stops at 5, so the dialog is offered only on the launch that reaches 5. For
        // example, a stored 4 becomes 5 and opens it if billing is available. The rate-later
        // button resets the count to 0, so counting starts over.
        if (numberOfLaunches >= 5) return;

        int newNumberOfLaunches = numberOfLaunches + 1;

        activity.preferences.edit().putInt(activity.getString(R.string.key_rate_number_of_launches), newNumberOfLaunches).apply();

        if (newNumberOfLaunches == 5 && AppUtils.isBillingAvailable()) {
          activity.showDialog(1);
        }

        break;
      case 6:
        if (shouldCheckForUpdate()) {
          Logger.log("checking for update");

          activity.startCatalogDownload(true, false);
        } else {
          Logger.log("not checking for update");
        }

        break;
      case 7:
        activity.scheme = null;

        activity.showFragment(new CatalogEmptyFragment(""), 0, false);

        AppUtils.prepareAds(activity);

        break;
      default:
        super.dispatchMessage(msg);
    }
  }
}
