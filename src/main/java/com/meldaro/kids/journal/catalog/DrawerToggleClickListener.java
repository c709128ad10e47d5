/*
 * Makes the toolbar's navigation button act as back while a description is open. Otherwise it
 * opens or closes the start-side drawer, depending on its current state.
 */
package com.meldaro.kids.journal.catalog;

import android.view.View;

import androidx.core.view.GravityCompat;

class DrawerToggleClickListener implements View.OnClickListener {

  final StructuredCatalogActivity activity;

  DrawerToggleClickListener(StructuredCatalogActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    if (activity.isDescriptionOpen()) {
      activity.onBackPressed();
    } else {
      if (activity.drawerLayout.isDrawerOpen(GravityCompat.START)) {
        activity.drawerLayout.closeDrawer(GravityCompat.START);
      } else {
        activity.drawerLayout.openDrawer(GravityCompat.START);
      }
    }
  }
}
