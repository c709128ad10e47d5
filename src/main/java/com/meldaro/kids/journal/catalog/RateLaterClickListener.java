/*
 * Handles the rating dialog's later button: it records the click as an analytics event, resets the
 * stored launch count to 0 so counting starts over, and closes the dialog.
 */
package com.meldaro.kids.journal.catalog;

import android.app.Dialog;
import android.view.View;

import com.meldaro.kids.journal.utils.AppUtils;
import com.meldaro.tales.R;

class RateLaterClickListener implements View.OnClickListener {

  final StructuredCatalogActivity activity;
  final Dialog dialog;

  RateLaterClickListener(StructuredCatalogActivity activity, Dialog dialog) {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    AppUtils.trackEvent(activity, "click", "rate_dialog", "click_rate_dialog_later");

    activity.preferences.edit().putInt(activity.getString(R.string.key_rate_number_of_launches), 0).apply();

    dialog.dismiss();
  }
}
