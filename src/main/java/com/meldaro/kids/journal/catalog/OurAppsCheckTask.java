/*
 * Decides off the main thread whether the drawer_our_apps item is shown: it needs a network
 * connection and an existing icon.png asset file. The result is applied on the main thread, hiding
 * the item when either check fails.
 */
package com.meldaro.kids.journal.catalog;

import android.os.AsyncTask;
import android.view.MenuItem;

import com.google.android.material.navigation.NavigationView;
import com.meldaro.kids.journal.utils.AppUtils;
import com.meldaro.tales.R;

import lib.common.android.util.helpers.ConnectionUtils;

class OurAppsCheckTask extends AsyncTask<Void, Void, Boolean> {

  final StructuredCatalogActivity activity;

  OurAppsCheckTask(StructuredCatalogActivity activity) {
    this.activity = activity;
  }

  @Override
  protected Boolean doInBackground(Void... params) {
    if (!ConnectionUtils.isConnected(activity)) {
      return false;
    }

    return AppUtils.isFileExists(AppUtils.getAssetPath(activity, "icon.png"));
  }

  @Override
  protected void onPostExecute(Boolean result) {
    NavigationView navigationView = activity.navigationView;

    MenuItem item = navigationView.getMenu().findItem(R.id.drawer_our_apps);

    item.setVisible(result == Boolean.TRUE);
  }
}
