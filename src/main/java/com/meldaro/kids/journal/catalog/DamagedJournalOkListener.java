package com.meldaro.kids.journal.catalog;

import android.content.DialogInterface;

import com.meldaro.tales.R;

class DamagedJournalOkListener implements DialogInterface.OnClickListener {

  final TvBrowseActivity activity;

  DamagedJournalOkListener(TvBrowseActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int button) {
    // The stored damaged-journal id is cleared before returning to the browse screen.
    activity.sp.edit().remove(activity.getString(R.string.key_damaged_journal)).apply();
    activity.showBrowseFragment();
    // Made anew for the next damaged journal, so that its creation clears that journal.
    activity.removeDialog(3);
  }
}
