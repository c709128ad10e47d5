/*
 * Keeps the toolbar, drawer selection and options menu in step with the fragment back stack after
 * each change, closing an open description first. When the description fragment is still attached,
 * its pending entries are popped. When it has gone, the description is hidden and the toolbar
 * restored. With an empty stack the main drawer item becomes current.
 */
package com.meldaro.kids.journal.catalog;

import androidx.fragment.app.FragmentManager;

import com.meldaro.kids.journal.catalog.description.DescriptionFragment;
import com.meldaro.tales.R;

class BackStackListener implements FragmentManager.OnBackStackChangedListener {

  final StructuredCatalogActivity activity;

  BackStackListener(StructuredCatalogActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onBackStackChanged() {
    FragmentManager fm = activity.getSupportFragmentManager();

    if (activity.isDescriptionOpen()) {
      DescriptionFragment f = (DescriptionFragment) fm.findFragmentByTag("description_fragment");

      if (f.isDescriptionAttached()) {
        int backStackEntryCount = fm.getBackStackEntryCount();

        // Only one or two entries are popped; with three or more the stack is left as it is.
        if (backStackEntryCount == 1) {
          fm.popBackStack();
        } else if (backStackEntryCount == 2) {
          fm.popBackStack();
          fm.popBackStack();
        }
      } else {
        activity.hideDescription();
        activity.restoreToolbar();

        return;
      }
    } else {
      activity.resetToolbar();
    }

    if (fm.getBackStackEntryCount() == 0) {
      activity.resetToolbar();

      activity.currentDrawerItem = R.id.drawer_main;
      activity.getSupportActionBar().setTitle(R.string.drawer_main);
      activity.navigationView.getMenu().findItem(R.id.drawer_main).setChecked(true);
    } else {
      if (activity.currentDrawerItem != -1) {
        activity.navigationView.getMenu().findItem(activity.currentDrawerItem).setChecked(true);
      }
    }

    activity.invalidateOptionsMenu();
  }
}
