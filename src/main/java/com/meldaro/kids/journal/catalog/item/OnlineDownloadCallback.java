package com.meldaro.kids.journal.catalog.item;

import android.widget.TextView;

import com.meldaro.kids.journal.entity.JournalInfo;
import com.meldaro.kids.journal.utils.JournalAccess;
import com.meldaro.kids.journal.download.listener.DownloadListener;
import com.meldaro.tales.R;

/**
 * Completion listener of an online download. It always closes progress dialog 7 opened by
 * startOnlineDownload. A free journal is recorded as installed through the presenter's install
 * callback. A paid journal only has its version stored and is opened at once with the completed
 * flag set. A failure puts the online label back on the button.
 */
class OnlineDownloadCallback extends DownloadListener {
    final CatalogItemPresenter presenter;
    final TextView view;
    final JournalInfo info;

    OnlineDownloadCallback(CatalogItemPresenter presenter, TextView view, JournalInfo info) {
        this.presenter = presenter;
        this.view = view;
        this.info = info;

    }

    private void hideProgressDialog() {
        // Activity.dismissDialog throws when the dialog was never shown through showDialog, for
        // example after the activity is recreated, so any exception is swallowed.
        try {
            presenter.activity.dismissDialog(7);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onError(String reason) {
        hideProgressDialog();
        view.setText(R.string.catalog_button_online);
    }

    @Override
    public void onComplete() {
        hideProgressDialog();
        if (JournalAccess.isFree(info)) {
            presenter.installCallback.onComplete();
        } else {
            // commit() writes the version synchronously, before setJournalInstalled launches the
            // journal.
            presenter.getPrefs().edit().putFloat(info.id + "_installed_version", info.version).commit();
            presenter.setJournalInstalled(info.id, true);
        }
    }
}
