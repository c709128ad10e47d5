/*
 * Empties the shared bitmap cache, reloads the catalog into the activity, and logs how many
 * milliseconds the two steps took.
 */
package com.meldaro.kids.journal.catalog;

import com.meldaro.kids.journal.utils.AsyncBitmapTask;
import com.meldaro.kids.journal.utils.Logger;

class StartupRunnable implements Runnable {

  final StructuredCatalogActivity activity;

  StartupRunnable(StructuredCatalogActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    long started = System.currentTimeMillis();

    AsyncBitmapTask.Cache.clear();

    activity.loadCatalog();

    long diff = System.currentTimeMillis() - started;

    Logger.log("--- Start: " + diff);
  }
}
