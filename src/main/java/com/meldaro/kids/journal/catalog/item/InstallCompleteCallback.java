package com.meldaro.kids.journal.catalog.item;

import com.meldaro.kids.journal.analytics.stats.StatsManager;
import com.meldaro.kids.journal.download.listener.DownloadListener;

/**
 * Records a finished journal install. It updates the statistics, stores the journal version under
 * the id plus "_installed_version", which is the key startOnlineFlow and PurchaseCheckTask read to
 * decide whether a download is still needed, and clears the journal's update flag.
 */
class InstallCompleteCallback extends DownloadListener {
    final CatalogItemPresenter presenter;

    InstallCompleteCallback(CatalogItemPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onComplete() {
        StatsManager.getInstance().onJournalInstalled();
        presenter.getPrefs().edit().putFloat(presenter.journal.id + "_installed_version", presenter.journal.version).apply();
        presenter.journal.installed = true;
        presenter.journal.hasUpdate = false;
    }
}
