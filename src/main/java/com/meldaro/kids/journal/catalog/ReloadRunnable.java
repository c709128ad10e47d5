/*
 * Runnable that reloads the catalog by calling loadCatalog on the given TvBrowseActivity.
 */
package com.meldaro.kids.journal.catalog;

class ReloadRunnable implements Runnable {
    final TvBrowseActivity activity;

    ReloadRunnable(TvBrowseActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.loadCatalog();
    }
}
