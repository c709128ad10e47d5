/*
 * Handles numbered messages for the TV browse activity. Code 1 refreshes fragments, 5 raises a
 * stored launch counter up to five, 6 starts a catalog download when the last update is over a
 * week old, and 7 clears the scheme and refreshes the view.
 */
package com.meldaro.kids.journal.catalog;

import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;

import com.meldaro.kids.journal.utils.AppUtils;
import com.meldaro.kids.journal.utils.DateHelper;
import com.meldaro.kids.journal.utils.Logger;
import com.meldaro.tales.R;

import java.util.Date;

class TvBrowseHandler extends Handler {

    final TvBrowseActivity activity;

    TvBrowseHandler(TvBrowseActivity activity) {
        this.activity = activity;
    }

    /**
     * With no stored date, it records the current time as the last update and reports an update as
     * due. Otherwise, a date eight days old, for example, gives a difference above WEEK_IN_MILLIS,
     * so the result is true.
     */
    private boolean isUpdateDue() {
        final boolean result;
        String lastUpdateStr = activity.sp.getString(activity.getString(R.string.key_last_update), null);
        if (lastUpdateStr == null) {
            result = true;
            DateHelper.saveLastUpdate(activity);
        } else {
            Date lastUpdateDate = DateHelper.parseDate(activity, lastUpdateStr);
            Date now = new Date();
            long diff = now.getTime() - lastUpdateDate.getTime();
            result = diff > DateUtils.WEEK_IN_MILLIS;
        }
        return result;
    }

    @Override
    public void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 1:
                activity.refreshFragments();
                break;

            case 5:
                // count launches, up to five
                final int number = activity.sp
                        .getInt(activity.getString(R.string.key_rate_number_of_launches), 0);
                // At 4 the counter is written as 5, and from 5 on nothing is written; commit saves
                // synchronously.
                if (number < 5)
                    activity.sp
                            .edit().putInt(activity.getString(R.string.key_rate_number_of_launches),
                            (number + 1))
                            .commit();
                break;

            case 6:
                if (isUpdateDue()) {
                    Logger.log("checking for update");
                    activity.startCatalogDownload(true, false);
                } else {
                    Logger.log("not checking for update");
                }
                break;

            case 7:
                activity.scheme = null;
                AppUtils.refreshView(activity);
                break;

            default:
                super.dispatchMessage(msg);
        }
    }
}
