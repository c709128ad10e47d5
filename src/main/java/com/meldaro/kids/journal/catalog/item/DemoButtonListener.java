/*
 * Handles clicks on the demo button. While the demo is downloading, a click does nothing. An
 * installed demo, marked by a preference flag, is opened with the completed flag false. Otherwise
 * the demo download starts, and DemoInstallCallback sets that flag when it completes.
 */
package com.meldaro.kids.journal.catalog.item;

import android.view.View;
import android.widget.TextView;

class DemoButtonListener implements View.OnClickListener {
    final CatalogItemPresenter presenter;
    final String demoId;
    final TextView view;
    final Runnable action;

    DemoButtonListener(CatalogItemPresenter presenter, String demoId, TextView view, Runnable action) {
        this.presenter = presenter;
        this.demoId = demoId;
        this.view = view;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        if (!presenter.downloadManager.isDownloading(demoId)) {
            if (presenter.getPrefs().getBoolean(demoId + "_installed", false)) {
                presenter.setJournalInstalled(demoId, false);
            } else {
                presenter.startDownload(demoId, view, action, new DemoInstallCallback(this));
            }
        }
    }
}
