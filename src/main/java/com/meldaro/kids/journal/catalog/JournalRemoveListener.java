/*
 * Dialog click handler that asks the DownloadManager singleton to remove the journal whose id is
 * stored under "journal_id" in the bundle, whichever button was pressed.
 */
package com.meldaro.kids.journal.catalog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import com.meldaro.kids.journal.download.DownloadManager;

class JournalRemoveListener implements DialogInterface.OnClickListener {

    final Activity activity;
    final Bundle bundle;

    JournalRemoveListener(Activity activity, Bundle bundle) {
        this.activity = activity;
        this.bundle = bundle;
    }

    public void onClick(DialogInterface dialog, int which) {
        DownloadManager.getInstance().removeJournal(bundle.getString("journal_id"));
    }
}
