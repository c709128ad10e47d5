/*
 * Navigates to the drawer item the user picks, closing the drawers first; picking the current item
 * does nothing. It always returns true, so the drawer shows the tapped item as selected.
 */
package com.meldaro.kids.journal.catalog;

import android.view.MenuItem;

import com.google.android.material.navigation.NavigationView;

class NavigationItemSelectedListener implements NavigationView.OnNavigationItemSelectedListener {

  final StructuredCatalogActivity activity;

  NavigationItemSelectedListener(StructuredCatalogActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onNavigationItemSelected(MenuItem item) {
    int id = item.getItemId();

    if (id != activity.currentDrawerItem) {
      activity.drawerLayout.closeDrawers();
      activity.navigateTo(id);
    }

    return true;
  }
}
