/*
 * Handles the damaged-journal dialog button: it drops the stored damaged journal id, so later
 * reads of that key find nothing, then shows the browse fragment.
 */
package com.meldaro.kids.journal.catalog;

import android.content.DialogInterface;

import com.meldaro.tales.R;

class DamagedJournalClickListener implements DialogInterface.OnClickListener {

  final StructuredCatalogActivity activity;

  DamagedJournalClickListener(StructuredCatalogActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int button) {
    activity.preferences.edit().remove(activity.getString(R.string.key_damaged_journal)).apply();
    activity.showBrowseFragment();
  }
}
