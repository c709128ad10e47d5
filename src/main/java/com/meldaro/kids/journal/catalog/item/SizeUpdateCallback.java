package com.meldaro.kids.journal.catalog.item;

import com.meldaro.kids.journal.download.listener.DownloadListener;
import com.meldaro.tales.R;

import lib.common.android.util.helpers.ConnectionUtils;

/**
 * Writes the size line when DownloadManager, or updateSizeLabel when offline, reports a size.
 */
class SizeUpdateCallback extends DownloadListener {
    final CatalogItemPresenter presenter;

    SizeUpdateCallback(CatalogItemPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSizeCalculated(final long updateSize) {
        String size;
        // Connectivity is checked again here, so a 0 passed while offline for a journal that is
        // not installed shows the "not available" text instead of "0 B".
        if (!ConnectionUtils.isConnected(presenter.activity) && !presenter.journal.installed) {
            size = presenter.activity.getResources().getString(R.string.error_size_not_available);
        } else {
            size = CatalogItemPresenter.formatSize(updateSize);
        }
        presenter.holder.size.setText(presenter.activity.getResources().getString(R.string.catalog_size) + ": " + size);
    }
}
